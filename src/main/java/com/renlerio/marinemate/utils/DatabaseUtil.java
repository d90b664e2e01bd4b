/*
 * Decides whether local data is stale by parsing the last sync date stored through DBHelper and
 * comparing it with the current time.
 */
package com.renlerio.marinemate.utils;

import android.content.Context;

import com.renlerio.marinemate.database.DBHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatabaseUtil {


    public static boolean isDataOutOfDate(Context context) {
        Date lastSync = lastUpdateDate(context);
        // Stale means older than seven days, so a sync eight days ago returns true. An unparseable
        // date gives null and counts as not stale.
        if (lastSync != null && System.currentTimeMillis() - lastSync.getTime() > TimeUtil.milliseconds(7, TimeUtil.TimeUnit.DAYS)) {
            return true;
        }
        return false;
    }

    private static Date lastUpdateDate(Context context) {
        DBHelper dbHelp = new DBHelper(context);
        // The stored date must match this pattern, or parsing fails and null is returned.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date lastSync = null;
        try {
            lastSync =  formatter.parse(dbHelp.getLastSyncDate());
        } catch (ParseException e) {

        }
        return lastSync;

    }


}
