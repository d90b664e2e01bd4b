/*
 * Static readers that pull typed values out of org.json objects. Missing or JSON-null fields
 * become null, false or 0 instead of throwing, and a separate method loads text files from assets.
 * The numeric readers go through getString and then parse it, so both 5 and "5" read as 5.
 */
package com.renlerio.marinemate.utils;

import com.renlerio.marinemate.MarienMateApplication;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

    /*
     * Retrieves a string from a json object. If the requested value is missing
     * or null, this will return null.
     */
    public static String getStringSafe(JSONObject data, String name) throws JSONException {
        // isNull is true both for a missing key and for a JSON null value.
        return data.isNull(name) ? null : data.getString(name);
    }

    /*
     * Retrieves a json array from a json object. If the json array is missing
     * or null, this will return null.
     */
    public static JSONArray getArraySafe(JSONObject data, String arrayName) throws JSONException {
        return data.isNull(arrayName) ? null : data.getJSONArray(arrayName);
    }

    /*
     * Retrieves a json object from a json object. If the requested value is missing,
     * null or an empty string, this will return null.
     */
    public static JSONObject getJsonObjectSafe(JSONObject data, String valueName) throws JSONException {
        // isNull is checked first, so getString only runs on present values. An empty string ""
        // gives null instead of making getJSONObject fail.
        return data.isNull(valueName) || data.getString(valueName).isEmpty() ? null : data.getJSONObject(valueName);
    }

    /*
     * Reads a "boolean" that is in real boolean or integer format in to a boolean value
     */
    public static boolean getBooleanSafe(JSONObject data, String name) throws JSONException {
        boolean value = false;
        if (!data.isNull(name)) {
            Object object = data.get(name);
            // Real booleans are read directly; anything else goes through getIntSafe. So 1 or "1"
            // gives true, 0 gives false, and "yes" throws NumberFormatException.
            if (object instanceof Boolean) {
                value = data.getBoolean(name);
            } else {
                int intValue = getIntSafe(data,name);
                value = intValue != 0;
            }
        }
        return value;
    }

    /*
     * Retrieves a date from a UNIX time stamp in seconds.
     */
    public static Date getUNIXDateTimeSafe(JSONObject data, String name) throws JSONException {
        // Seconds are multiplied by 1000 as a long, so 1 becomes 1000 milliseconds after the
        // epoch.
        return data.isNull(name) ? null : new Date(data.getLong(name) * 1000);
    }

    /*
     * Retrieves a date from a standard date/time string
     */
    public static Date getDateTimeSafe(JSONObject data, String name) throws JSONException {
        Date date = null;
        if (!data.isNull(name)) {
            // A new formatter is created on each call because SimpleDateFormat is not thread-safe
            // and must not be shared.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            // Without this, dates by default are done by current timezone
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                date = dateFormat.parse(data.getString(name));
            }
            catch (ParseException ex) {
                // A string that does not match the pattern leaves date null.
                ex.printStackTrace();
            }
        }


        return date;
    }

    public static Date getDateTimeWithTimeZoneSafe(JSONObject data, String name) throws JSONException {
        Date date = null;
        if (!data.isNull(name)) {
            // The Z in the pattern reads a numeric offset such as -0500 from the text, so no time
            // zone is set here.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            try {
                date = dateFormat.parse(data.getString(name));
            }
            catch (ParseException ex) {
                ex.printStackTrace();
            }
        }


        return date;
    }

    /*
     * Retrieves an integer value from a json object, or 0 if it is missing or null.
     */
    public static int getIntSafe(JSONObject data, String name) throws NumberFormatException, JSONException {
        // Numbers are read as text and then parsed, so a value such as 2.5 throws
        // NumberFormatException.
        return data.isNull(name) ? 0 : Integer.parseInt(data.getString(name));
    }

    /*
     * Retrieves a long value from a json object, or 0 if it is missing or null.
     */
    public static long getLongSafe(JSONObject data, String name) throws NumberFormatException, JSONException {
        return data.isNull(name) ? 0 : Long.parseLong(data.getString(name));
    }

    /*
     * Retrieves a float value from a json object, or 0 if it is missing or null.
     */
    public static float getFloatSafe(JSONObject data, String name) throws NumberFormatException, JSONException {
        // Like the int reader, but parses decimals, so "2.5" gives 2.5f.
        return data.isNull(name) ? 0 : Float.parseFloat(data.getString(name));
    }

    /*
     * Retrieves a double value from a json object, or 0 if it is missing or null.
     */
    public static double getDoubleSafe(JSONObject data, String name) throws NumberFormatException, JSONException {
        return data.isNull(name) ? 0 : Double.parseDouble(data.getString(name));
    }

    /*
     * Loads a JSON file from the assets directory
     */
    public static String loadJSONFromAsset(String fileName) {
        String json = null;
        try {
            InputStream is = MarienMateApplication.getAppContext().getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The bytes are decoded as UTF-8. A failure to open or read the asset returns null.
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
