/*
 * Reads and writes string values in the "my_preferences" file of the app-wide context. Writes use
 * commit, which blocks until the value is saved to disk, and reads return the given default when
 * the key is absent.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvizo.gp.MyApp;

public class PrefsUtil {

    public PrefsUtil() {
    }

    public static String getPref(String key, String defaultValue) {
        SharedPreferences prefs = MyApp.instance.getSharedPreferences("my_preferences", Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public static void putPref(String key, String value) {
        SharedPreferences prefs = MyApp.instance.getSharedPreferences("my_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
