/*
 * Lets the user edit a daylight-saving period and its offset, then hands them back to the caller
 * as an activity result. The incoming start and end strings and the offset are shown as received,
 * and the mode (date or week) is inferred from whether both strings contain a dash. Tapping a
 * start or end row opens a picker popup for the current mode, and its selection is written into
 * that row; tapping a mode row swaps modes and resets both rows. Whatever the rows show, plus the
 * selected mode, is what finishWithResult returns, whether the title back button or the hardware
 * back key is used.
 */
package com.mm.android.devicemodule.devicemanager.p_timezone;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.PopWindowActivity;
import com.mm.android.devicemodule.devicemanager.presenter.SummerOffsetPresenter;
import com.mm.android.devicemodule.devicemanager.views.DateTimePickerPopup;
import com.mm.android.devicemodule.devicemanager.views.WeekTimePickerPopup;
import com.mm.android.mobilecommon.dialog.WheelPickerDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

public class SummerTimeActivity extends PopWindowActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    CommonTitle titleBar;
    RelativeLayout fromLayout, toLayout;
    TextView fromText, toText;

    RelativeLayout dateLayout, weekLayout, offsetLayout;
    TextView offsetText;

    ImageView dateIcon, weekIcon;

    private DateTimePickerPopup datePicker;
    private WeekTimePickerPopup weekPicker;
    private WheelPickerDialog offsetDialog;
    private SummerOffsetPresenter summerOffsetPresenter;

    /**
     * selectedType is the mode currently chosen and is returned as SUMMER_TIME_TYPE. originalType
     * is the mode detected from the incoming strings. It stays 0 when neither mode was detected,
     * and then switchMode always fills defaults.
     */
    int selectedType = -1, originalType;    // 1: date, 2: week
    String deviceId;
    String offset;
    /**
     * These are the values received through the intent; switchMode restores them when the user
     * returns to the original mode.
     */
    String startTime, endTime;

    @Override
    public void initPresenter() {
        super.initPresenter();
        summerOffsetPresenter = new SummerOffsetPresenter(this);
    }

    @Override
    protected void readIntent() {
        startTime = getIntent().getStringExtra("SUMMER_TIME_FROM");
        endTime = getIntent().getStringExtra("SUMMER_TIME_TO");
        deviceId = getIntent().getStringExtra("device_id");
        offset = getIntent().getStringExtra("SUMMER_TIME_OFFSET");
        // The start, end and device id extras are required. The offset may be absent, and then the
        // offset row shows empty text.
        if (startTime == null || endTime == null || deviceId == null) {
            finish();
        }
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_summer_time);
    }

    @Override
    protected View createAnchorView() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_image_nav_back, 0, R.string.device_manager_summer_time);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initViews() {
        super.initViews();

        dateLayout = (RelativeLayout) findViewById(R.id.summer_time_date_rl);
        weekLayout = (RelativeLayout) findViewById(R.id.summer_time_week_rl);
        dateIcon = (ImageView) findViewById(R.id.summer_time_date_iv);
        weekIcon = (ImageView) findViewById(R.id.summer_week_date_iv);

        fromLayout = (RelativeLayout) findViewById(R.id.summer_time_from_rl);
        toLayout = (RelativeLayout) findViewById(R.id.summer_time_to_rl);
        fromText = (TextView) findViewById(R.id.summer_time_from_time);
        toText = (TextView) findViewById(R.id.summer_time_to_time);

        offsetLayout = (RelativeLayout) findViewById(R.id.summer_time_offset_rl);
        offsetText = (TextView) findViewById(R.id.summer_time_offset);

        dateLayout.setOnClickListener(this);
        weekLayout.setOnClickListener(this);
        fromLayout.setOnClickListener(this);
        toLayout.setOnClickListener(this);
        offsetLayout.setOnClickListener(this);

        // updateDisplay also sets selectedType and originalType, which the pickers and switchMode
        // depend on.
        updateDisplay();
        updateWeekAbility();
    }

    private void updateDisplay() {
        if (startTime != null && endTime != null) {
            fromText.setText(startTime);
            toText.setText(endTime);
            offsetText.setText(offset);

            // For example, "03-01 00:00" and "11-01 00:00" both contain a dash, so date mode (1)
            // is chosen. "Mar 2nd Sun 00:00" has none, so week mode (2) is chosen. A mix of the
            // two also falls to week mode.
            if (startTime.contains("-") && endTime.contains("-")) {
                updateModeIcon(1);
            } else {
                updateModeIcon(2);
            }
        } else {
            updateModeIcon(-1);
        }
    }

    private void updateWeekAbility() {
        // Both mode rows are shown if the cached device reports either summer-time ability and
        // hidden otherwise. When the device is not in the cache, their visibility is left as the
        // layout sets it.
        DHDevice product = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        if (product != null) {
            if (product.hasAbility("DaySummerTime") || product.hasAbility("WeekSummerTime")) {
                dateLayout.setVisibility(View.VISIBLE);
                weekLayout.setVisibility(View.VISIBLE);
            } else {
                dateLayout.setVisibility(View.GONE);
                weekLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Modes 1 and 2 record the mode as both selected and original. Any other value hides both
     * ticks and leaves selectedType at its initial -1.
     */
    private void updateModeIcon(int mode) {
        if (1 == mode) {
            dateIcon.setVisibility(View.VISIBLE);
            weekIcon.setVisibility(View.GONE);
            selectedType = 1;
            originalType = 1;
        } else if (2 == mode) {
            weekIcon.setVisibility(View.VISIBLE);
            dateIcon.setVisibility(View.GONE);
            selectedType = 2;
            originalType = 2;
        } else {
            weekIcon.setVisibility(View.GONE);
            dateIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 is the back button. It returns the current values with RESULT_OK, the same as
        // the hardware back key, so there is no cancel path.
        if (id == CommonTitle.ID_LEFT) {
            finishWithResult();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == fromLayout) {
            showPicker(1);
        } else if (view == toLayout) {
            showPicker(2);
        } else if (view == dateLayout) {
            switchMode(1);
        } else if (view == weekLayout) {
            switchMode(2);
        } else if (view == offsetLayout) {
            showOffsetDialog();
        }
    }

    private void showOffsetDialog() {
        // The current row text picks the highlighted entry only when the dialog is first created;
        // later opens reuse the same instance, and only the confirm listener is replaced.
        String offset = offsetText.getText().toString();
        if (offsetDialog == null) {
            offsetDialog = WheelPickerDialog.newInstance(
                    getResources().getString(R.string.mobile_common_summer_offset),
                    "",
                    summerOffsetPresenter.getSummerOffsets(),
                    summerOffsetPresenter.indexOfOffset(offset)); //What item should be displayed.
        }
        offsetDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position indexes the same offset list the dialog was built from, so the
                // chosen label lands in the row and is later returned by getOffsetText.
                int position = offsetDialog.getSelectedPosition();
                offsetText.setText(summerOffsetPresenter.getSummerOffsets().get(position));
                offsetDialog.dismiss();
            }
        });
        offsetDialog.show(getSupportFragmentManager(), "SummerTimeActivity");
    }

    private void showPicker(final int timeField) {
        // A new popup is built on every tap, seeded with the row's current text, after dismissing
        // one of the same kind that is still showing. While selectedType is still -1, neither
        // branch runs and no picker is created.
        if (selectedType == 1) {
            if (datePicker != null && datePicker.isPopupShowing()) {
                datePicker.dismissPopup();
                datePicker = null;
            }
            datePicker = new DateTimePickerPopup(this, timeField == 1 ? getFromText() : getToText());
            datePicker.setTitle(timeField == 1 ? R.string.device_manager_start_time : R.string.mobile_common_end_time);
            datePicker.setListener(new DateTimePickerPopup.OnDateTimeSelectedListener() {

                @Override
                public void onSelected(String timePiced) {
                    setPickedTime(timeField, timePiced);
                }
            });
        } else if (selectedType == 2) {
            if (weekPicker != null && weekPicker.isPopupShowing()) {
                weekPicker.dismissPopup();
                weekPicker = null;
            }
            weekPicker = new WeekTimePickerPopup(this, timeField == 1 ? getFromText() : getToText());
            weekPicker.setTitle(timeField == 1 ? R.string.device_manager_start_time : R.string.mobile_common_end_time);
            weekPicker.setListener(new WeekTimePickerPopup.OnSelectedListener() {

                @Override
                public void onSelected(String timePiced) {
                    setPickedTime(timeField, timePiced);
                }
            });
        }
    }

    private void setPickedTime(int timeField, String timePiced) {
        // An empty selection leaves the row unchanged. timeField 1 is the start row and 2 is the
        // end row.
        if (TextUtils.isEmpty(timePiced)) {
            return;
        } else {
            if (timeField == 1) {
                fromText.setText(timePiced);
            } else if (timeField == 2) {
                toText.setText(timePiced);
            }
        }
    }

    private void switchMode(int targetMode) {
        // Open pickers of both kinds are dismissed before the mode changes, because each one
        // produces strings in its own mode's format.
        if (datePicker != null && datePicker.isPopupShowing()) {
            datePicker.dismissPopup();
            datePicker = null;
        }
        if (weekPicker != null && weekPicker.isPopupShowing()) {
            weekPicker.dismissPopup();
            weekPicker = null;
        }
        selectedType = targetMode;
        if (targetMode == 1) {
            dateIcon.setVisibility(View.VISIBLE);
            weekIcon.setVisibility(View.GONE);

            // Switching back to the mode the caller started with restores the incoming values.
            // Switching to the other mode fills fixed defaults in that mode's format, so edits
            // made before a switch are lost.
            if (originalType == 1) {
                fromText.setText(startTime);
                toText.setText(endTime);
            } else {
                fromText.setText("03-01 00:00");
                toText.setText("11-01 00:00");
            }
        } else if (targetMode == 2) {
            dateIcon.setVisibility(View.GONE);
            weekIcon.setVisibility(View.VISIBLE);

            if (originalType == 2) {
                fromText.setText(startTime);
                toText.setText(endTime);
            } else {
                fromText.setText("Mar 2nd Sun 00:00");
                toText.setText("Nov 1st Sun 00:00");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and, like the title back button, returns the edited values
        // rather than cancelling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("SUMMER_TIME_FROM", getFromText());
        data.putExtra("SUMMER_TIME_TO", getToText());
        // This can be -1 if no mode was detected and none was chosen.
        data.putExtra("SUMMER_TIME_TYPE", selectedType);
        data.putExtra("SUMMER_TIME_OFFSET", getOffsetText());
        setResult(RESULT_OK, data);
        finish();
    }

    private String getFromText() {
        return fromText.getText() == null ? "" : fromText.getText().toString();
    }

    private String getToText() {
        return toText.getText() == null ? "" : toText.getText().toString();
    }

    private String getOffsetText() {
        // "0" is used only when getText returns null; an empty row is returned as an empty string.
        return offsetText.getText() == null ? "0" : offsetText.getText().toString();
    }
}
