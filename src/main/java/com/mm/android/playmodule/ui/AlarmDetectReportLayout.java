/*
 * Shows two report buttons for an alarm being played and sends the user's verdict on that alarm
 * through the message provider. bindAlarmInfo stores the alarm and shows or hides the view, and a
 * later click on either button reports that stored alarm. Both buttons stay disabled from the
 * click until the provider's callback answers, and the callback then shows a toast for success or
 * for the error code.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.router.ProviderLocator;

public class AlarmDetectReportLayout extends LinearLayout implements View.OnClickListener {
    private TextView rightButton;
    private TextView wrongButton;

    /**
     * Null until bindAlarmInfo runs, so a click before that passes null to reportAlarmFeedback.
     */
    private UniAlarmMessageInfo alarmInfo;

    public AlarmDetectReportLayout(Context context) {
        super(context);
        initView(context);
    }

    public AlarmDetectReportLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlarmDetectReportLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(PlayModuleResources.LayoutRes.play_module_alarm_detect_report, this);

        rightButton = (TextView) findViewById(PlayModuleResources.IdRes.tv_report_right);
        wrongButton = (TextView) findViewById(PlayModuleResources.IdRes.tv_report_wrong);

        rightButton.setOnClickListener(this);
        wrongButton.setOnClickListener(this);
    }

    /**
     * Stores the alarm that later clicks report on, and shows the layout only while isPlay is
     * true. GONE removes it from layout rather than just hiding it. Calling again with another
     * info sends any later report for the new alarm.
     */
    public void bindAlarmInfo(UniAlarmMessageInfo info, boolean isPlay) {
        alarmInfo = info;
        super.setVisibility(isPlay ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        // The right button yields "0" and the wrong button yields "1". Any other view returns
        // before anything is disabled or sent.
        StringBuilder feedback = new StringBuilder();
        if (view.getId() == PlayModuleResources.IdRes.tv_report_right) {
            feedback.append("0");
        } else if (view.getId() == PlayModuleResources.IdRes.tv_report_wrong) {
            feedback.append("1");
        } else {
            return;
        }
        // Disabling both buttons before the request stops a second report for the same alarm while
        // the first is still pending.
        rightButton.setEnabled(false);
        wrongButton.setEnabled(false);
        ProviderLocator.getMessageProvider().reportAlarmFeedback(alarmInfo,
                "1", feedback.toString(),
                new MessageCallback() {
                    @Override
                    public void onHandleMessage(Message msg) {
                        // Every result re-enables the buttons. Any value other than 1 shows the error
                        // text for the code in arg1.
                        if (msg.what == 1) {
                            rightButton.setEnabled(true);
                            wrongButton.setEnabled(true);
                            // On success the toast text is picked from the same feedback string:
                            // "0" shows the right-feedback message and "1" the wrong-feedback one.
                            Toast.makeText(getContext(),
                                    getContext().getString("0".equals(feedback.toString()) ?
                                            PlayModuleResources.StringRes.play_module_feed_back_right :
                                            PlayModuleResources.StringRes.play_module_feed_back_wrong),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            rightButton.setEnabled(true);
                            wrongButton.setEnabled(true);
                            Toast.makeText(getContext(),
                                    BecErrorMessages.getErrorMessage(msg.arg1, getContext()),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
