/*
 * Bottom-anchored dialog with two wheels for picking a duration in half-hour steps and turning it
 * into seconds. initViews binds the views and the cancel and confirm listeners, then
 * setDefaultTime seeds the two string fields and builds the wheels. Every wheel change rewrites
 * one field, recomputes getDurationSeconds and enables or greys out the confirm button.
 * getDurationSeconds returns -1 for a zero total and -2 when the total exceeds the hour cap from
 * getMaxHours; both count as invalid. Cancel and the back key dismiss the dialog, while confirming
 * is left to the listener passed to setConfirmListener.
 */
package com.mm.android.playmodule.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.router.ProviderLocator;

import java.util.Locale;

public class DateTimePickerDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener,View.OnClickListener {

    private AbstractWheel hourWheel;
    private AbstractWheel minuteWheel;
    private TextView confirmButton;

    /**
     * selectedMinute receives hourWheel's value and is multiplied by 3600 in getDurationSeconds.
     * selectedHour receives minuteWheel's text, "00" or "30", and is multiplied by 60.
     */
    private String selectedHour;
    private String selectedMinute;

    /**
     * Zero-pads to two digits, e.g. 5 becomes "05"; Locale.US keeps the digits ASCII so
     * Integer.valueOf and Long.valueOf can parse them back.
     */
    private final String timeFormat = "%02d";

    private DialogInterface.OnDismissListener dismissListener;
    private View.OnClickListener confirmListener;

    private long selectedDuration = -1;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    private void setDefaultTime() {
        // Seeds 0 and 30, a default of 0 h 30 min = 1800 seconds; setupWheels then puts hourWheel
        // on item 0 and minuteWheel on item 1 ("30") to match.
        this.selectedMinute = String.format(Locale.US, this.timeFormat, 0);
        this.selectedHour = String.format(Locale.US, this.timeFormat, 30);
        setupWheels();
    }

    @Override
    public Context getContext() {
        // Falls back to the application context when super returns null, for example while the
        // fragment is not attached.
        Context context = super.getContext();

        if (context == null) {
            context = ProviderLocator.getAppProvider().getAppContext();
        }

        return context;
    }

    private int getMaxHours() {
        // App type 1 caps durations at 6 hours and every other type at 24; the cap sets the hour
        // wheel's range and the -2 check.
        return ProviderLocator.getAppProvider().getAppType()== 1 ?  6 : 24;
    }

    private void setupWheels() {
        // Hour items run from 0 to the cap inclusive. So with a cap of 6, picking 6 with "30"
        // gives 6*3600 + 1800 = 23400. That exceeds 21600, so getDurationSeconds returns -2.
        hourWheel.setViewAdapter(new NumericWheelAdapter(
                ProviderLocator.getAppProvider().getAppContext(),
                0, getMaxHours(), timeFormat));
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        hourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel abstractWheel, int oldValue, int newValue) {
                // The new index is the hour count, because the numeric adapter starts at 0.
                selectedMinute = String.format(Locale.US, timeFormat, newValue);

                long selectedDuration = getDurationSeconds();

                if (confirmButton != null) {
                    // Either invalid code disables the button and drops it to 30% opacity; a
                    // positive duration within the cap enables it at full opacity.
                    UiUtils.setViewsEnabled(selectedDuration != -1 && selectedDuration != -2, new View[]{confirmButton});
                    confirmButton.setAlpha(selectedDuration == -1 || selectedDuration == -2 ? 0.3f : 1F);
                }

            }
        });
        hourWheel.setCurrentItem(Integer.valueOf(this.selectedMinute));

        // Only the two half-hour values exist; the listener stores the chosen item's text, not its
        // index.
        this.minuteWheel.setViewAdapter(new ArrayWheelAdapter<>(ProviderLocator.getAppProvider().getAppContext(), new String[]{"00", "30"}));
        this.minuteWheel.setCyclic(false);
        this.minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        this.minuteWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                ArrayWheelAdapter adapter = (ArrayWheelAdapter) wheel.getViewAdapter();
                selectedHour = (String) adapter.getItemText(newValue);

                long selectedDuration = getDurationSeconds();

                if (confirmButton != null) {
                    UiUtils.setViewsEnabled(selectedDuration != -1 && selectedDuration != -2, new View[]{confirmButton});
                    confirmButton.setAlpha(selectedDuration == -1 || selectedDuration == -2 ? 0.3f : 1F);
                }
            }
        });
        // Item 1 is "30", matching the seeded default.
        this.minuteWheel.setCurrentItem(1);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen dialog style; onViewCreated then narrows the window to full width, content
        // height and bottom gravity.
        setStyle(STYLE_NORMAL, PlayModuleResources.StyleResources.mobile_common_Dialog_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(PlayModuleResources.LayoutRes.play_module_pop_date_edit_no_day_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touches outside the dialog do not cancel it.
        getDialog().setCanceledOnTouchOutside(false);

        if (dismissListener != null) {
            getDialog().setOnDismissListener(dismissListener);
        }

        // Window layout changes are skipped when the dialog has no window.
        if (getDialog().getWindow() == null) {
            return;
        }

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    private void initViews(View view) {
        minuteWheel = (AbstractWheel) view.findViewById(PlayModuleResources.IdRes2.minute_wheel);
        hourWheel = (AbstractWheel) view.findViewById(PlayModuleResources.IdRes2.hour_wheel);
        confirmButton = (TextView) view.findViewById(PlayModuleResources.IdRes2.confirm_btn);
        TextView cancel = (TextView) view.findViewById(PlayModuleResources.IdRes2.cancal_btn);

        // Cancel uses this fragment's onClick, which only dismisses.
        cancel.setOnClickListener(this);

        // The confirm listener is only applied here, so setConfirmListener must be called before
        // the view is created. In the same way, setOnDismissListener must come before
        // onViewCreated.
        if (confirmListener != null) {
            confirmButton.setOnClickListener(confirmListener);
        }

        setDefaultTime();
    }

    public long getDurationSeconds() {
        // Total seconds = hours * 3600 + minutes * 60; for 2 and "30" that is 7200 + 1800 = 9000.
        long selectedDuration = Long.valueOf(selectedMinute) * 60 * 60 + Long.valueOf(selectedHour) * 60;
        if (selectedDuration <= 0) {
            selectedDuration = -1; // 不能设置为0秒或负数
        } else if (selectedDuration > getMaxHours() * 60 * 60) {
            selectedDuration = -2;// 不能超过最大时长
        }

        return selectedDuration;
    }


    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener, so any click here just
        // dismisses.
        dismiss();
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Dismisses only on the first back press, ignoring repeats, and allows state loss; false
        // is returned on every path, so the event is not reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
            return false;
        }
        return false;
    }

}
