/*
 * Robolectric tests that launch PlatformActivity through AppStart.launch and drive it from
 * outside: they read the URL its WebView last loaded, call its key handler, and call the WebView's
 * chrome client, its client hooks and its script callbacks directly. The start address is built
 * from a stored channel, the Adjust attribution's network, a version and a random number, so a
 * test sets the preference and the stub's static attribution before launching. Static state
 * outlives each activity, so tearDown clears it after every test.
 */
package com.garvizo.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.util.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void tearDown() {
        // Both values are static, so one test's attribution or back press would otherwise carry
        // into the next test.
        Adjust.setAttribution(null);
        PlatformActivity.setBackPressedOnce(false);
    }

    @Test
    public void startLoadsThePageAndHidesTheOverlayAtFullProgress() throws Exception {
        PlatformActivity activity = AppStart.launch();
        ShadowWebView webView = shadowOf(activity.webView);
        // With no stored channel and no attribution the channel is google; random differs on every
        // launch (for example 0.8391), so only its shape is matched, followed by the #/ fragment.
        assertTrue(webView.getLastLoadedUrl(),
                webView.getLastLoadedUrl().matches("http://localhost:8080/\\?google&version=1\\.0\\.0&random=0\\.\\d+(E-\\d+)?#/"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        View overlay = activity.findViewById(R.id.frame_layout_0);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Reports 100 percent progress straight to the chrome client. The overlay is not hidden at
        // once, so the loop below waits for it.
        webView.getWebChromeClient().onProgressChanged(activity.webView, 100);
        // Up to 150 rounds of a 100 ms real sleep, about 15 seconds in all, each followed by
        // idling the main looper so work posted to it runs; the loop stops as soon as the overlay
        // is no longer VISIBLE.
        for (int i = 0; i < 150 && overlay.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(100, activity.progressBar.getProgress());
    }

    @Test
    public void storedChannelWinsAndANetworkAttributionIsAdded() throws Exception {
        // The stored channel replaces google, and the attribution's network is appended after a
        // hyphen: promo and facebook give ?promo-facebook.
        PrefsUtil.putPref("DynamicChannelNameString", "promo");
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "facebook";
        Adjust.setAttribution(attribution);
        PlatformActivity activity = AppStart.launch();
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().contains("?promo-facebook&version="));
    }

    @Test
    public void backKeyGoesBackInThePageThenExitsOnASecondPress() throws Exception {
        PlatformActivity activity = AppStart.launch();
        ShadowWebView webView = shadowOf(activity.webView);

        // A back press first asks the page by evaluating phoneBackButtonListener; what happens
        // next depends on the value the script hands back to the callback.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:phoneBackButtonListener()", webView.getLastEvaluatedJavascript());
        // The JSON string "handled" leaves the WebView where it is, so goBack is not called.
        webView.getLastEvaluatedJavascriptCallback().onReceiveValue("\"handled\"");
        assertEquals(0, webView.getGoBackInvocations());

        webView.setCanGoBack(true);
        // The result null, with history to go back to, makes the WebView go back once.
        webView.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(1, webView.getGoBackInvocations());

        webView.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With an empty result and no history, the first press only shows the toast and keeps the
        // activity open; a second press, also answered with an empty result, finishes it. This is
        // the back-pressed state that tearDown clears.
        webView.getLastEvaluatedJavascriptCallback().onReceiveValue("");
        assertEquals("Double-click exit program", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        webView.getLastEvaluatedJavascriptCallback().onReceiveValue("");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksToApksAndroidjumpAndOtherSitesGoToTheSystemOwnPagesStayInTheWebView() throws Exception {
        PlatformActivity activity = AppStart.launch();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();

        // An .APK address goes to the system as ACTION_VIEW with the same URI, and the client
        // reports the load as handled by returning true.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://localhost:8080/game.APK"));
        Intent apk = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals(Uri.parse("http://localhost:8080/game.APK"), apk.getData());

        // The androidjump parameter is removed before the address is handed to the system:
        // .../pay?androidjump=1 opens .../pay.
        client.shouldOverrideUrlLoading(activity.webView, "http://localhost:8080/pay?androidjump=1");
        assertEquals(Uri.parse("http://localhost:8080/pay"), shadowOf(activity).getNextStartedActivity().getData());

        // An address on the page's own host loads in the WebView and starts no activity. Another
        // host goes to the system and leaves the WebView's last loaded URL unchanged.
        client.shouldOverrideUrlLoading(activity.webView, "http://localhost:8080/#/lobby");
        assertEquals("http://localhost:8080/#/lobby", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        client.shouldOverrideUrlLoading(activity.webView, "https://third-party.example/offer");
        assertEquals(Uri.parse("https://third-party.example/offer"), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals("http://localhost:8080/#/lobby", shadowOf(activity.webView).getLastLoadedUrl());

        // A one-element array lets the anonymous handler record the call; the test requires the
        // client to cancel on an SSL error.
        final boolean[] cancelled = {false};
        client.onReceivedSslError(activity.webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }
}
