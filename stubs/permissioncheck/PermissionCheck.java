// Replacement for the outside permission check; hands on to androidx.core's ContextCompat.
package permissioncheck;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class PermissionCheck {
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
