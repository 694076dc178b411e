/*
 * Full-screen dialog that shows an animated logo and counts down from five seconds in whole
 * seconds. When the countdown runs out, it dismisses itself and then notifies the
 * OnFinishListener, if one is set. The back control cancels the dialog instead. dismiss is
 * overridden to stop the timer, so every way of closing ends the countdown.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;

public class WakeupCountdownDialog extends Dialog {

    private TextView countdownText;
    /**
     * Null means nobody is notified; the field can also be set through setListener.
     */
    public OnFinishListener listener;
    private CountDownTimer countDownTimer;

    public WakeupCountdownDialog(Context context, String channelId) {
        super(context, DeviceModuleResources.Styles.myDialog);
        initView();
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    private void initView() {

        View contentView = View.inflate(getContext(), DeviceModuleResources.LayoutRes.dialog_wakeup_countdown, null);
        setContentView(contentView);

        // Centered and stretched to the whole window.
        if(getWindow() != null){
            getWindow().getAttributes().gravity = Gravity.CENTER;
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }

        ImageView logoImage = (ImageView) contentView.findViewById(DeviceModuleResources.IdRes2.wakeup_logo);
        countdownText = (TextView) contentView.findViewById(DeviceModuleResources.IdRes2.wakeup_countdown_time);

        // The length is fixed at five seconds.
        showCountdown(5);

        // The logo's drawable must be an AnimationDrawable for this cast and the start call.
        AnimationDrawable drawable = (AnimationDrawable) logoImage.getDrawable();
        drawable.start();
        contentView.findViewById(DeviceModuleResources.IdRes2.wakeup_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling dismisses without calling onFinish, so the listener hears only about
                // a countdown that ran out.
                cancel();
            }
        });
    }

    private void showCountdown(int duration) {
        // Shows the starting value, e.g. "5S", before the first tick.
        countdownText.setText(duration + "S");
        startTimer(duration);
    }

    private void startTimer(int duration) {
        // With zero or less, no timer starts, the dialog stays open until closed, and the listener
        // is never called.
        if (duration > 0) {
            // The extra 200 ms keeps the whole-second readout from dropping a second early. For
            // example, 5 gives 5200 ms, and ticks at about 5200, 4200, 3200, 2200 and 1200 ms show
            // 5S down to 1S.
            countDownTimer = new CountDownTimer(duration * 1000 + 200, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countdownText.setText(millisUntilFinished / 1000 + "S");
                }
                @Override
                public void onFinish() {
                    // Dismisses first, which also clears the timer, and only then notifies the
                    // listener.
                    dismiss();
                    if (listener != null) listener.onFinish();
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Called when the countdown runs out, and not when the dialog is cancelled.
     */
    public interface OnFinishListener {
        void onFinish();
    }

}
