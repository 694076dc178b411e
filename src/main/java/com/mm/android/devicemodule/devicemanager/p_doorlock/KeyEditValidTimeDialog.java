/*
 * Shows a bottom-anchored dialog with a cyclic wheel for choosing how long a key stays valid, and
 * reports the choice as an int. onCreateView builds the 91 labels first, then binds the views,
 * then fills the wheel, so both the adapter and the initial position see the finished labels. The
 * wheel's changing listener keeps selectedIndex in step with the shown item. On confirm, that
 * label is turned back into a number (days, or -1 for the permanent entry) and handed to the
 * listener set through setOnTimeSelectListener, and then the dialog closes.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

public class KeyEditValidTimeDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Wheel labels, filled by initDays before the adapter is built. Index i shows i + 1, except
     * the last index, which holds the permanent text.
     */
    private String[] dayItems;

    private final String timeFormat = "%02d";

    private OnTimeSelectListener listener;

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen validity together with this dialog: 1 to 90 days, -1 for permanent, or 0
     * if the label matched nothing.
     */
    interface OnTimeSelectListener {
        void onTimeSelected(int time, BaseDialogFragment dialog);
    }

    public KeyEditValidTimeDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, DeviceModuleResources.StyleRes.mobile_common_checks_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(DeviceModuleResources.LayoutRes.dialog_valid_time_select, container, false);
        initDays();
        bindViews(contentView);
        setupWheel();
        return contentView;
    }

    /**
     * Builds 91 labels: index 0 is "1", index 89 is "90", and index 90 is replaced by the
     * permanent string. The day count for an index is therefore index + 1, which both setupWheel
     * and parseValidTime rely on.
     */
    private void initDays() {
        dayItems = new String[91];
        for (int i = 0; i < dayItems.length; i++) {
            dayItems[i] = String.valueOf(i + 1);
            if (i == dayItems.length - 1) {
                dayItems[i] = getResources().getString(
                        DeviceModuleResources.ResStrings.device_manager_key_valid_time_permanent);
            }
        }
    }

    private void bindViews(View contentView) {
        confirmBtn = (TextView) contentView.findViewById(DeviceModuleResources.IdRes2.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick(v);
            }
        });
        cancelBtn = (TextView) contentView.findViewById(DeviceModuleResources.IdRes2.cancal_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }
        });
        timeWheel = (AbstractWheel) contentView.findViewById(DeviceModuleResources.IdRes2.secornd_wheel);
        TextView titText = (TextView) contentView.findViewById(DeviceModuleResources.IdRes2.title_name);
        titText.setText(DeviceModuleResources.ResStrings.device_manager_key_valid_time);
    }

    private void setupWheel() {
        // Overrides item creation only to hide the view with id day on the last row, so the
        // permanent label appears without it. Lookup failures are printed and the item view is
        // still returned.
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), dayItems) {
            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                View view = super.getItem(index, cachedView, parent);
                if (view == null) {
                    return null;
                }
                try {
                    View textView = view.findViewById(DeviceModuleResources.IdRes2.day);
                    if (index == dayItems.length - 1) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return view;
            }
        };
        adapter.setItemResource(DeviceModuleResources.LayoutRes.item_valid_time_list);
        adapter.setItemTextResource(DeviceModuleResources.IdRes2.text);
        timeWheel.setViewAdapter(adapter);
        // Cyclic, so scrolling past the permanent entry wraps back to 1.
        timeWheel.setCyclic(true);
        timeWheel.setInterpolator(new AnticipateOvershootInterpolator());
        timeWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // selectedIndex changes only here, so it stays 0 until the wheel reports a change.
                selectedIndex = newValue;
            }
        });

        // Restores an earlier choice. A missing value defaults to 91 and -1 is mapped to 91, so
        // both land on index 90, the permanent entry. A value of 7 selects index 6, labelled 7.
        // With no arguments at all, the wheel stays on its first item.
        Bundle args = getArguments();
        if (args != null) {
            int day = args.getInt("VALIDE_TIME", 91);
            if (day == -1) {
                day = 91; // -1 means permanent, which is the last item
            }
            timeWheel.setCurrentItem(day - 1);
        }
    }

    /**
     * Inverts initDays. The permanent text gives -1, and a day label gives its position + 1: for
     * example, "30" sits at index 29 and returns 30. Any other string gives 0.
     */
    private int parseValidTime(String timeString) {
        if (TextUtils.equals(timeString,
                getResources().getString(DeviceModuleResources.ResStrings.device_manager_key_valid_time_permanent))) {
            return -1;
        }
        else {
            for (int i = 0; i < dayItems.length; i++) {
                if (TextUtils.equals(dayItems[i], timeString)) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside taps do not cancel the dialog. The window is stretched to full width and pinned
        // to the bottom edge, with height following the content.
        getDialog().setCanceledOnTouchOutside(false);
        android.view.WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
    }

    public TextView confirmBtn;
    public TextView cancelBtn;

    private int selectedIndex = 0;
    public AbstractWheel timeWheel;

    /**
     * Passes the parsed value of the label at selectedIndex. The dialog is dismissed only when a
     * listener is set.
     */
    public void onConfirmClick(View view) {
        if (listener != null) {
            listener.onTimeSelected(parseValidTime(dayItems[selectedIndex]), this);
            this.dismiss();
        }
    }

    public void onCancelClick(View view) {
        this.dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.dismissAllowingStateLoss();
        }
        return false;
    }
}
