/*
 * Starts phone calls and sends text or an image to specific messaging apps through ACTION_SEND
 * intents. callPhone goes through PermissionHelper and dials only once the call permission is
 * granted, reporting other outcomes by toast. Each share method converts a local file path to a
 * Uri with getFileUri, fills an intent aimed at one package and starts it from the application
 * context, showing a toast when the target app is missing.
 */
package app.util;

import app.content.ShareContent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.garvizo.gp.MyApp;
import com.garvizo.gp.R;

import java.io.File;

public class ShareUtil {
    public ShareUtil() {
    }

    public static void callPhone(final Activity activity, final String phoneNumber) {
        // Request code 3 is passed in and checked again in the callback, so only this request's
        // result can trigger a call. Status 1 dials the number, status 2 shows the
        // cusotmer_message text and status 3 the permission-denied text. An empty number does
        // nothing even when permission is granted.
        PermissionHelper.requestPermissions(activity, new String[]{"android.permission.CALL_PHONE"}, 3, new PermissionHelper.PermissionCallback() {
            @Override
            @SuppressLint({"MissingPermission"})
            public void onResult(int requestCode, int status, String permission) {
                if (requestCode == 3) {
                    try {
                        if (status == 1) {
                            if (TextUtils.isEmpty(phoneNumber)) {
                                return;
                            }

                            Intent intent = new Intent("android.intent.action.CALL");
                            intent.setData(Uri.parse("tel:" + phoneNumber));
                            activity.startActivity(intent);
                        } else {
                            ToastUtil.showMessage(status == 2 ? activity.getResources().getString(R.string.cusotmer_message) : activity.getResources().getString(R.string.permission_denied));
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    public static Uri getFileUri(String path) {
        if (ChannelUtil.isBlank(path)) {
            return null;
        }
        return Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(MyApp.instance, "com.bangbet.android.fileprovider", new File(path))
                : Uri.fromFile(new File(path));
    }

    public static void shareToFacebook(String text, String imagePath, ShareContent content) {
        Uri uri = getFileUri(imagePath);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setPackage("com.facebook.katana");
        if (!TextUtils.isEmpty(text)) {
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", text);
        }

        if (!TextUtils.isEmpty(imagePath) && uri != null) {
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.STREAM", uri);
        }

        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // Throws ActivityNotFoundException when the package set on the intent is not
            // installed, and that case is turned into a toast.
            MyApp.instance.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMessage("Facebook have not been installed.");
        }

    }

    /**
     * Follows the same flow as shareToFacebook, aimed at the Telegram package.
     */
    public static void shareToTelegram(String text, String imagePath) {
        Uri uri = getFileUri(imagePath);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setPackage("org.telegram.messenger");
        if (!TextUtils.isEmpty(text)) {
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", text);
        }

        if (!TextUtils.isEmpty(imagePath) && uri != null) {
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.STREAM", uri);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            MyApp.instance.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMessage("Telegram have not been installed.");
        }

    }

    /**
     * Unlike the other share methods, the image type here is image/jpeg, and the flag is added
     * with addFlags instead of replacing all flags with setFlags.
     */
    public static void shareToWhatsapp(String text, String imagePath) {
        Uri uri = getFileUri(imagePath);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setPackage("com.whatsapp");
        if (!TextUtils.isEmpty(text)) {
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", text);
        }

        if (!TextUtils.isEmpty(imagePath) && uri != null) {
            intent.setType("image/jpeg");
            intent.putExtra("android.intent.extra.STREAM", uri);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            MyApp.instance.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMessage("Whatsapp have not been installed.");
        }

    }

    /**
     * Follows the same flow as shareToFacebook, aimed at the Twitter package.
     */
    public static void shareToTwitter(String text, String imagePath) {
        Uri uri = getFileUri(imagePath);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setPackage("com.twitter.android");
        if (!TextUtils.isEmpty(text)) {
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", text);
        }

        if (!TextUtils.isEmpty(imagePath) && uri != null) {
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.STREAM", uri);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            MyApp.instance.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMessage("Twitter have not been installed.");
        }

    }
}
