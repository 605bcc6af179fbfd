// Replacement for the outside permission library: asks the system through a headless Fragment
// and hands the observer one PermissionResult for each permission.
package permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

public class PermissionRequest {
    public static final String TAG = "PermissionRequest";
    public static final int REQUEST_CODE = 42;

    public final FragmentActivity activity;
    public String[] permissions;

    public PermissionRequest(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    public PermissionRequest requestPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void subscribe(Consumer<PermissionResult> observer) {
        List<String> asked = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                deliver(observer, new PermissionResult(permission, true, false));
            } else {
                asked.add(permission);
            }
        }
        if (asked.isEmpty()) {
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.observer = observer;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(asked.toArray(new String[0]), REQUEST_CODE);
    }

    public static void deliver(Consumer<PermissionResult> observer, PermissionResult result) {
        try {
            observer.accept(result);
        } catch (Exception e) {
            Log.e(TAG, "observer failed", e);
        }
    }

    // Headless: receives the system's answer, reports it and removes itself
    public static class PermissionFragment extends Fragment {
        public Consumer<PermissionResult> observer;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                deliver(observer, new PermissionResult(permissions[i], granted,
                        !granted && !shouldShowRequestPermissionRationale(permissions[i])));
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
