/*
 * Publishes the application and its context in static fields during onCreate, so code without a
 * Context can reach them. It also offers a check for an su binary in the usual root locations.
 */
package com.garvizo.gp;

import android.app.Application;
import android.content.Context;

import java.io.File;

public class MyApp extends Application {
    public static MyApp instance;
    public static Context appContext;

    // Places where an su binary is found on a rooted phone
    public static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics stay null until onCreate runs, so getAppContext cannot be used before that.
        instance = this;
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Returns true at the first listed path that exists.
     */
    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
