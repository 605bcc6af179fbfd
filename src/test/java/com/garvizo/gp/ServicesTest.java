/*
 * Exercises the two jobs that talk to outside services. At launch the advertising id is fetched
 * off the main thread and written to the gaid preference, which awaitGaid polls. Facebook sign-in
 * runs through LoginManager, whose kept token decides whether the next login asks the Facebook app
 * again, so tearDown clears it between tests.
 */
package com.garvizo.gp;

import static com.garvizo.gp.BridgeTest.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.util.AdvertisingIdFetcher;
import app.util.PrefsUtil;

// Jobs that go through the outside services' stand-ins: Play services' advertising id, Facebook sign-in
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @After
    public void tearDown() {
        // A token left over by one test would make the next loginFacebook skip the sign-in
        // activity.
        LoginManager.getInstance().logOut();
    }

    public static String awaitGaid() throws InterruptedException {
        // Polls up to 200 times, 20 ms apart with a main-looper idle each round, about four
        // seconds in all, until gaid is stored. Returns null if that never happens.
        for (int i = 0; i < 200 && PrefsUtil.getPref("gaid", null) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return PrefsUtil.getPref("gaid", null);
    }

    @Test
    public void advertisingIdFromTheIdentifierServiceIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Calling the fetcher on the main thread must throw IllegalStateException; the empty
            // catch is the passing path.
            AdvertisingIdFetcher.getAdvertisingInfo(app);
            fail("the main thread must be refused");
        } catch (IllegalStateException expected) {
        }

        AppStart.launch();
        // With no Play services or Play Store package installed, the fetch stores an empty string
        // rather than leaving the key unset.
        assertEquals("", awaitGaid());

        // Both packages are installed before the identifier service is bound below.
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Answers the service's calls: it checks the interface token, then returns the id string
        // for transaction code 1 and an int 0 for any other code.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString("ad-id-1");
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        };
        // From now on, binding the identifier service's start intent in the Play services package
        // returns this Binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);
        // Clearing gaid makes awaitGaid wait for the new launch's value instead of returning the
        // earlier empty string.
        PrefsUtil.putPref("gaid", null);
        AppStart.launch();
        assertEquals("ad-id-1", awaitGaid());
    }

    @Test
    public void facebookSignInLogsThePageInAndLogoutForgetsTheToken() throws Exception {
        PlatformActivity activity = AppStart.launch();
        bridge(activity).loginFacebook();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // Sign-in opens the Facebook app for a result.
        assertEquals("com.facebook.katana", ask.intent.getPackage());
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "42"));
        assertEquals("fb-token", PrefsUtil.getPref("token", null));
        assertEquals("javascript:loginByAndroidFacebook('fb-token','42')", shadowOf(activity.webView).getLastLoadedUrl());

        // Loading a blank page resets the last loaded url, so the next check shows that login sent
        // the kept token again without starting a new activity.
        activity.webView.loadUrl("about:blank");
        bridge(activity).loginFacebook();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("javascript:loginByAndroidFacebook('fb-token','42')", shadowOf(activity.webView).getLastLoadedUrl());

        // After logout the token is gone, so login opens the Facebook app once more.
        bridge(activity).logoutFacebook();
        bridge(activity).loginFacebook();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledFacebookSignInLeavesThePageAlone() throws Exception {
        PlatformActivity activity = AppStart.launch();
        String page = shadowOf(activity.webView).getLastLoadedUrl();
        bridge(activity).loginFacebook();
        // A cancelled result loads nothing into the page and stores no token.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, new Intent());
        assertEquals(page, shadowOf(activity.webView).getLastLoadedUrl());
        assertNull(PrefsUtil.getPref("token", null));
    }
}
