/*
 * CountDownTimer that drives a resend label. While it counts down, the label is not clickable and
 * shows the whole seconds left in one color. When it finishes, the label shows the regain text,
 * becomes clickable again and switches color.
 */
package com.mm.android.olddevicemodule.share.helper;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.mm.android.olddevicemodule.R2;

public class ResendCountDownTimer extends CountDownTimer {
    private TextView textView;
    private Context context;

    public ResendCountDownTimer(Context context, TextView tv, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = tv;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division drops the fraction, so 59500 ms left shows "59s".
        textView.setText(joinStrings(String.valueOf(millisUntilFinished / 1000), "s"));
        textView.setTextColor(context.getResources().getColor(R2.color2.c50));
    }

    @Override
    public void onFinish() {
        textView.setText(context.getResources().getString(R2.string2.device_manager_regain));
        textView.setClickable(true);
        textView.setTextColor(context.getResources().getColor(R2.color2.c10));
    }

    public static String joinStrings(String... values) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String v : values) {
            stringBuilder.append(v);
        }
        return stringBuilder.toString();
    }
}
