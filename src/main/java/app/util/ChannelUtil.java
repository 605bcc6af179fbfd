/*
 * Supplies the advertising ID and a distribution channel name for the app, using the shared MyApp
 * instance as context. The advertising ID is cached in a static field after a successful lookup.
 * The channel comes from a stored preference first, then manifest metadata, then a built-in
 * default.
 */
package app.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvizo.gp.MyApp;
import com.google.android.gms.common.GoogleApiAvailability;

public class ChannelUtil {
    public static String advertisingId;

    /**
     * On the main thread the fetcher throws and the exception is swallowed here, so only the
     * cached value or "" comes back. Any failure keeps the previously cached ID.
     */
    public static String fetchAdvertisingId() {
        if (isPlayServicesAvailable()) {
            AdvertisingIdFetcher.AdInfo info = null;

            try {
                info = AdvertisingIdFetcher.getAdvertisingInfo(MyApp.instance);
                if (info != null) {
                    advertisingId = info.getAdvertisingId();
                }
            } catch (Exception e) {
            }
        }

        return isBlank(advertisingId) ? "" : advertisingId;
    }

    /**
     * A non-blank "DynamicChannelNameString" preference wins. Otherwise the CHANNEL_VALUE metadata
     * entry is returned, and "google" is returned only when metadata is absent or the package
     * lookup fails.
     */
    public static String getChannelName() {
        String channel = "google";
        try {
            String dynamicChannel = PrefsUtil.getPref("DynamicChannelNameString", null);
            if (isBlank(dynamicChannel)) {
                PackageManager packageManager = MyApp.instance.getPackageManager();
                String packageName = MyApp.instance.getPackageName();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                Bundle metaData = appInfo.metaData;
                if (metaData != null) {
                    channel = metaData.getString("CHANNEL_VALUE");
                }

                return channel;
            } else {
                return dynamicChannel;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return channel;
        }
    }

    /**
     * Treats the literal text "null" as blank, as well as null and empty strings.
     */
    public static boolean isBlank(String value) {
        return value == null || TextUtils.isEmpty(value) || value.equals("null");
    }

    public static boolean isPlayServicesAvailable() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(MyApp.instance);
        // A result of 0 is ConnectionResult.SUCCESS; every other code counts as unavailable.
        return result == 0;
    }
}
