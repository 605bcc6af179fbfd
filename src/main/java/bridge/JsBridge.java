/*
 * Carries the web page's calls into the app. A WebView exposes a JsBridge, and each annotated
 * method forwards its arguments unchanged to the bound NativeHandler. Any return value comes
 * straight back to the page. bind must run before the page calls in, because every method reads
 * handler with no null check.
 */
package bridge;

import android.webkit.JavascriptInterface;

/**
 * The object that the page reaches as window.bangcasinointerface: each method hands the page's
 * call on to the bound NativeHandler and returns its result.
 */
public class JsBridge {
    /**
     * The app-side work behind each page call; JSON arguments arrive as raw strings and are parsed
     * by the implementation, never here.
     */
    public interface NativeHandler {
        String getUserIdentity();
        String getAppVersion();
        void exitApp();
        void initWebContainer(String url);
        void showLoading();
        void closeLoading();
        void reportUserOrder(String event);
        void callPhone(String tel);
        void reportOrder();
        void handleCode(String code);
        void openInstagram(String insId);
        void openTelegram(String id);
        void openWhatsApp(String phone);
        void openExternalLink(String url);
        void reportUserInfo(String jsonString);
        void loginFacebook();
        void openTwitter(String twitterId);
        void openFacebook(String facebookId);
        void logoutFacebook();
        void shareToTarget(String jsonString);
        void shareInApp(String jsonString);
        void reportEvent();
        void openSms(String jsonString);
        void shareDefault(String jsonString);
        void shareSilently(String jsonString);
        void setCredentials(String kibanaConfig);
        void shareToBrowser(String jsonString);
    }

    /**
     * Set by bind; until then any page call ends in a NullPointerException.
     */
    public NativeHandler handler;

    /**
     * Returns this so that creating and binding fit in one expression. Binding again replaces the
     * handler for every later call.
     */
    public JsBridge bind(NativeHandler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * The annotation is what lets the WebView expose a method to script; a method without it
     * cannot be reached from the page. WebView calls these methods on its own background thread,
     * not the main thread, so the handler must post any view work.
     */
    @JavascriptInterface
    public String getUserIdentity() {
        // The app's handler answers with a JSON object holding name and uuid, as the bridge test
        // checks.
        return handler.getUserIdentity();
    }

    @JavascriptInterface
    public String getAppVersion() {
        return handler.getAppVersion();
    }

    @JavascriptInterface
    public void exitApp() {
        handler.exitApp();
    }

    @JavascriptInterface
    public void initWebContainer(String url) {
        // The url is passed on as given, and the handler loads it into the web container.
        handler.initWebContainer(url);
    }

    @JavascriptInterface
    public void showLoading() {
        handler.showLoading();
    }

    @JavascriptInterface
    public void closeLoading() {
        handler.closeLoading();
    }

    @JavascriptInterface
    public void reportUserOrder(String event) {
        handler.reportUserOrder(event);
    }

    @JavascriptInterface
    public void callPhone(String tel) {
        handler.callPhone(tel);
    }

    @JavascriptInterface
    public void reportOrder() {
        handler.reportOrder();
    }

    @JavascriptInterface
    public void handleCode(String code) {
        handler.handleCode(code);
    }

    @JavascriptInterface
    public void openInstagram(String insId) {
        handler.openInstagram(insId);
    }

    @JavascriptInterface
    public void openTelegram(String id) {
        handler.openTelegram(id);
    }

    @JavascriptInterface
    public void openWhatsApp(String phone) {
        handler.openWhatsApp(phone);
    }

    @JavascriptInterface
    public void openExternalLink(String url) {
        handler.openExternalLink(url);
    }

    @JavascriptInterface
    public void reportUserInfo(String jsonString) {
        handler.reportUserInfo(jsonString);
    }

    @JavascriptInterface
    public void loginFacebook() {
        handler.loginFacebook();
    }

    @JavascriptInterface
    public void openTwitter(String twitterId) {
        handler.openTwitter(twitterId);
    }

    @JavascriptInterface
    public void openFacebook(String facebookId) {
        handler.openFacebook(facebookId);
    }

    @JavascriptInterface
    public void logoutFacebook() {
        handler.logoutFacebook();
    }

    @JavascriptInterface
    public void shareToTarget(String jsonString) {
        // The share methods all pass the page's JSON, a url and an optional desc, through
        // unchanged; the handler decides which app receives the text.
        handler.shareToTarget(jsonString);
    }

    @JavascriptInterface
    public void shareInApp(String jsonString) {
        handler.shareInApp(jsonString);
    }

    @JavascriptInterface
    public void reportEvent() {
        handler.reportEvent();
    }

    @JavascriptInterface
    public void openSms(String jsonString) {
        handler.openSms(jsonString);
    }

    @JavascriptInterface
    public void shareDefault(String jsonString) {
        handler.shareDefault(jsonString);
    }

    @JavascriptInterface
    public void shareSilently(String jsonString) {
        handler.shareSilently(jsonString);
    }

    @JavascriptInterface
    public void setCredentials(String kibanaConfig) {
        // The app's handler spreads this JSON's token and secretKey fields into separate
        // preference keys.
        handler.setCredentials(kibanaConfig);
    }

    @JavascriptInterface
    public void shareToBrowser(String jsonString) {
        handler.shareToBrowser(jsonString);
    }
}
