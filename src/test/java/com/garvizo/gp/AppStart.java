/*
 * Shared launcher for the Robolectric tests. launch finds the launcher activity that the manifest
 * declares and runs it through start-up. start then lets queued main-thread work run before
 * printing what loaded.
 */
package com.garvizo.gp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, from the manifest's launcher activity through MyApp, in
 * Robolectric. Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    // The launcher activity that the manifest names, created, started and resumed
    public static PlatformActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity, which would make the next
        // line throw.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, post-create, resume and visible. The
        // cast throws ClassCastException if the launcher is some other Activity type.
        return (PlatformActivity) Robolectric.buildActivity(type, launcher).setup().get();
    }

    @Test
    public void start() throws Exception {
        PlatformActivity activity = launch();
        // Thirty rounds of idling with a 100 ms sleep give work on other threads about three
        // seconds to post back; each idle runs whatever has been posted by then.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // One last idle runs anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("WebView loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("Loading bar: " + activity.progressBar.getProgress() + "/" + activity.progressBar.getMax());
        System.out.println("Loading overlay shows: " + (activity.findViewById(R.id.frame_layout_0).getVisibility() == View.VISIBLE));
    }
}
