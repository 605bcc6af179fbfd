/*
 * Hosts a full-screen WebView that loads the platform's web app and acts as the native side of its
 * JavaScript bridge. onCreate sets up the web container, the WebView, the loading overlay, a
 * background advertising-id fetch and the Facebook login callback. WebView progress callbacks
 * raise maxPageProgress; a 100 ms timer makes the visible bar trail that value and hides the
 * overlay when it finishes. Bridge methods called from page script parse their JSON arguments with
 * fastjson and mostly switch to the UI thread with runOnUiThread before they launch intents, show
 * share UI or send Adjust events. A back press goes first to page script, then to WebView history,
 * then to a double-press exit check.
 */
package com.garvizo.gp;

import config.AppConfig;

import app.identity.UserIdentity;

import app.share.ShareDialog;

import app.util.ChannelUtil;
import util.DeviceIdProvider;
import app.util.PrefsUtil;
import app.util.ShareUtil;
import util.VersionUtil;

import log.LogUtil;

import bridge.JsBridge;

import credential.CredentialStore;

import webcontainer.WebContainer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * initUi passes this activity to initWebView as the JsBridge.NativeHandler, so every bridge call
 * from the page lands in one of the overridden handler methods below.
 */
public class PlatformActivity extends AppCompatActivity implements JsBridge.NativeHandler {
    public WebView webView;

    /**
     * Static, so the flag is shared by every instance of the activity. The first back press sets
     * it and a 1500 ms timer clears it; onKeyDown reads it to tell a first press from a second
     * one.
     */
    public static Boolean backPressedOnce = false;

    /**
     * Computed once per process, when the class loads, and appended as the random query value in
     * initWebView. Every activity recreated in the same process therefore loads the same URL, and
     * only a new process gets a new value.
     */
    public static final String randomSuffix = String.valueOf(Math.random());

