/*
 * Thin wrapper over a SharedPreferences file whose put methods commit synchronously.
 */
package in.alroto.trainee.app_v1.database_manager;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    /**
     * Both fields are static and replaced by each open call. Every PrefsHelper instance therefore
     * uses the file chosen by the most recent open, not necessarily the one it was created with.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static PrefsHelper open(Context context, String key) {
        prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        editor = prefs.edit();
        return new PrefsHelper();
    }

    /**
     * commit writes to storage before returning, and its success flag is ignored.
     */
    public void putLong(String key, long value) {
        editor.putLong(key, value).commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
