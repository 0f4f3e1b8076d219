/*
 * Reads typed values from a JSONObject without throwing. Each getter returns a default of "", 0 or
 * false when the object is null, the key is absent or maps to JSON null, or the value cannot be
 * converted.
 */
package com.ralverio.library;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    public static String getString(JSONObject obj, String key) {
        String res = "";
        if(obj != null) {
            try {
                if(obj.has(key) && !obj.isNull(key)) {
                    res = obj.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
    public static int getInt(JSONObject obj, String key) {
        int res = 0;
        if(obj != null) {
            try {
                if(obj.has(key) && !obj.isNull(key)) {
                    // org.json converts numeric strings and truncates decimals, so "3.9" yields 3,
                    // while a non-numeric value throws and leaves 0.
                    res = obj.getInt(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
    public static boolean getBoolean(JSONObject obj, String key) {
        boolean res = false;
        if(obj != null) {
            try {
                if(obj.has(key) && !obj.isNull(key)) {
                    res = obj.getBoolean(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
}