    /**
     * loadConfigFile asks for these with request code 1 when write access is missing, then
     * returns, so the file is read only by a later call made after the grant.
     */
    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Created in initFacebookLogin. onActivityResult forwards results to it, and that forwarding
     * is what makes the registered login callback fire.
     */
    public CallbackManager callbackManager;
    public RelativeLayout loadingLayout;
    public ProgressBar progressBar;
    public ShareDialog shareDialog;
    /**
     * Startup bar state. progress is the value shown, maxPageProgress is the highest page-load
     * percentage seen so far, tickCount counts 100 ms timer ticks, and progressComplete latches
     * once the bar has finished.
     */
    public int progress = 0;
    public Boolean progressComplete = false;
    public int tickCount = 0;
    public int maxPageProgress = 0;
    /**
     * Self reference set in onCreate before initUi runs, so getActivity in the WebView callbacks
     * never sees null once pages start loading.
     */
    public PlatformActivity activity = null;
    /**
     * Built during activity construction, so it is bound to the main thread's looper. The startup
     * timer thread posts here and the overlay is hidden on the UI thread. It returns false, so the
     * message is also passed on to the default handler, which does nothing.
     */
    public Handler hideHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.print("handleMessage");
            if (loadingLayout == null) {
                loadingLayout = findViewById(R.id.frame_layout_0);
            }
            loadingLayout.setVisibility(View.GONE);
            return false;
        }
    });
    /**
     * Counter for the bar animation that showLoading starts. It runs from 1 past 100; closeLoading
     * jumps it to 100 so the running timer stops early.
     */
    public int animProgress = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // This must come before initUi, because the WebView callbacks reach this activity through
        // getActivity.
        this.activity = this;
        // Debug mode follows the manifest's debuggable flag, not a build constant.
        AppConfig.isDebug = isDebuggable();

        // The container is given the base URL with the random suffix appended directly, without
        // the query form that initWebView builds.
        initWebContainer(AppConfig.getBaseUrl() + randomSuffix);

        // 初始化UI
        initUi();
        // 只允许竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 检查手机是否已经root
        if (MyApp.isRooted()) {
            // This only informs the user; startup continues on a rooted device.
            Toast.makeText(PlatformActivity.this, "Acme detected the phone as root", Toast.LENGTH_SHORT).show();
        }

        // 获取GAID信息
        try {
            // The advertising id is fetched off the UI thread and stored under the pref key gaid
            // for later readers. The catch around it covers only starting the thread; a failure
            // inside run is not caught here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String gaid = ChannelUtil.fetchAdvertisingId();
                    PrefsUtil.putPref("gaid", gaid);
                }
            }).start();
        } catch (Exception ex) {
        }

        // 初始化Facebook登录
        initFacebookLogin();
    }

    @Override
    public void onResume() {
        // Resumes the WebView and the Adjust session. It pairs with onStop rather than onPause, so
        // the page keeps running while the activity is only partly covered.
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        Adjust.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView != null) {
            webView.onPause();
        }
        Adjust.onPause();
    }

    @Override
    public void onDestroy() {
        // The WebView's children are removed before destroy, and the field is set to null so the
        // null checks in onResume, onStop and onKeyDown skip it afterwards.
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is offered first to the page's phoneBackButtonListener function. The result
        // arrives asynchronously, so the key is consumed at once and the native fallback runs
        // later in the callback.
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.evaluateJavascript("javascript:phoneBackButtonListener()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // The native fallback runs only when ChannelUtil.isBlank treats the script
                    // result as blank. Any other result means the page handled the press itself.
                    if (ChannelUtil.isBlank(value)) {//判断是web容器回退还是退出应用
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            // Example of the double-press exit: a press at 0 s shows the toast, a
                            // press at 1 s calls finish, and a press at 2 s counts as a first
                            // press again because the timer cleared the flag at 1.5 s.
                            if (!isBackPressedOnce()) {
                                setBackPressedOnce(true);
                                Toast.makeText(PlatformActivity.this, "Double-click exit program", Toast.LENGTH_SHORT).show();
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        setBackPressedOnce(false);
                                        timer.cancel();
                                    }
                                }, 1500);
                            } else {
                                finish();
                            }
                        }
                    }
                }
            });
            return true;
        }

        // Other keys, and a back press after the WebView is destroyed, get the default behaviour.
        return super.onKeyDown(keyCode, event);
    }

    public static Boolean isBackPressedOnce() {
        return backPressedOnce;
    }

    public static Boolean setBackPressedOnce(Boolean value) {
        return backPressedOnce = value;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // MultiDex is installed after super so that the base context is already attached when it
        // runs.
        super.attachBaseContext(newBase);
        //安装分包
        MultiDex.install(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the Facebook callback manager first so that a login started by
        // checkFacebookLogin can finish.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载配置文件
     */
    public void loadConfigFile() {
        try {
            // The path is the value of the system property ro.prebuilt.path followed by this fixed
            // file name. If the property lookup fails, the null value concatenates as the text
            // null, the read finds no file and returns empty, and the toast is shown.
            String fileName = "com.banggame.platform.txt";
            // Access is gated on the write permission even though the file is only read.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                String systemValue = getSystemProperty("ro.prebuilt.path");
                String jsonStr = readTextFile(systemValue + fileName);
                // An empty result, or text that contains the fixed marker string, is treated as no
                // file, and the method stops before showing anything.
                if (jsonStr.equals("") || TextUtils.isEmpty(jsonStr) || jsonStr.indexOf("aec6b4c6-4e58cd68") != -1) {
                    Toast.makeText(PlatformActivity.this, "File does not exist.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 显示内容
                showAlertDialog(jsonStr);
            } else {
                ActivityCompat.requestPermissions(PlatformActivity.this, storagePermissions, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化UI
     */
    public final void initUi() {
        // 加载WebView
        initWebView(this);

        // 开始Loading动画
        startLoadingAnimation();

        // 开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    /**
     * Reads a system property through reflection on android.os.SystemProperties.get(String). It
     * passes the class as the receiver because that method is static. Any reflection failure is
     * logged and null is returned.
     */
    public String getSystemProperty(String key) {
        String value = null;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            value = (String) get.invoke(c, key);
            Log.e("PlatformActivity", "value ==== " + value);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PlatformActivity", "getSystemProperties\u00a0Exception" + e.getMessage());
        }
        return value;
    }

    /**
     * Must run once before any login starts. On success the token is stored in CredentialStore and
     * the token and user id are passed to the page function loginByAndroidFacebook. A cancel sends
     * nothing to the page, and an error logs out to clear the SDK state.
     */
    public final void initFacebookLogin() {
        this.callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("fbl", "facebook:onSuccess:" + loginResult);
                AccessToken accessToken = loginResult.getAccessToken();
                String fbUserId = accessToken.getUserId();
                String fbToken = accessToken.getToken();
                Log.e("fbl", "onSuccess" + fbUserId);
                CredentialStore.setToken(fbToken);
                webView.loadUrl("javascript:loginByAndroidFacebook('" + fbToken + "','" + fbUserId + "')");
                Log.e("fbl", "fu" + fbUserId);
            }

            @Override
            public void onCancel() {
                // 取消
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("FACEBOOK异常", "FacebookException:" + exception.toString());
                // 出现异常
                LoginManager.getInstance().logOut();
            }
        });
    }

    /**
     * Ticks every 100 ms on a timer thread and calls advanceProgress each time. When it returns
     * true, the hide message goes to hideHandler and the timer stops. The lookup at the top keeps
     * loadingLayout ready for hideHandler and for later showLoading calls.
     */
    public final void startLoadingAnimation() {
        this.progressBar = findViewById(R.id.app_loading_progress);
        this.progressBar.setProgress(0);

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                if (loadingLayout == null) {
                    loadingLayout = findViewById(R.id.frame_layout_0);
                }
                if (activity.advanceProgress(progressBar)) {
                    hideHandler.sendMessage(new Message());
                    timer.purge();
                    timer.cancel();
                }
            }
        }, 0, 100);
    }

    /**
     * The result is false when the flag is absent or the lookup throws.
     */
    public boolean isDebuggable() {
        boolean debuggable = false;
        try {
            debuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {

        }
        return debuggable;
    }

    /**
     * Sets up the page clients, works out the channel tag and loads the starting URL. The clients
     * feed updateMaxProgress, which drives the startup bar.
     */
    public final void initWebView(JsBridge.NativeHandler nativeHandler) {
        webView = findViewById(R.id.web_view);
        configureWebSettings(nativeHandler);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page pushes the maximum to 100, so the bar can complete even if the
                // last progress callback reported less.
                getActivity(PlatformActivity.this).updateMaxProgress(100);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("PlatformActivity", "url: --- " + url);
                int jumpIndex = url.indexOf("?androidjump");
                Uri base = Uri.parse(AppConfig.getBaseUrl());
                Uri target = Uri.parse(url);
                // APK链接、带androidjump标记的地址和站外链接交给系统打开（站外页面不能调用jsbridge）
                if (url.toLowerCase().endsWith(".apk") || jumpIndex != -1
                        || !TextUtils.equals(base.getScheme() + "://" + base.getEncodedAuthority(), target.getScheme() + "://" + target.getEncodedAuthority())) {
                    // The marker and everything after it are cut off. For example, a same-origin
                    // url ending in page?androidjump=1 is opened as the url ending in page. A
                    // marker preceded by & is not matched, because only the ?androidjump form is
                    // searched.
                    String targetUrl = jumpIndex != -1 ? url.substring(0, jumpIndex) : url;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // ssl证书错误时取消加载
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                getActivity(PlatformActivity.this).updateMaxProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        // The channel name is extended with the Adjust attribution network unless that network is
        // Organic. For example, channel C with network N gives C-N. A null attribution throws
        // inside the try, and the plain channel name is kept.
        String channel = ChannelUtil.getChannelName();
        try {
            AdjustAttribution attribution = Adjust.getAttribution();
            Log.e("归因", attribution.network);
            if (!attribution.network.equals("Organic")) {
                String afChannel = attribution.network;
                channel = channel + "-" + afChannel;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // 项目URL地址
        String projectUrl = AppConfig.getBaseUrl();
        String versionCode = VersionUtil.getVersionName(PlatformActivity.this);// APP版本号
        Log.e("PlatformActivity", "initWebView: " + projectUrl + "?" + channel + "&version=" + versionCode + "&random=" + randomSuffix + "#/");
        // Builds base?channel&version=V&random=R#/. The channel is a bare query key with no value,
        // and #/ selects the root route of the page's hash router.
        webView.loadUrl(AppConfig.getBaseUrl() + "?" + channel + "&version=" + VersionUtil.getVersionName(PlatformActivity.this) + "&random=" + randomSuffix + "#/");
    }

    /**
     * Turns on JavaScript, DOM storage, databases and the app cache, sets the zoom and layout
     * options, and registers the bridge object. The bridge object forwards page calls to
     * nativeHandler.
     */
    public void configureWebSettings(JsBridge.NativeHandler nativeHandler) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        // Starts at 49 percent scale; together with the wide viewport and overview mode below,
        // this decides how the page first fits the screen.
        webView.setInitialScale(49);
        webView.getSettings().setTextZoom(100);

        webView.requestFocusFromTouch();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets media start without a tap. The call is guarded because the setting exists only
            // from API 17.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setDomStorageEnabled(true);//保存本地数据
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(webView.getContext().getCacheDir().getAbsolutePath());
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);//5MB

        webSettings.setJavaScriptEnabled(true);//允许js
        webSettings.setBlockNetworkImage(false);//不屏蔽网络图片
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //加载https页面中显示http图片
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setSupportZoom(true);//设置页面可缩放
        webSettings.setBuiltInZoomControls(true);//启用可缩放功能
        webSettings.setDisplayZoomControls(false);//不显示缩放按钮
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //允许WebView访问文件
        webSettings.setAllowFileAccess(true);
        //适配安卓4.4版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Images load automatically on 4.4 and later; older versions defer them.
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setNeedInitialFocus(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        //绑定jsbridge
        webView.addJavascriptInterface(new JsBridge().bind(nativeHandler), "bangcasinointerface");

        // Web databases are kept in the app-private db directory.
        String appCachePath = getApplicationContext().getDir("db", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(appCachePath);
    }

    /**
     * Shows the text in a dialog that can be closed only with OK, because back-press cancel is
     * turned off.
     */
    public void showAlertDialog(String jsonString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformActivity.this);
        builder.setTitle("Flavors");
        builder.setMessage(jsonString);
        //设置点击后无法通过点击返回按钮取消对话框的显示
        builder.setCancelable(false);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        //创建并显示对话框
        builder.create().show();
    }

    /**
     * Reads the file line by line and appends a newline after each line, so the text a then b
     * comes back as a, newline, b, newline. A directory, a missing file or any read error gives an
     * empty string, which callers treat as no file.
     */
    public String readTextFile(String fileName) {
        File file = new File(fileName);
        String result = "";
        if (file.isDirectory()) {
            Log.d("TestFile", "The File doesn't not exist.");
        } else {
            try {
                InputStream inputStream = new FileInputStream(file);
                //将读取的字节转化为字符
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                //将字符装入缓冲区
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    //拼接下一次读取到的一行字符串
                    result += line + "\n";
                }
                inputStream.close();
            } catch (Exception e) {
                result = "";
            }
        }
        return result;
    }

    // bridge callback native
    @Override
    public String getUserIdentity() {
        // Returns the stored client id and this device's UUID as one JSON string for page script.
        String clientId = CredentialStore.getClientId();
        UUID uuid = DeviceIdProvider.from(MyApp.getAppContext()).getUuid();
        UserIdentity userIdent = new UserIdentity(clientId, uuid);
        return JSON.toJSONString(userIdent);
    }

    @Override
    public String getAppVersion() {   // 获取APP版本号
        // Returns null when the package lookup fails.
        PackageManager manager = getBaseContext().getPackageManager();
        String versionName = null;
        try {
            PackageInfo info = manager.getPackageInfo(getBaseContext().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void exitApp() {   // 退出
        this.finish();
    }

    @Override
    public void initWebContainer(String url) {   // WEB容器
        // Hands the URL to the shared WebContainer instance; onCreate calls it with the base URL
        // before any UI is built.
        WebContainer.getInstance().load(url);
    }

    @Override
    public void showLoading() {   // 显示加载动画
        // Relies on loadingLayout having been found by the startup timer. It shows the overlay
        // again and animates a fresh bar from 1, one step per 100 ms, so it takes about 10 s to
        // reach 100 and stops at 101. The overlay stays visible until closeLoading hides it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.VISIBLE);
                setAnimProgress(PlatformActivity.this, 1);
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        if (getAnimProgress(PlatformActivity.this) <= 100) {
                            updateProgressBar(PlatformActivity.this, getAnimProgress(PlatformActivity.this));
                            incrementAnimProgress(PlatformActivity.this);
                        } else {
                            timer.purge();
                            timer.cancel();
                        }
                    }
                }, 0, 100);
            }
        });
    }

    @Override
    public void closeLoading() {// 关闭启动动画
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting 100 makes a running showLoading timer draw 100 once, move to 101 and
                // cancel on its next tick.
                setAnimProgress(PlatformActivity.this, 100);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void reportUserOrder(String event) {   // 上报事件(Adjust)
        // Parses userId and date from the JSON and sends a fixed Adjust event with userId as a
        // callback parameter and date as the order id. A blank argument sends nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ChannelUtil.isBlank(event)) {
                    JSONObject param = JSON.parseObject(event);
                    String date = param.getString("date");
                    String userId = param.getString("userId");
                    AdjustEvent adjustEvent = new AdjustEvent("m15hga");
                    adjustEvent.addCallbackParameter("userId", userId);
                    adjustEvent.setOrderId(date);
                    Adjust.trackEvent(adjustEvent);
                }
            }
        });
    }

    @Override
    public void callPhone(String tel) {   // 拨打电话
        // A blank number shows the ShareError toast instead of dialling.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ChannelUtil.isBlank(tel)) {
                    ShareUtil.callPhone(PlatformActivity.this, tel);
                } else {
                    Toast.makeText(PlatformActivity.this, "ShareError", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void reportOrder() {   // 上报事件(Adjust)
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sends a fixed Adjust event whose order id is always 1.
                AdjustEvent adjustEvent = new AdjustEvent("ap3a3x");
                adjustEvent.setOrderId("1");
                Adjust.trackEvent(adjustEvent);
            }
        });
    }

    @Override
    public void handleCode(String code) {
        if (code.equals("5")) {
            loadConfigFile();
        }
    }

    @Override
    public void openInstagram(String insId) {   // Instagram主页
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ChannelUtil.isBlank(insId)) {
                    Log.d("ins", insId);
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri contentUrl = Uri.parse(insId);
                        intent.setData(contentUrl);
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                    }
                }
                Toast.makeText(PlatformActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void openTelegram(String id) {    // 跳转Telegram
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ChannelUtil.isBlank(id)) {
                    Log.d("telegram", id);
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri contentUrl = Uri.parse(id);
                        intent.setData(contentUrl);
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                    }
                }
                Toast.makeText(PlatformActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void openWhatsApp(String phone) {   // 跳转WhatsApp
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ChannelUtil.isBlank(phone)) {
                    Log.d("whatsApp", phone);
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri contentUrl = Uri.parse(phone);
                        intent.setData(contentUrl);
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                    }
                }
                Toast.makeText(PlatformActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void openExternalLink(String url) { // 用浏览器打开链接
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ChannelUtil.isBlank(url)) {
                    Log.d("ins", url);
                    try {
                        Intent intent;
                        if (url.indexOf("otravel://betting/entrance") != -1) {
                            if (isPackageInstalled(getBaseContext(), "team.opay.pay")) {
                                PackageManager packageManager = MyApp.instance.getPackageManager();
                                intent = packageManager.getLaunchIntentForPackage("team.opay.pay");
                            } else {
                                intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri contentUrl = Uri.parse("https://go.onelink.me/app/d1207d3e");
                                intent.setData(contentUrl);
                                if (isPackageInstalled(getBaseContext(), "com.android.browser")) {
                                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                                }
                                startActivity(intent);
                                return;
                            }
                        } else {
                            intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri contentUrl = Uri.parse(url);
                            intent.setData(contentUrl);
                            if (isPackageInstalled(getBaseContext(), "com.android.browser")) {
                                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                            }
                        }
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                    }
                }
                Toast.makeText(PlatformActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void reportUserInfo(String jsonString) { // 上报用户信息(Adjust)
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ChannelUtil.isBlank(jsonString)) {
                    JSONObject param = JSON.parseObject(jsonString);
                    String userId = param.getString("userId");
                    String country = param.getString("country");
                    String payment = param.getString("payment");
                    AdjustEvent adjustEvent = new AdjustEvent("v1voca");
                    adjustEvent.addCallbackParameter("userId", userId);
                    adjustEvent.addCallbackParameter("country", country);
                    adjustEvent.addCallbackParameter("payment", payment);
                    Adjust.trackEvent(adjustEvent);
                }
            }
        });
    }

    @Override
    public void loginFacebook() {   // Facebook登录
        checkFacebookLogin();
    }

    @Override
    public void openTwitter(String twitterId) {   // 跳转Twitter
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ChannelUtil.isBlank(twitterId)) {
                    Log.d("twitter", twitterId);
                    try {
                        String url="twitter://user?screen_name="+twitterId;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri contentUrl = Uri.parse(url);
                        intent.setData(contentUrl);
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri contentUrl = Uri.parse("https://twitter.com/" + twitterId);
                            intent.setData(contentUrl);
                            startActivity(intent);
                            return;
                        } catch (Exception e2) {

                        }
                    }
                }
                Toast.makeText(PlatformActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void openFacebook(String facebookId) {   // 跳转Facebook
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("facebook", facebookId);
                if (!ChannelUtil.isBlank(facebookId)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri contentUrl = Uri.parse("fb://facewebmodal/f?href=" + facebookId);
                        intent.setData(contentUrl);
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri contentUrl = Uri.parse(facebookId);
                            intent.setData(contentUrl);
                            startActivity(intent);
                            return;
                        } catch (Exception e2) {

                        }
                    }
                }
                Toast.makeText(PlatformActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void logoutFacebook(){   // 注销facebook登录
        LoginManager.getInstance().logOut();
    }
    @Override
    public void shareToTarget(String jsonString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ChannelUtil.isBlank(jsonString)) {
                    JSONObject param = JSON.parseObject(jsonString);
                    String shareLink = param.getString("url");
                    String shareTitle = param.getString("desc");
                    if (!ChannelUtil.isBlank(shareLink)) {
                        String content;
                        if (ChannelUtil.isBlank(shareTitle)) {
                            content = shareLink;
                        } else {
                            content = shareTitle + "\n" + shareLink;
                        }
                        shareLinkToTargetOn(PlatformActivity.this, content);
                    }
                } else {
                    Toast.makeText(PlatformActivity.this, "ShareError", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void shareInApp(String jsonString) {   // APP本地分享
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ChannelUtil.isBlank(jsonString)) {
                    JSONObject param = JSON.parseObject(jsonString);
                    String shareLink = param.getString("url");
                    String shareTitle = param.getString("desc");
                    if (!TextUtils.isEmpty(shareLink)) {
                        showShareDialogOn(PlatformActivity.this, shareLink, shareTitle);
                    }
                } else {
                    Toast.makeText(PlatformActivity.this, "ShareError", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void reportEvent() {   // 上报事件(Adjust)
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdjustEvent adjustEvent = new AdjustEvent("n5as1s");
                Adjust.trackEvent(adjustEvent);
            }
        });
    }

    @Override
    public void openSms(String jsonString) {   // 打开手机信息
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ChannelUtil.isBlank(jsonString)) {
                    JSONObject param = JSON.parseObject(jsonString);
                    //获取电话号码和短信内容
                    String number = param.getString("number");
                    String desc = param.getString("desc");
                    Intent mmsIntent = new Intent(Intent.ACTION_SENDTO);
                    mmsIntent.setData(TextUtils.isEmpty(number) ? Uri.parse("smsto:") : Uri.parse("smsto:" + number));
                    if (!ChannelUtil.isBlank(desc)) {
                        mmsIntent.putExtra("sms_body", desc);  //短信内容
                    }
                    startActivity(mmsIntent);
                } else {
                    Toast.makeText(PlatformActivity.this, "ShareError", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void shareDefault(String jsonString) {   // APP默认分享
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ChannelUtil.isBlank(jsonString)) {
                    JSONObject param = JSON.parseObject(jsonString);
                    String shareLink = param.getString("url");
                    String shareTitle = param.getString("desc");
                    if (!ChannelUtil.isBlank(shareLink)) {
                        String content;
                        if (ChannelUtil.isBlank(shareTitle)) {
                            content = shareLink;
                        } else {
                            content = shareTitle + "\n" + shareLink;
                        }
                        shareLinkDefaultOn(PlatformActivity.this, content);
                    }
                } else {
                    Toast.makeText(PlatformActivity.this, "ShareError", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void shareSilently(String jsonString) {   // Facebook直接分享
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ChannelUtil.isBlank(jsonString)) {
                    JSONObject param = JSON.parseObject(jsonString);
                    String shareLink = param.getString("url");
                    String shareTitle = param.getString("desc");
                    if (!ChannelUtil.isBlank(shareLink)) {
                        String content;
                        if (ChannelUtil.isBlank(shareTitle)) {
                            content = shareLink;
                        } else {
                            content = shareTitle + "\n" + shareLink;
                        }
                        shareLinkSilentlyOn(PlatformActivity.this, content);
                    }
                } else {
                    Toast.makeText(PlatformActivity.this, "ShareError", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void setCredentials(String kibanaConfig) {   // 设置token和secretKey
        JSONObject param = JSON.parseObject(kibanaConfig);
        String token = param.getString("token");
        String secretKey = param.getString("secretKey");

        CredentialStore.setToken(token);
        CredentialStore.setSecretKey(secretKey);
    }

    // 推特分享
    @Override
    public void shareToBrowser(String jsonString){
        // Uses the same content rule as shareToTarget but sends the result to the Twitter share.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ChannelUtil.isBlank(jsonString)) {
                    JSONObject param = JSON.parseObject(jsonString);
                    String shareLink = param.getString("url");
                    String shareTitle = param.getString("desc");
                    if (!ChannelUtil.isBlank(shareLink)) {
                        String content ;
                        if (ChannelUtil.isBlank(shareTitle)) {
                            content = shareLink;
                        } else {
                            content = shareTitle + "\n" + shareLink;
                        }
                        shareLinkToBrowserOn(PlatformActivity.this, content);
                    }
                } else {
                    Toast.makeText(PlatformActivity.this, "ShareError", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 跳转推特分享
    public final void shareLinkToBrowser(String content) {
        ShareUtil.shareToTwitter(content, "");
    }

    // 应用分享(推特)
    public static void shareLinkToBrowserOn(PlatformActivity activity, String content) {
        // Each static ...On helper just forwards to the matching instance method on the given
        // activity; the bridge Runnables call these helpers.
        activity.shareLinkToBrowser(content);
    }


    // 默认直接分享
    public final void shareLinkSilently(String content) {
        ShareUtil.shareToFacebook(content, "", null);
    }

    // 默认直接分享
    public static void shareLinkSilentlyOn(PlatformActivity activity, String content) {
        activity.shareLinkSilently(content);
    }

    // 默认分享
    public final void shareLinkDefault(String content) {
        ShareUtil.shareToWhatsapp(content, "");
    }

    // 默认分享
    public static void shareLinkDefaultOn(PlatformActivity activity, String content) {
        activity.shareLinkDefault(content);
    }

    // 分享(Telegram)
    public final void shareLinkToTarget(String content) {
        ShareUtil.shareToTelegram(content, "");
    }

    // 分享(Telegram)
    public static void shareLinkToTargetOn(PlatformActivity activity, String content) {
        activity.shareLinkToTarget(content);
    }

    // 应用内分享
    public final void displayShareDialog(String shareUrl, String messageInfo) {
        if (!ChannelUtil.isBlank(messageInfo)) {
            shareUrl = messageInfo + "\n" + shareUrl;
        }
        if (null == this.shareDialog) {
            this.shareDialog = new ShareDialog(this);
        }
        if (!ChannelUtil.isBlank(shareUrl)) {
            this.shareDialog.setShareText(shareUrl);
        }
        this.shareDialog.show();
    }

    // 应用内分享
    public static void showShareDialogOn(PlatformActivity activity, String shareUrl, String messageInfo) {
        activity.displayShareDialog(shareUrl, messageInfo);
    }

    public static void updateProgressBar(PlatformActivity activity, int value) {
        activity.setProgressOnUi(value);
    }

    public static int getAnimProgress(PlatformActivity activity) {
        return activity.animProgress;
    }

    public static int incrementAnimProgress(PlatformActivity activity) {
        // Post-increment: returns the value before the increase, so a call at 100 returns 100 and
        // leaves 101.
        return activity.animProgress++;
    }

    public static int setAnimProgress(PlatformActivity activity, int value) {
        return activity.animProgress = value;
    }

    /**
     * Returns false for a null or empty name and for any package the package manager cannot find.
     */
    public static boolean isPackageInstalled(Context context, String str) {
        if (null == str || str.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(str, 0);
        } catch (PackageManager.NameNotFoundException unused) {
        }
        return null != packageInfo;
    }

    public static ProgressBar getProgressBar(PlatformActivity activity) {
        return activity.progressBar;
    }

    /**
     * Moves the bar one step per call, but never past maxPageProgress. It returns true exactly
     * once: when progress reaches 100, or after 240 calls (about 24 s at 100 ms). Even an instant
     * page load needs 100 ticks, about 10 s, to finish; with maxPageProgress stuck at 30, the bar
     * stops at 30 until the tick limit ends it.
     */
    public Boolean advanceProgress(ProgressBar progressBar) {
        if (progressComplete) {
            return false;
        }
        this.tickCount++;
        if (progress < maxPageProgress) {
            progress += 1;
        }
        progressBar.setProgress((progress > 100) ? 100 : progress);
        if (progress < 100 && tickCount < 240) {
            return false;
        }

        progressComplete = true;
        return true;
    }

    public static Handler getHideHandler(PlatformActivity activity) {
        return activity.hideHandler;
    }

    public static RelativeLayout getLoadingLayout(PlatformActivity activity) {
        return activity.loadingLayout;
    }

    public static RelativeLayout setLoadingLayout(PlatformActivity activity, RelativeLayout view) {
        return activity.loadingLayout = view;
    }

    public static PlatformActivity getActivity(PlatformActivity activity) {
        return activity.activity;
    }

    public final void setProgressOnUi(int value) {
        // showLoading's timer calls this from a background thread, so the bar update is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //进度条更新
                getProgressBar(PlatformActivity.this).setProgress(value);
            }
        });
    }

    /**
     * The maximum only grows; a report of 40 followed by 20 keeps 40.
     */
    public void updateMaxProgress(int value) {
        if (value > maxPageProgress) {
            maxPageProgress = value;
        }
    }

    /**
     * With a valid, unexpired token, the token and user id go straight to the page without
     * updating CredentialStore. Otherwise a read-permission login starts, and its result comes
     * back through onActivityResult to the callback registered in initFacebookLogin.
     */
    public void checkFacebookLogin() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            String fbUserId = accessToken.getUserId();
            String fbToken = accessToken.getToken();
            Log.e("fbl", "fu" + fbUserId);
            runOnUiThread(new Runnable() {
                public void run() {
                    webView.loadUrl("javascript:loginByAndroidFacebook('" + fbToken + "','" + fbUserId + "')");
                }
            });
        } else {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        }
    }
}
