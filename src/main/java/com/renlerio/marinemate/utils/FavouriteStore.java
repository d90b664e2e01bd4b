/*
 * Keeps favourite item IDs in one shared-preference string, "favourites", in the format
 * Arrays.toString produces, such as "[12, 7]". Every public call reads and parses the whole stored
 * list, and every change writes the whole list back. Nothing is cached in memory, so each call
 * sees the latest stored value.
 */
package com.renlerio.marinemate.utils;

import com.renlerio.marinemate.MarienMateApplication;

import java.util.ArrayList;
import java.util.Arrays;

/*
 * Manages storing and retrieving which items are favourite. Currently this is
 * based on storing favourites as a list of IDs in shared preferences.
 */
public class FavouriteStore {

    /*
     * Checks to see if an item (specified by its ID) is marked as
     * a favourite.
     */
    public static boolean isFavouriteById(String id) {
        ArrayList<String> favourites = retrieveFavourites();
        return favourites.contains(id);
    }

    /*
     * Adds an item (specified by its ID) to a list of favourites
     * which is stored in shared preferences.
     */
    public static void setFavourite(String id) {
        ArrayList<String> favourites = retrieveFavourites();
        // Duplicates are skipped, so each ID appears once, and nothing is written when the ID is
        // already present.
        if (!favourites.contains(id)) {
            favourites.add(id);
            storeFavourites(favourites);
        }
    }

    public static ArrayList<String> getAll() {
        return retrieveFavourites();
    }

    /*
     * Removes an item (specified by its ID) from a list of favourites
     * which is stored in shared preferences.
     */
    public static void removeFavourite(String id) {
        ArrayList<String> favourites = retrieveFavourites();
        // An ID that is not in the list leaves it unchanged, but the list is still written back.
        favourites.remove(id);
        storeFavourites(favourites);
    }

    // Store favourites in shared preferences
    private static void storeFavourites(ArrayList<String> favouriteIds) {
        String[] arr = new String[favouriteIds.size()];
        String[] ids = favouriteIds.toArray(arr);
        // The IDs "12" and "7" are stored as "[12, 7]", the form retrieveFavourites parses.
        SharedPreferencesHelper.storeSetting(MarienMateApplication.getAppContext(), "favourites", Arrays.toString(ids));
    }

    /*
     * Retrieves a list of favourites from shared preferences.
     * If there is no preference for this shared preference, a new
     * array list is returned. This prevents needing to check for
     * nulls.
     */
    private static ArrayList<String> retrieveFavourites() {
        String settingString = SharedPreferencesHelper.getSettingString(MarienMateApplication.getAppContext(), "favourites");
        if (settingString.equals("") || settingString.equals("[]")) {
            return new ArrayList<>();
        }
        else {
            // Stripping the brackets and splitting on ", " turns "[12, 7]" into "12, 7" and then
            // into ["12", "7"]. The result is a new modifiable list.
            String replaced = settingString.replace("[", "").replace("]", "");
            String[] splitArr = replaced.split(", ");
            return new ArrayList<>(Arrays.asList(splitArr));
        }
    }
}
