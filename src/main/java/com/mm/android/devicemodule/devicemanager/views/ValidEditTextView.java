/*
 * Shows a verification-code input capped at six characters, next to a tip label that the user taps
 * to request a code. Taps go to the registered click listener, which is a no-op by default. The
 * caller then starts the countdown, which disables the tip and shows the remaining seconds for
 * about a minute before enabling it again, and setValidText stops the countdown early and puts
 * custom text in the tip.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.utils.CharFilter;

public class ValidEditTextView extends RelativeLayout implements View.OnClickListener {

    private EditText inputView;
    private TextView tipView;
    private ValidCodeCountDownTimer countDownTimer;
    private ValidCodeClickListener listener;

    public ValidEditTextView(Context context) {
        this(context, null);
    }

    public ValidEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValidEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.valid_code_view, this);
        initViews();
        // A no-op default lets onClick call the listener without a null check.
        listener = new EmptyValidCodeListener();
        // 60.5 s in total with 1 s ticks; the extra 500 ms and the 650 ms offset in onTick shape
        // the seconds shown.
        countDownTimer = new ValidCodeCountDownTimer(DateUtils.SECOND_IN_MILLIS * 60 + 500, 1000);
    }

    public void setValidCodeOnclickListener(ValidCodeClickListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        countDownTimer.start();
    }

    private void initViews() {
        inputView = (EditText) findViewById(R.id.input_view);
        // The CharFilter pattern is passed as given, and LengthFilter caps the text at 6
        // characters.
        InputFilter[] filters = new InputFilter[]{
                new CharFilter("[^0-9A-Za-z]"),
                new InputFilter.LengthFilter(6)
        };
        inputView.setFilters(filters);
        tipView = (TextView) findViewById(R.id.valid_tip);
        tipView.setOnClickListener(this);
    }

    public String getValidCode() {
        // Leading and trailing whitespace is trimmed.
        return inputView.getText().toString().trim();
    }

    public void setHintText(int resId) {
        inputView.setHint(resId);
    }

    @Override
    public void onClick(View v) {
        listener.onValidCodeClick();
    }

    public void setValidText(String text){
        // Cancelling stops further ticks and onFinish, so the text set here is not overwritten.
        countDownTimer.cancel();
        tipView.setText(text);
        tipView.setEnabled(true);
        tipView.setClickable(true);
    }

    class ValidCodeCountDownTimer extends CountDownTimer {

        public ValidCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tipView.setClickable(false);
            tipView.setEnabled(false);
            // The value is whole seconds, and integer division truncates toward zero: 60500 ms
            // gives 59 and 1500 ms gives 0. Anything from 0 to 1649 ms gives 0, which switches
            // back to the retry text before the timer ends.
            long minute = (millisUntilFinished - 650) / DateUtils.SECOND_IN_MILLIS;
            tipView.setText(getResources().getString(R.string.common_second_hint, minute));
            if (minute == 0) {
                tipView.setText(getResources().getString(R.string.device_manager_regain));
                tipView.setEnabled(true);
                tipView.setClickable(true);
            }
        }

        @Override
        public void onFinish() {
            // Repeats the reset in case no tick reached 0 before the timer ended.
            tipView.setText(getResources().getString(R.string.device_manager_regain));
            tipView.setEnabled(true);
            tipView.setClickable(true);
        }
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        inputView.addTextChangedListener(textWatcher);
    }

    public interface ValidCodeClickListener {
        void onValidCodeClick();
    }

    static class EmptyValidCodeListener implements ValidCodeClickListener {

        @Override
        public void onValidCodeClick() {
            // empty stub
        }
    }
}
