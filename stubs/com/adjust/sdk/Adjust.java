// Stand-in for the Adjust attribution SDK: logs what it is asked under the tag "Adjust".
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static final String TAG = "Adjust";

    // null until a test sets one
    public static AdjustAttribution attribution;

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static void setAttribution(AdjustAttribution value) {
        attribution = value;
    }

    /**
     * This only logs the event; the real Adjust SDK queues it and sends it to Adjust's servers.
     */
    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event.eventToken + " " + event.callbackParameters + " orderId=" + event.orderId);
    }
}
