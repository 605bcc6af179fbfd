/*
 * Writes debug-level messages under the LogUtil tag, but only while AppConfig.isDebug is set.
 */
package log;

import android.util.Log;

import config.AppConfig;

public class LogUtil {
    public static void print(String message) {
        if (AppConfig.isDebug) {
            Log.d("LogUtil", message);
        }
    }
}
