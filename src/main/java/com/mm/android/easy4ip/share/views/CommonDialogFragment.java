/*
 * Shows a modal dialog whose icon, title, tip text and two button labels come from the fragment
 * arguments. The "Flag" argument decides what each button does, usually posting a ParamHolder on
 * the default EventBus, and the dialog then closes. The fragment registers on the EventBus in
 * onCreate and unregisters in onDestroy, so another component can close it by posting
 * "dismissDialog". While the dialog is shown, the host activity's window alpha is lowered to 0.7,
 * and onDismiss sets it back to 1.
 */
package com.mm.android.easy4ip.share.views;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.common.baseclass.ParamHolder;
import com.mm.android.common.inject.ViewInjector;
import com.mm.android.smartlife.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通用对话框
 */

public class CommonDialogFragment extends DialogFragment {
    private ImageView iconView;
    private TextView titleView;
    private TextView tipView;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Holds the "Flag" argument. It is null when the argument is absent, and both click handlers
     * then switch on the empty string, which falls to default and only dismisses.
     */
    private String flag;

    /**
     * Runs on the main thread because dismiss changes the fragment state. It compares by calling
     * equals on event.getText(), so it expects a non-null text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ParamHolder event) {
        if (event.getText().equals("dismissDialog")) {
            this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // repeated onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a transparent window background, only the inflated layout's own background is
        // drawn.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Outside touches are ignored, so the user closes the dialog with a button or the back
        // key.
        getDialog().setCanceledOnTouchOutside(false);

        // Set window alpha 0.7
        setWindowAlpha(0.7f);

        View view = inflater.inflate(R.layout.dialog_common, null);
        ViewInjector.inject(this, view);
        // bindViews must run before applyArguments, which calls methods on the view fields.
        bindViews(view);
        applyArguments();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Every id must exist in dialog_common, or later calls on the missing view throw a
     * NullPointerException.
     */
    private void bindViews(View view) {
        iconView = view.findViewById(R.id.common_icon);
        titleView = view.findViewById(R.id.common_title);
        tipView = view.findViewById(R.id.common_tip);
        leftButton = view.findViewById(R.id.common_left_btn);
        rightButton = view.findViewById(R.id.common_right_btn);
    }

    /**
     * With no arguments it returns early, so the button listeners are never attached and the
     * buttons do nothing when clicked.
     */
    private void applyArguments() {
        Bundle args = getArguments();
        if (args == null) return;

        int icon = args.getInt("commonIcon");
        String title = args.getString("commonTitle");
        String tip = args.getString("commonTips");
        String leftBtnText = args.getString("commonLeftBtnText");
        String rightBtnText = args.getString("commonRightBtnText");

        flag = args.getString("Flag");
        // getInt returns 0 for a missing key, so an absent "commonIcon" hides the icon, and any
        // non-zero value is used as a drawable resource id.
        if (icon == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(icon);
        }
        setTextOrHide(titleView, title);
        setTextOrHide(tipView, tip);
        setTextOrHide(leftButton, leftBtnText);
        setTextOrHide(rightButton, rightBtnText);
        bindButtonListeners();
    }

    private void bindButtonListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeftButtonClick();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightButtonClick();
            }
        });
    }

    /**
     * A null or empty text sets GONE, so the view takes no space. A button passed no label
     * disappears from the layout.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(TextView.GONE);
        } else {
            textView.setVisibility(TextView.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Set window alpha
     */
    private void setWindowAlpha(float alpha) {
        // Returns when the fragment has no activity, so the alpha change is skipped instead of
        // failing.
        if (getActivity() == null) {
            return;
        }

        // Changes the activity's window, not the dialog's, so the screen behind the dialog becomes
        // translucent.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);
    }

    /**
     * Both "verifyFingerprint" and "tryAgain" post "cancleVerifyFingerprint". Whatever the flag,
     * the dialog is dismissed afterwards.
     */
    private void onLeftButtonClick() {
        switch (flag == null ? "" : flag) {
            case "verifyFingerprint":
                EventBus.getDefault().post(new ParamHolder("cancleVerifyFingerprint"){});
                break;
            case "tryAgain":
                EventBus.getDefault().post(new ParamHolder("cancleVerifyFingerprint"){});
                break;
            case "openFingerprint":
                EventBus.getDefault().post(new ParamHolder("showSettingAccountTip"){});
                break;
            case "notOpenFingerprint":
                EventBus.getDefault().post(new ParamHolder("notOpenFingerprint") {
                });
                break;
            default:
                break;

        }

        CommonDialogFragment.this.dismiss();

    }

    /**
     * "verifyFingerprint" and "tryAgain" post nothing and only dismiss. "settingFingerprint" opens
     * the system settings instead of posting an event.
     */
    private void onRightButtonClick() {
        switch (flag == null ? "" : flag) {
            case "verifyFingerprint":
                break;
            case "tryAgain":
                break;
            case "openFingerprint":
                EventBus.getDefault().post(new ParamHolder("checkFingerprintEnrolled"){});
                break;
            case "closeFingerprint":
                EventBus.getDefault().post(new ParamHolder("closeFingerprint"){});
                break;
            case "settingFingerprint":
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                break;
            case "upTpMaxixumWrongTimes":
                EventBus.getDefault().post(new ParamHolder("gotoUsePwdLogin"){});
                break;
            case "showSettingAccountTip":
                EventBus.getDefault().post(new ParamHolder("iKnow"){});
                break;
            default:
                break;

        }

        CommonDialogFragment.this.dismiss();

    }

    /**
     * Fragment transactions throw IllegalStateException after the activity has saved its state.
     * Catching it drops that dismiss silently instead of crashing.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * A show that the fragment manager rejects with IllegalStateException is dropped, so nothing
     * is displayed and no error reaches the caller.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Restores full opacity before the base dismiss handling, undoing the 0.7 set in onCreateView.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Set window alpha 1
        setWindowAlpha(1f);
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed fragment no longer receives
        // "dismissDialog" events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
