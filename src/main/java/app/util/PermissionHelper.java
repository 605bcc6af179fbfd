/*
 * Wraps a reactive permission-request library so that callers get a plain callback for each
 * permission result, tagged with their own request code and a numeric status.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;

import permissions.PermissionRequest;
import permissions.PermissionResult;

import io.reactivex.functions.Consumer;

public class PermissionHelper {

    @SuppressLint("CheckResult")
    public static void requestPermissions(Activity activity, String[] permissions, final int requestCode, final PermissionCallback callback) {
        PermissionRequest request = new PermissionRequest(activity);
        if (permissions != null && permissions.length != 0) {
            request.requestPermissions(permissions).subscribe(new Consumer<PermissionResult>() {
                @Override
                public void accept(PermissionResult result) throws Exception {
                    if (callback != null) {
                        // 1 = granted; 2 and 3 = not granted
                        int status = result.granted ? 1 : (result.permanentlyDenied ? 2 : 3);
                        callback.onResult(requestCode, status, result.permission);
                    }

                }
            });
        }
    }

    public interface PermissionCallback {
        void onResult(int requestCode, int status, String permission);
    }
}
