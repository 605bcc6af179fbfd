// Stand-in for the Facebook SDK's set-up, under the name the app calls it by: keeps the context.
package com.facebook;

import android.content.Context;

public class OooO0O0_2 {
    public static Context applicationContext;

    public static void OooOoOO(Context context) {
        applicationContext = context;
    }
}
