/*
 * Drives PlatformActivity's bridge the way the page would. Each test launches the app, takes the
 * JsBridge registered with the WebView and calls one of its methods. It then checks the side
 * effect: a started intent, a stored preference, a toast or log output. The helpers read
 * Robolectric's records of started activities and toasts, so assertions consume intents in the
 * order they were started.
 */
package com.garvizo.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.PrefsUtil;
import bridge.JsBridge;

// The page's calls, through the object that PlatformActivity hands to the WebView
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    public static JsBridge bridge(PlatformActivity activity) {
        // The result is null unless the activity added an interface under exactly this name; the
        // first call on it then throws.
        return (JsBridge) shadowOf(activity.webView).getJavascriptInterface("bangcasinointerface");
    }

    public static Intent nextStarted() {
        // Takes the oldest unread started intent off the record. The next call returns the one
        // after it, and null once none is left.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void assertSent(String packageName, String text) {
        // Checks a share intent: ACTION_SEND, aimed at one package, carrying the expected text.
        // The tests build that text as desc, a newline, then the url.
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(packageName, send.getPackage());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // The text of the latest ToastUtil toast
    public static String toastMessage() {
        // ToastUtil toasts carry a custom view, so the text is read from its title TextView rather
        // than from the toast itself.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title)).getText().toString();
    }

    // Starts the app where only the given browser activity can view these urls
    public static PlatformActivity launchWithOnlyABrowser(String packageName, String className, String... urls) throws Exception {
        PlatformActivity activity = AppStart.launch();
        // With checkActivities on, startActivity throws when nothing resolves the intent, so only
        // the ResolveInfo registered below lets a view intent through. Each url needs its own
        // registration, because matching uses the full intent data.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = packageName;
        browser.activityInfo.name = className;
        for (String url : urls) {
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        }
        return activity;
    }

    @Test
    public void identityIsStableAndVersionIsTheVersionName() throws Exception {
        JsBridge bridge = bridge(AppStart.launch());
        // The identity must have exactly two keys, a non-null name and a uuid that parses.
        JSONObject identity = JSON.parseObject(bridge.getUserIdentity());
        assertEquals(2, identity.size());
        assertNotNull(identity.getString("name"));
        // UUID.fromString throws on a malformed id, which fails the test without an assert.
        UUID.fromString(identity.getString("uuid"));
        // A second launch must give the same identity, so the uuid is kept across launches.
        assertEquals(identity, JSON.parseObject(bridge(AppStart.launch()).getUserIdentity()));
        assertEquals("1.0.0", bridge.getAppVersion());
    }

    @Test
    public void credentialsAreKept() throws Exception {
        bridge(AppStart.launch()).setCredentials("{\"token\":\"t-1\",\"secretKey\":\"s-1\"}");
        assertEquals("t-1", PrefsUtil.getPref("token", null));
        assertEquals("s-1", PrefsUtil.getPref("secretKey", null));
    }

    @Test
    public void exitFinishesAndTheWebContainerLoadsTheUrl() throws Exception {
        // Port 0 lets the system pick a free port. The latch counts down only when the WebView
        // really requests /page, so the await proves initWebContainer loaded the given url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch requested = new CountDownLatch(1);
        server.createContext("/page", exchange -> {
            requested.countDown();
            // Length 2 matches the two bytes of the body written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try {
            PlatformActivity activity = AppStart.launch();
            bridge(activity).initWebContainer("http://127.0.0.1:" + server.getAddress().getPort() + "/page");
            assertTrue(requested.await(10, TimeUnit.SECONDS));
            bridge(activity).exitApp();
            assertTrue(activity.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void showLoadingAnimatesTheOverlayAndCloseLoadingHidesIt() throws Exception {
        PlatformActivity activity = AppStart.launch();
        View overlay = activity.findViewById(R.id.frame_layout_0);
        // Starting from GONE, with the overlay put into loadingLayout, keeps the test independent
        // of whatever start-up left visible.
        overlay.setVisibility(View.GONE);
        activity.loadingLayout = (RelativeLayout) overlay;
        bridge(activity).showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Half a second lets the animation advance; a progress above 2 shows it is running, not
        // merely shown.
        Thread.sleep(500);
        assertTrue(PlatformActivity.getAnimProgress(activity) > 2);
        bridge(activity).closeLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void reportsTrackTheirAdjustEvents() throws Exception {
        JsBridge bridge = bridge(AppStart.launch());
        // Clears the start-up logs so that only the events from these four calls are gathered.
        ShadowLog.clear();
        bridge.reportEvent();
        bridge.reportOrder();
        bridge.reportUserOrder("{\"date\":\"2026-12-01\",\"userId\":\"u7\"}");
        bridge.reportUserInfo("{\"userId\":\"u7\",\"country\":\"NG\",\"payment\":\"card\"}");
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            if (item.msg.startsWith("trackEvent")) {
                events.add(item.msg);
            }
        }
        // Each report maps to its own event token. reportOrder sends order id 1. reportUserOrder
        // takes its order id from the date field and keeps only userId as a parameter.
        // reportUserInfo passes all its fields as parameters.
        assertEquals(List.of(
                "trackEvent n5as1s {} orderId=null",
                "trackEvent ap3a3x {} orderId=1",
                "trackEvent m15hga {userId=u7} orderId=2026-12-01",
                "trackEvent v1voca {userId=u7, country=NG, payment=card} orderId=null"), events);
    }

    @Test
    public void openPagesStartTheirViewIntents() throws Exception {
        PlatformActivity activity = AppStart.launch();
        JsBridge bridge = bridge(activity);
        // Instagram, Telegram and WhatsApp arguments are opened as given. Twitter builds a twitter
        // user link from the bare name, and Facebook wraps the given url in a fb facewebmodal
        // link.
        bridge.openInstagram("https://instagram.com/garvizo");
        assertEquals(Uri.parse("https://instagram.com/garvizo"), nextStarted().getData());
        bridge.openTelegram("tg://resolve?domain=garvizo");
        assertEquals(Uri.parse("tg://resolve?domain=garvizo"), nextStarted().getData());
        bridge.openWhatsApp("https://wa.me/123");
        assertEquals(Uri.parse("https://wa.me/123"), nextStarted().getData());
        bridge.openTwitter("garvizo");
        assertEquals(Uri.parse("twitter://user?screen_name=garvizo"), nextStarted().getData());
        bridge.openFacebook("https://facebook.com/garvizo");
        assertEquals(Uri.parse("fb://facewebmodal/f?href=https://facebook.com/garvizo"), nextStarted().getData());
        // Once the stock browser package is installed, an external link goes straight to its
        // BrowserActivity.
        PackageInfo stockBrowser = new PackageInfo();
        stockBrowser.packageName = "com.android.browser";
        shadowOf(activity.getPackageManager()).installPackage(stockBrowser);
        bridge.openExternalLink("https://localhost/news");
        Intent browser = nextStarted();
        assertEquals(Uri.parse("https://localhost/news"), browser.getData());
        assertEquals("com.android.browser.BrowserActivity", browser.getComponent().getClassName());

        // An empty id gives an "Error" toast instead of starting an intent.
        bridge.openInstagram("");
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whenTheAppIsMissingTwitterFallsBackToTheWeb() throws Exception {
        // Only a browser can view the web profile, so the twitter scheme link cannot start and the
        // same profile opens as a web url.
        PlatformActivity activity = launchWithOnlyABrowser("com.android.browser", "com.android.browser.BrowserActivity",
                "https://twitter.com/garvizo");
        bridge(activity).openTwitter("garvizo");
        assertEquals(Uri.parse("https://twitter.com/garvizo"), nextStarted().getData());
    }

    @Test
    public void externalLinksOpenWithoutTheStockBrowser() throws Exception {
        PlatformActivity activity = launchWithOnlyABrowser("org.mozilla.firefox", "org.mozilla.firefox.App",
                "https://localhost/news", "https://go.onelink.me/app/d1207d3e");
        // With no stock browser, a web link goes to whichever activity resolves it.
        bridge(activity).openExternalLink("https://localhost/news");
        assertEquals(Uri.parse("https://localhost/news"), nextStarted().getData());
        // Nothing resolves the otravel scheme link, so the second registered url is opened in its
        // place.
        bridge(activity).openExternalLink("otravel://betting/entrance");
        assertEquals(Uri.parse("https://go.onelink.me/app/d1207d3e"), nextStarted().getData());
    }

    @Test
    public void sharesSendTheTextToTheirApp() throws Exception {
        JsBridge bridge = bridge(AppStart.launch());
        String json = "{\"url\":\"https://localhost/r/1\",\"desc\":\"Join me\"}";
        // Each share kind is tied to one app: target to Telegram, default to WhatsApp, silently to
        // Facebook and browser to Twitter.
        bridge.shareToTarget(json);
        assertSent("org.telegram.messenger", "Join me\nhttps://localhost/r/1");
        bridge.shareDefault(json);
        assertSent("com.whatsapp", "Join me\nhttps://localhost/r/1");
        bridge.shareSilently(json);
        assertSent("com.facebook.katana", "Join me\nhttps://localhost/r/1");
        bridge.shareToBrowser(json);
        assertSent("com.twitter.android", "Join me\nhttps://localhost/r/1");
        // Without desc, the shared text is the url alone.
        bridge.shareToTarget("{\"url\":\"https://localhost/r/1\"}");
        assertSent("org.telegram.messenger", "https://localhost/r/1");

        // An empty string, which is not JSON, gives a "ShareError" toast.
        bridge.shareDefault("");
        assertEquals("ShareError", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShareToAMissingAppSaysSo() throws Exception {
        JsBridge bridge = bridge(AppStart.launch());
        // With checkActivities on and no Telegram activity registered, the send cannot start, so
        // the app shows its not-installed toast instead.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        bridge.shareToTarget("{\"url\":\"https://localhost/r/1\"}");
        assertEquals("Telegram have not been installed.", toastMessage());
    }

    @Test
    public void smsOpensWithNumberAndBody() throws Exception {
        // The number becomes an smsto uri, and desc becomes the sms_body extra of an ACTION_SENDTO
        // intent.
        bridge(AppStart.launch()).openSms("{\"number\":\"555\",\"desc\":\"hello\"}");
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:555"), sms.getData());
        assertEquals("hello", sms.getStringExtra("sms_body"));
    }
}
