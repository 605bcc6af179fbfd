/*
 * Global settings: a debug flag that other code reads, and the web front end's base url.
 */
package config;

import com.garvizo.gp.MyApp;
import com.garvizo.gp.R;

public class AppConfig {
    // Set by PlatformActivity from the debuggable flag
    public static boolean isDebug = false;

    // The web front end, from the base_url string resource
    public static String getBaseUrl() {
        // Needs MyApp.onCreate to have run, since the context read here is null before then.
        return MyApp.getAppContext().getString(R.string.base_url);
    }
}
