/*
 * Edits the start and end of a device's summer time period, either as a date such as "03-01 00:00"
 * or as a week rule such as "Mar 2nd Sun 00:00". The starting texts and the device serial arrive
 * as intent extras. initData detects the mode from the text format and hides the mode rows when
 * the device's platform and ability string do not allow switching. Clicks go to
 * SummerTimePresenter, which is given this activity; the overridden methods open or toggle pickers
 * and switch modes. The pickers get this activity as their listener, and onTimeSelected and
 * applyTimeText write a chosen text into the start or end field. Saving, or pressing back, returns
 * both texts and the mode to the caller with RESULT_OK.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseActivity;
import com.mm.android.olddevicemodule.presenter.SummerTimePresenter;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.ChannelCallback;

@Route(path = "/OldDeviceModule/activity/SummerTimeActivity")
public class SummerTimeActivity extends BaseActivity implements
        DateTimeRangePicker.TimeSelectionListener, ChannelCallback, WeekPickerDialog.OnWeekSetListener {


    private DeviceCommonTitle titleBar;
    private RelativeLayout fromLayout;
    private RelativeLayout toLayout;
    private TextView fromDateText;
    private TextView toDateText;
    private RelativeLayout dateLayout;
    private RelativeLayout weekLayout;
    private ImageView dateIcon;
    private ImageView weekIcon;

    private SummerTimePresenter presenter;      /** 设置信息管理类 */
    /**
     * dateDialog and weekDialog serve the start time (type 1), and the second pair serves the end
     * time (type 2); each field is set to null once this class closes its picker.
     */
    private DateTimeRangePicker dateDialog;
    private DateTimeRangePicker secondDateDialog;
    private WeekPickerDialog weekDialog;
    private WeekPickerDialog secondWeekDialog;

    /**
     * -1 means no mode was detected or chosen, and saveAndFinish returns -1 in that case.
     */
    public int selectedType = -1;               /** 时间类型 1：按日期 2：按周 */
    private String fromTime;
    private String toTime;
    private String deviceSn;                    /** 设备序列号 */
    /**
     * This is set only in updateTypeViews from the incoming texts and never changed afterwards.
     * setSummerTimeMode uses it to tell whether the original texts fit the newly chosen mode. It
     * stays 0 when no mode was detected.
     */
    public int timeType;                        /** 传入时间的类型 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R2.layout.activity_device_setting_summer_time);
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = (DeviceCommonTitle) findViewById(R2.id.device_settings_summertime_title);
        fromLayout = (RelativeLayout) findViewById(R2.id.summer_time_from_layout);
        toLayout = (RelativeLayout) findViewById(R2.id.summer_time_to_layout);
        fromDateText = (TextView) findViewById(R2.id.summer_time_from_date);
        toDateText = (TextView) findViewById(R2.id.summer_time_to_date);
        dateLayout = (RelativeLayout) findViewById(R2.id.summer_time_date_layout);
        weekLayout = (RelativeLayout) findViewById(R2.id.summer_time_week_layout);
        dateIcon = (ImageView) findViewById(R2.id.summer_time_date_iv);
        weekIcon = (ImageView) findViewById(R2.id.summer_week_date_iv);
    }

    private void initData() {

        fromTime = getIntent().getStringExtra("from_time");
        toTime = getIntent().getStringExtra("to_time");
        deviceSn = getIntent().getStringExtra("devSN");
        fromDateText.setText(fromTime);
        toDateText.setText(toTime);
        presenter = new SummerTimePresenter(this,fromTime,toTime);
        titleBar.setLeftListener(presenter);
        titleBar.setRightListener(presenter);
        titleBar.setRightText(getString(R2.string.common_save));
        fromLayout.setOnClickListener(presenter);
        toLayout.setOnClickListener(presenter);
        dateLayout.setOnClickListener(presenter);
        weekLayout.setOnClickListener(presenter);

        // The mode is detected from the trimmed texts. If both are exactly 11 characters with no
        // letters, as in "03-01 00:00", the mode is date. If both are longer than 11 with letters,
        // as in "Mar 2nd Sun 00:00" (17 characters), the mode is week. A null or mixed pair falls
        // through to -1.
        if(fromTime != null && toTime != null && fromTime.trim().length() == 11 &&
                toTime.trim().length() == 11 && !DeviceUtils.containsLetter(fromTime)
                && !DeviceUtils.containsLetter(toTime)){
            updateTypeViews(1);
        }else if(fromTime != null && toTime != null && fromTime.trim().length() > 11 &&
                toTime.trim().length() > 11 && DeviceUtils.containsLetter(fromTime)
                && DeviceUtils.containsLetter(toTime)){
            updateTypeViews(2);
        }else {
            updateTypeViews(-1);
        }
    }

    /**
     * Only types 1 and 2 change selectedType and timeType; any other value hides both icons and
     * leaves the fields as they were.
     */
    private void updateTypeViews(int selectedType) {
        if(1 == selectedType){
            dateIcon.setVisibility(View.VISIBLE);
            weekIcon.setVisibility(View.GONE);
            this.selectedType = 1;
            this.timeType = 1;
        }else if(2 == selectedType){
            weekIcon.setVisibility(View.VISIBLE);
            dateIcon.setVisibility(View.GONE);
            this.selectedType = 2;
            this.timeType = 2;
        }else {
            weekIcon.setVisibility(View.GONE);
            dateIcon.setVisibility(View.GONE);
        }
        // The device is looked up by serial on each call, and if it is null both mode rows stay
        // visible. Platform 1 always hides the rows. Platform 2 hides them unless its ability
        // string contains "DaySummerTime" or "WeekSummerTime".
        Device mDevice = DeviceManager.getInstance().getDeviceBySN(deviceSn);
        if(mDevice != null && mDevice.getDevPlatform()== 1){
            dateLayout.setVisibility(View.GONE);
            weekLayout.setVisibility(View.GONE);
        }else if(mDevice != null && mDevice.getDevPlatform() == 2 && !mDevice.getAbiStr().contains("DaySummerTime") && !mDevice.getAbiStr().contains("WeekSummerTime")){
            dateLayout.setVisibility(View.GONE);
            weekLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void saveAndFinish() {
        // The texts are read from the views, so the caller gets whatever a picker or a mode switch
        // last wrote, together with selectedType, which may be -1.
        Intent intent = new Intent();
        intent.putExtra("beginSumTime", fromDateText.getText().toString());
        intent.putExtra("endSumTime", toDateText.getText().toString());
        intent.putExtra("setTimeByType", selectedType);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showDateSelector(String fromTime, String toTime, int currentType) {

        // Each picker toggles: tapping the same side while its picker is open closes it; otherwise
        // a new picker is built from the current texts and shown at the settings layout. Opening
        // one side first closes the other side's picker, so at most one date picker is open at a
        // time.
        if (currentType == 1) {
            if (secondDateDialog != null) {
                secondDateDialog.close();
                secondDateDialog = null;
            }
            if (null == dateDialog || !dateDialog.isOpen()) {
                dateDialog = new DateTimeRangePicker(this, fromDateText.getText().toString(), toDateText.getText().toString(),currentType);
                dateDialog.setListener(this);
                dateDialog.showAt(findViewById(R2.id.summer_time_setting_layout));

            } else {
                dateDialog.close();
                dateDialog = null;
            }
        } else if (currentType == 2) {
            if (dateDialog != null) {
                dateDialog.close();
                dateDialog = null;
            }
            if (null == secondDateDialog || !secondDateDialog.isOpen()) {
                secondDateDialog = new DateTimeRangePicker(this, fromDateText.getText().toString(), toDateText.getText().toString(),currentType);
                secondDateDialog.setListener(this);
                secondDateDialog.showAt(findViewById(R2.id.summer_time_setting_layout));
            } else {
                secondDateDialog.close();
                secondDateDialog = null;
            }
        }

    }

    @Override
    public void setSummerTimeMode(int type) {
        // The else-if chain closes only the first open picker it finds, checking in this order:
        // start week, end week, start date, end date.
        if(null != weekDialog && weekDialog.isOpen()){
            weekDialog.close();
            weekDialog = null;
        } else if(null != secondWeekDialog && secondWeekDialog.isOpen()){
            secondWeekDialog.close();
            secondWeekDialog = null;
        } else if(null != dateDialog && dateDialog.isOpen()){
            dateDialog.close();
            dateDialog = null;
        } else if(null != secondDateDialog && secondDateDialog.isOpen()){
            secondDateDialog.close();
            secondDateDialog = null;
        }
        selectedType = type;
        // Switching back to the mode of the incoming texts restores those texts; switching to the
        // other mode fills in defaults. Example: with incoming date texts (timeType 1), choosing
        // week mode shows "Mar 2nd Sun 00:00" to "Nov 1st Sun 00:00". Choosing date mode again
        // restores the incoming texts and drops any edits made since.
        if(1 == selectedType){
            dateIcon.setVisibility(View.VISIBLE);
            weekIcon.setVisibility(View.GONE);
            if(this.timeType == 1){
                fromDateText.setText(fromTime);
                toDateText.setText(toTime);
            }else {
                fromDateText.setText("03-01 00:00");
                toDateText.setText("11-01 00:00");
            }
        }else if(2 == selectedType){
            dateIcon.setVisibility(View.GONE);
            weekIcon.setVisibility(View.VISIBLE);
            if(this.timeType == 2){
                fromDateText.setText(fromTime);
                toDateText.setText(toTime);
            }else {
                fromDateText.setText("Mar 2nd Sun 00:00");
                toDateText.setText("Nov 1st Sun 00:00");
            }
        }else {
            dateIcon.setVisibility(View.GONE);
            weekIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getSummerTimeMode() {
        // This returns -1 until initData detects a mode or setSummerTimeMode sets one.
        return selectedType;
    }

    /**
     * This is the same toggle and mutual-close scheme as showDateSelector, for the week pickers.
     */
    @Override
    public void showWeekSelector(String fromTime, String toTime, int currentType) {
        if (currentType == 1) {
            if (secondWeekDialog != null) {
                secondWeekDialog.close();
                secondWeekDialog = null;
            }
            if (null == weekDialog || !weekDialog.isOpen()) {
                weekDialog = new WeekPickerDialog(this,fromDateText.getText().toString(),toDateText.getText().toString(),currentType);
                weekDialog.setListener(this);
                weekDialog.showAt(findViewById(R2.id.summer_time_setting_layout));

            } else {
                weekDialog.close();
                weekDialog = null;
            }
        } else if (currentType == 2) {
            if (weekDialog != null) {
                weekDialog.close();
                weekDialog = null;
            }
            if (null == secondWeekDialog || !secondWeekDialog.isOpen()) {
                secondWeekDialog = new WeekPickerDialog(this,fromDateText.getText().toString(),toDateText.getText().toString(),currentType);
                secondWeekDialog.setListener(this);
                secondWeekDialog.showAt(findViewById(R2.id.summer_time_setting_layout));
            } else {
                secondWeekDialog.close();
                secondWeekDialog = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not cancel: it saves the current texts like the save button and consumes the
        // key, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.saveAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTimeSelected(String selectedTime, int currentType) {
        // Empty or null text is ignored, so the field keeps its value. Type 1 writes the start
        // text, type 2 writes the end text, and any other type changes nothing.
        if (TextUtils.isEmpty(selectedTime)) {
            return;
        }
        if (currentType == 1){
            fromDateText.setText(selectedTime);
        }else if (currentType == 2){
            toDateText.setText(selectedTime);
        }
    }

    @Override
    public void applyTimeText(String time, int currentType) {
        // Same empty check and type routing as onTimeSelected.
        if (TextUtils.isEmpty(time)) {
            return;
        }
        if (currentType == 1){
            fromDateText.setText(time);
        }else if (currentType == 2){
            toDateText.setText(time);
        }
    }
}
