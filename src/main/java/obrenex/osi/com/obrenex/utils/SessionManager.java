/*
 * Stores and reads strings, ints and booleans by key; the getters return an empty string, 0 or
 * false for missing keys. HLog builds its own instance and uses it for the user name and its log
 * settings.
 */
package obrenex.osi.com.obrenex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper over the "obrenex" private SharedPreferences; every setter commits to disk at once.
 */
public class SessionManager {

    private static final String PREF_NAME = "obrenex";

    public static final String KEY_USER_NAME = "username";
    public static final String KEY_AUTH_TOKEN = "access_token";
    public static final String KEY_SELECTED_LANG = "language";
    public static final String KEY_SHIPMENT_ID = "shipment_id";
    public static final String KEY_SHIPMENT_DATA = "shipment";
    /**
     * Same key string as KEY_ISSYNC, so both constants read and write one stored value.
     */
    public static final String KEY_IS_SYNC = "SYNC";
    public static final String KEY_Is_VERIFY = "VERIFY";
    public static final String KEY_ONLY_VERIFIER = "VERIFIER";
    public static final String KEY_COLLECTION_POINT = "collectionPoint";
    public static final String KEY_VALIDATEPROCUREMENT = "VALIDATE";
    public static final String KEY_ISSYNC = "SYNC";

    int PRIVATE_MODE = Context.MODE_PRIVATE;
    Context _context;
    SharedPreferences pref;
    /**
     * Created once in the constructor and reused by every setter; commit writes synchronously, so
     * each setter blocks until the value is saved.
     */
    SharedPreferences.Editor editor;


    private static String TAG = SessionManager.class.getSimpleName();
    private String user_email;

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setKeyValue(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void setIntKeyValue(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A missing key gives an empty string rather than null; HLog calls length() on the result.
     */
    public String getKeyValue(String key) {
        return pref.getString(key, "");

    }

    public int getIntKeyValue(String key) {
        return pref.getInt(key, 0);

    }

    /**
     * Like getKeyValue, but with a fallback the caller chooses.
     */
    public String getKeyValuedefault(String key, String defaultvalue) {
        return pref.getString(key, defaultvalue);

    }

    /**
     * A missing key reads as false, which keeps HLog's logging off by default.
     */
    public boolean getBooleanKeyValue(String key)
    {
        return pref.getBoolean(key, false);
    }

    public void setBooleanKeyValue(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }
}
