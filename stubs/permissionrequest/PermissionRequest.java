// Replacement for the outside permission request; hands on to androidx.core's ActivityCompat.
package permissionrequest;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionRequest {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
