// Replacement for the outside web container: the one shared container that loads a page ahead
// of the WebView, on a background thread. A failure is logged, never thrown.
package webcontainer;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebContainer {
    public static final String TAG = "WebContainer";
    public static final WebContainer instance = new WebContainer();

    // The last page loaded and its address
    public volatile String url;
    public volatile String page;

    public static WebContainer getInstance() {
        return instance;
    }

    public void load(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                        page = out.toString("UTF-8");
                        WebContainer.this.url = url;
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    Log.w(TAG, "load failed: " + url, e);
                }
            }
        }).start();
    }
}
