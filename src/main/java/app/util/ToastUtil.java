/*
 * Shows short toasts with a custom layout from the app context. The latest toast is kept in a
 * static field so that the next call can cancel it before showing a new one.
 */
package app.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvizo.gp.MyApp;
import com.garvizo.gp.R;

public class ToastUtil {
    public static Toast toast;

    public ToastUtil() {
    }

    /**
     * Cancelling the previous toast first makes rapid calls replace each other rather than queue.
     * The message is placed at the bottom, offset 40 pixels upward.
     */
    public static void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(MyApp.instance, message, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
        }

        View view = LayoutInflater.from(MyApp.instance).inflate(R.layout.toast_message, null);
        TextView title = view.findViewById(R.id.title);
        title.setText(message);
        toast = new Toast(MyApp.instance);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 40);
        toast.show();
    }

    public static void showMessage(String message) {
        showToast(message);
    }
}
