/*
 * Shows a full-width share sheet with six options for the text given to setShareText. Tapping any
 * of the first five options asks for storage permission through PermissionHelper. When a grant is
 * reported, the tapped view travels in a Message to messageHandler, and handleOption then picks
 * the ShareUtil call for that option with an empty image path. The sixth option copies the text to
 * the clipboard and changes which views are visible. Every share and the copy read shareText when
 * they run, so it should be set before a tap.
 */
package app.share;

import app.content.ShareContent;
import app.util.PermissionHelper;
import app.util.ShareUtil;
import app.util.ToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvizo.gp.MyApp;
import com.garvizo.gp.R;
import com.facebook.OooO0O0_2;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ShareDialog extends Dialog {
    public Activity activity;
    public TextView titleView;
    public View cancelView;
    public LinearLayout optionOneLayout;
    public LinearLayout optionTwoLayout;
    public LinearLayout optionThreeLayout;
    public LinearLayout optionFourLayout;
    public LinearLayout optionFiveLayout;
    public LinearLayout optionSixLayout;
    /**
     * Starts as null; shareToFacebook hands it to ShareUtil unchanged.
     */
    public ShareContent shareOptions = null;
    public TextView copyText;
    public ImageView iconView;
    public TextView actionText;
    /**
     * Read when a share or copy runs, so a later setShareText call affects the next tap.
     */
    public String shareText;
    public FirebaseAnalytics analytics;
    // Runs the chosen share option on the main thread once permission is granted
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {
            // The handler is built in a field initialiser with the no-argument constructor, so its
            // messages run on the Looper of the thread that created the dialog; the empty string
            // is the image path that every share started here receives.
            handleOption((View)message.obj, "");
        }
    };
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Any of the five share layouts goes to invokeShare; only the sixth is handled
                // inline, and any other view does nothing.
                if(!view.equals(ShareDialog.this.optionOneLayout) && !view.equals(ShareDialog.this.optionThreeLayout) && !view.equals(ShareDialog.this.optionFourLayout) &&
                        !view.equals(ShareDialog.this.optionFiveLayout) && !view.equals(ShareDialog.this.optionTwoLayout)) {
                    if(view.equals(optionSixLayout)) {
                        // The copy happens only when the application context returns a clipboard
                        // service; the manager itself is then taken from the dialog's context.
                        if(MyApp.appContext.getSystemService(Context.CLIPBOARD_SERVICE) != null) {
                            ClipboardManager clipboardManager = (ClipboardManager)ShareDialog.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setText(ShareDialog.this.shareText);
                            ToastUtil.showMessage("Copyed Successfully.");

                            // After a copy, the title, option four, the copy label and option six
                            // are hidden, and option three, the icon and the action text are
                            // shown.
                            ShareDialog.this.titleView.setVisibility(View.GONE);
                            ShareDialog.this.optionFourLayout.setVisibility(View.GONE);
                            ShareDialog.this.copyText.setVisibility(View.GONE);
                            ShareDialog.this.optionSixLayout.setVisibility(View.GONE);
                            ShareDialog.this.optionThreeLayout.setVisibility(View.VISIBLE);
                            ShareDialog.this.iconView.setVisibility(View.VISIBLE);
                            ShareDialog.this.actionText.setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    invokeShare(view);
                }
            }catch(Exception e){

            }
        }
    };

    /**
     * コンストラクタ
     */
    public ShareDialog(Context context) {
        super(context, R.style.Theme_dialog);
        OooO0O0_2.OooOoOO(context.getApplicationContext());
        // The context must be an Activity or this cast throws; the activity is needed later for
        // the window size and the permission request.
        this.activity = (Activity)context;
        // The layout is set before any findViewById so that the lookups below find its views.
        this.setContentView(R.layout.activity_share);
        this.analytics = FirebaseAnalytics.getInstance(this.activity);
        this.titleView = this.findViewById(R.id.titleView);
        this.cancelView = this.findViewById(R.id.cancelView);
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDialog.this.dismiss();
            }
        });
        this.optionOneLayout = this.findViewById(R.id.optionOneLayout);
        this.optionTwoLayout = this.findViewById(R.id.optionTwoLayout);
        this.optionThreeLayout = this.findViewById(R.id.optionThreeLayout);
        this.optionFourLayout = this.findViewById(R.id.optionFourLayout);
        this.optionFiveLayout = this.findViewById(R.id.optionFiveLayout);
        this.optionSixLayout = this.findViewById(R.id.optionSixLayout);
        this.copyText = this.findViewById(R.id.copyText);
        this.iconView = this.findViewById(R.id.iconView);
        this.actionText = this.findViewById(R.id.actionText);
        // All six option layouts share one listener, which tells them apart by the clicked view.
        this.optionOneLayout.setOnClickListener(this.clickListener);
        this.optionTwoLayout.setOnClickListener(this.clickListener);
        this.optionThreeLayout.setOnClickListener(this.clickListener);
        this.optionFourLayout.setOnClickListener(this.clickListener);
        this.optionFiveLayout.setOnClickListener(this.clickListener);
        this.optionSixLayout.setOnClickListener(this.clickListener);
        // Touches outside the dialog do not close it; the cancel view dismisses it.
        this.setCanceledOnTouchOutside(false);

        // ダイアログのサイズを設定
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Makes the dialog as wide as the display, centred.
        params.width = display.getWidth();
        params.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(params);
    }

    /**
     * Option four shares the same way as option three. Option six and unknown views do nothing
     * here. When called from messageHandler, imagePath is always empty.
     */
    public final void handleOption(View v, String imagePath) {
        // Views are matched with equals against the layout fields, which for views means the same
        // object.
        if(v.equals(this.optionOneLayout)) {
            this.shareToWhatsapp(imagePath);
        }else if(v.equals(this.optionThreeLayout)) {
            this.shareToFacebook(imagePath);
        }else if(v.equals(this.optionFourLayout)) {
            this.shareToFacebook(imagePath);
        }else if(v.equals(this.optionFiveLayout)) {
            this.shareToTwitter(imagePath);
        }else if(v.equals(this.optionTwoLayout)) {
            this.shareToTelegram(imagePath);
        }
    }

    public final void shareToWhatsapp(String imagePath) {
        ShareUtil.shareToWhatsapp(this.shareText, imagePath);
    }

    public final void shareToTelegram(String imagePath) {
        ShareUtil.shareToTelegram(this.shareText, imagePath);
    }

    public final void shareToFacebook(String imagePath) {
        ShareUtil.shareToFacebook(this.shareText, imagePath, this.shareOptions);
    }

    public final void shareToTwitter(String imagePath) {
        ShareUtil.shareToTwitter(this.shareText, imagePath);
    }

    public void setShareText(String shareText){
        this.shareText = shareText;
    }

    // Asks for storage permission (request code 8) and shares once it is granted
    public final void invokeShare(final View view){
        PermissionHelper.requestPermissions(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 8,
                new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(int requestCode, int result, String message) {
                // Only request code 8 with result 1 leads to a share, and any other outcome drops
                // the tap. Posting the view through messageHandler makes the share run on the
                // handler's thread, whatever thread calls back.
                if(requestCode == 8 && result == 1) {
                    Message handlerMessage = new Message();
                    handlerMessage.obj = view;
                    ShareDialog.this.messageHandler.sendMessage(handlerMessage);
                }
            }
        });
    }
}
