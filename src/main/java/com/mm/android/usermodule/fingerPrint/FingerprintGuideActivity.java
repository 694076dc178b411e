/*
 * Lays out a generic dialog from the bundle under "HELP_TO_ACT" and routes its two buttons by the
 * string "Flag". A click on either button ends the activity. Before that, the right button runs
 * the action the flag selects, and the left button may post a cancel over EventBus. The flag is
 * read once in onCreate and kept for the clicks.
 */
package com.mm.android.usermodule.fingerPrint;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.account.FingerprintEvent;
import com.mm.android.usermodule.R;

import org.greenrobot.eventbus.EventBus;

/**
 * A fingerprint prompt laid out from the "HELP_TO_ACT" bundle FingerprintLauncher builds (icon,
 * title, tips, button texts; empty ones are hidden). Either button closes it; what the right
 * button does depends on the bundle's "Flag".
 */
public class FingerprintGuideActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Never null, because it is read with an empty default; that also keeps the string switch in
     * onConfirm from throwing. An unknown or empty flag makes the right button only close the
     * dialog.
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        Bundle bundle = getIntent().getBundleExtra("HELP_TO_ACT");
        // With no bundle, every lookup below misses, so the icon, title, tip and both buttons are
        // hidden and the flag is empty.
        if (bundle == null) {
            bundle = new Bundle();
        }
        flag = bundle.getString("Flag", "");
        ImageView icon = (ImageView) findViewById(R.id.common_icon);
        // A missing key gives 0, which is treated as no icon.
        int iconRes = bundle.getInt("commonIcon");
        if (iconRes == 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(iconRes);
        }
        setTextOrHide(R.id.common_title, bundle.getString("commonTitle"));
        setTextOrHide(R.id.common_tip, bundle.getString("commonTips"));
        // The click listener is attached even when the button is hidden for empty text.
        setTextOrHide(R.id.common_left_btn, bundle.getString("commonLeftBtnText")).setOnClickListener(this);
        setTextOrHide(R.id.common_right_btn, bundle.getString("commonRightBtnText")).setOnClickListener(this);
    }

    private TextView setTextOrHide(int id, String text) {
        TextView view = (TextView) findViewById(id);
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_right_btn) {
            onConfirm();
        } else if ("VERIFY_FINGERPRINT".equals(flag) || "TRY_AGAIN".equals(flag)) {
            // Only the left button reaches here. For the verify and retry flags it posts a cancel
            // so subscribers learn that the prompt was dismissed.
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.FINGERPRINT_CANCEL));
        }
        finish();
    }

    private void onConfirm() {
        // For example, flag "third" with a tap on the right button opens the system settings in a
        // new task and then closes the dialog.
        switch (flag) {
            case "first":
                ARouter.getInstance().build("/UserModule/activity/AccountSafetyActivity")
                        .withBoolean("FROM_FINGER_GUIDE", true).navigation(this);
                break;
            case "third":
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case "FORBIT_FINGERPRINT":
                EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.FINGERPRINT_CLOSE_SUCCESS));
                break;
            default:
                break;
        }
    }
}
