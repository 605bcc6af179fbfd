/*
 * Covers bridge calls that need a runtime permission before they act. grant approves permissions
 * in advance, so the job runs at once. Without that, the activity requests the permission and
 * answer replays the system's reply, after which the job either runs or shows a toast. Share
 * checks reuse BridgeTest's helpers, and a TemporaryFolder holds the config file.
 */
package com.garvizo.gp;

import static com.garvizo.gp.BridgeTest.assertSent;
import static com.garvizo.gp.BridgeTest.bridge;
import static com.garvizo.gp.BridgeTest.nextStarted;
import static com.garvizo.gp.BridgeTest.toastMessage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.share.ShareDialog;

// Jobs that ask for a permission first: call, config file, share dialog
@RunWith(RobolectricTestRunner.class)
public class PermissionJobsTest {
    /**
     * Gives each test a fresh folder, deleted afterwards, so file contents never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static void grant(String... permissions) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    // The system's answer to the last permission request, delivered as the system does
    public static void answer(PlatformActivity activity, int grantResult) {
        // Only the last request is answered, with the same result for every permission it named.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grantResult);
        // Robolectric records the permission request as an activity started for result with
        // ACTION_REQUEST_PERMISSIONS; the assertion confirms that this is the intent being
        // answered.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        // Feeding the results back through receiveResult reaches the activity's permission
        // callback for that request, and the idle then runs any work the callback posted.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK,
                new Intent(ask).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callPhoneCallsOnceGranted() throws Exception {
        // The permission is granted beforehand, so the call starts without any request.
        grant(Manifest.permission.CALL_PHONE);
        bridge(AppStart.launch()).callPhone("555123");
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:555123"), call.getData());
    }

    @Test
    public void callPhoneDeniedSaysWhyAndBlankIsAnError() throws Exception {
        PlatformActivity activity = AppStart.launch();
        bridge(activity).callPhone("555123");
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answer(activity, PackageManager.PERMISSION_DENIED);
        // A denial without a rationale shows the cusotmer_message text.
        assertEquals(activity.getString(R.string.cusotmer_message), toastMessage());

        // With the rationale flag set, a second denial shows permission_denied instead, so the
        // message depends on whether the system would show a rationale.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        bridge(activity).callPhone("555123");
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.permission_denied), toastMessage());

        // A blank number gives the "ShareError" toast.
        bridge(activity).callPhone("");
        assertEquals("ShareError", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configFileIsShownWhenStorageIsGranted() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(folder.getRoot(), "com.banggame.platform.txt");
        Files.write(file.toPath(), "{\"flavor\":\"gp\"}".getBytes());
        // The app builds the file path from this system property, so pointing it at the temp
        // folder, with a trailing slash, makes it read the test file.
        ShadowSystemProperties.override("ro.prebuilt.path", folder.getRoot().getPath() + "/");
        bridge(AppStart.launch()).handleCode("5");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Flavors", shadowOf(dialog).getTitle().toString());
        // The dialog shows the file's lines, each followed by a newline.
        assertEquals("{\"flavor\":\"gp\"}\n", shadowOf(dialog).getMessage().toString());

        // An empty file gives the same toast as an absent one.
        Files.write(file.toPath(), new byte[0]);
        bridge(AppStart.launch()).handleCode("5");
        assertEquals("File does not exist.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configFileAsksForStorageWhenNotGranted() throws Exception {
        PlatformActivity activity = AppStart.launch();
        // Code 4 requests no permission; only code 5 reaches the config file job.
        bridge(activity).handleCode("4");
        assertNull(shadowOf(activity).getLastRequestedPermission());
        bridge(activity).handleCode("5");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The storage request uses request code 1, and no dialog appears until the permissions are
        // granted.
        assertEquals(1, request.requestCode);
        assertArrayEquals(PlatformActivity.storagePermissions, request.requestedPermissions);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shareDialogOptionSharesAfterTheGrant() throws Exception {
        PlatformActivity activity = AppStart.launch();
        // shareInApp opens a ShareDialog instead of sending directly.
        bridge(activity).shareInApp("{\"url\":\"https://localhost/r/1\",\"desc\":\"Join me\"}");
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Option two first asks for write storage, and sends to Telegram only after answer grants
        // it.
        dialog.optionTwoLayout.performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertSent("org.telegram.messenger", "Join me\nhttps://localhost/r/1");

        // With the permission already held, the remaining options send at once; options three and
        // four both go to Facebook.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View[] options = {dialog.optionOneLayout, dialog.optionThreeLayout, dialog.optionFourLayout, dialog.optionFiveLayout};
        String[] apps = {"com.whatsapp", "com.facebook.katana", "com.facebook.katana", "com.twitter.android"};
        for (int i = 0; i < options.length; i++) {
            options[i].performClick();
            // Runs anything the click posted before the next intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertSent(apps[i], "Join me\nhttps://localhost/r/1");
        }

        dialog.cancelView.performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void shareDialogCopyPutsTheTextOnTheClipboard() throws Exception {
        PlatformActivity activity = AppStart.launch();
        bridge(activity).shareInApp("{\"url\":\"https://localhost/r/1\"}");
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        // Copy needs no permission; without desc, the clipboard holds the url alone.
        dialog.optionSixLayout.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://localhost/r/1", clipboard.getText().toString());
        assertEquals("Copyed Successfully.", toastMessage());
        // After copying, the dialog swaps its title and copy option for an icon and a message.
        assertEquals(View.GONE, dialog.titleView.getVisibility());
        assertEquals(View.GONE, dialog.optionSixLayout.getVisibility());
        assertEquals(View.VISIBLE, dialog.iconView.getVisibility());
        assertEquals(View.VISIBLE, dialog.actionText.getVisibility());
    }
}
