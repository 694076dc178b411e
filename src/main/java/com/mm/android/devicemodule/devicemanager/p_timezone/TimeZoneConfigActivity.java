/*
 * Shows a device's time zone and daylight-saving settings, lets the user change them, and saves
 * them through the presenter. The presenter loads the device configuration shortly after the views
 * are built and calls back showTimeZoneInfo or showLoadFailed. The loaded TimeZoneInfo becomes the
 * baseline that checkExit compares against. The time zone row opens TimeZoneSelectActivity
 * (request 217) and the summer-time row opens SummerTimeActivity (request 218); their results
 * update areaIndex, the summer texts, summerType and summerOffset. Saving converts the shown
 * strings into device format for day or week mode and rejects spans that are too short.
 */
package com.mm.android.devicemodule.devicemanager.p_timezone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.PopWindowActivity;
import com.mm.android.devicemodule.devicemanager.contract.TimeZoneConfigContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceConfigPresenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.TimeZoneInfo;
import com.mm.android.mobilecommon.utils.CityHelper;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class TimeZoneConfigActivity<T extends TimeZoneConfigContract.Presenter> extends PopWindowActivity<T> implements View.OnClickListener, TimeZoneConfigContract.TimeZoneView, CommonItem.OnSwitchClickListener, CommonTitle.OnTitleClickListener {

    CommonTitle titleBar;
    CommonItem timeZoneItem, summerTimeItem;
    LinearLayout summerTimeLayout;
    TextView summerFromText, summerToText;

    /**
     * summerType is 1 for date mode and 2 for week mode, and it decides how saveConfig formats the
     * texts. summerEnabled is the switch state implied by the loaded config, which checkExit uses
     * as its baseline.
     */
    private String summerOffset;
    private TimeZoneInfo deviceConfig;
    private int summerType = 1;
    private int areaIndex = 0;
    private boolean summerEnabled = false;

    @Override
    public void initPresenter() {
        super.initPresenter();
        mPresenter = (T) new DeviceConfigPresenter<>(this);
    }

    /**
     * init date
     */
    @Override
    protected void readIntent() {
        mPresenter.dispatchIntentData(getIntent());
        // This is a placeholder baseline until the presenter delivers the device config, so
        // checkExit has something to compare against if loading fails or has not finished yet.
        deviceConfig = new TimeZoneInfo();
        deviceConfig.setAreaIndex(String.valueOf(areaIndex));
        deviceConfig.setSummerStart("");
        deviceConfig.setSummerEnd("");
    }

    /**
     * init layout
     */
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_time_zone_config);
    }

    /**
     * 设置顶部View
     */
    @Override
    protected View createAnchorView() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_image_nav_back, R.drawable.selector_common_title_save, R.string.device_settings_time_zone_setting);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    /**
     * find views by ids
     */
    @Override
    protected void initViews() {
        super.initViews();
        timeZoneItem = (CommonItem) findViewById(R.id.time_zone_item);
        summerTimeItem = (CommonItem) findViewById(R.id.summer_time_item);
        summerTimeLayout = (LinearLayout) findViewById(R.id.summer_time_layout);
        summerFromText = (TextView) findViewById(R.id.summer_time_from);
        summerToText = (TextView) findViewById(R.id.summer_time_to);

        timeZoneItem.setTitle(R.string.device_manager_time_zone);
        summerTimeItem.setTitle(R.string.device_manager_summer_time);

        timeZoneItem.setOnClickListener(this);
        summerTimeItem.setOnSwitchClickListener(this);
        summerTimeLayout.setOnClickListener(this);


        // Loading is delayed by 100 ms and skipped if the view is no longer active by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isViewActive()) {
                    mPresenter.loadTimeZoneConfig();
                }
            }
        }, 100);
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (CommonTitle.ID_LEFT == id) {
            checkExit();
        } else if (CommonTitle.ID_RIGHT == id) {
            saveConfig();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == timeZoneItem) {
            Bundle bundle = new Bundle();
            bundle.putInt("AREA_INDEX", areaIndex);
            DeviceNavigator.startActivityForResult(this, TimeZoneSelectActivity.class, bundle, 217);
        } else if (v == summerTimeLayout) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", mPresenter.getDeviceId());
            // The texts and offset as currently edited here, not the device's values, are passed,
            // so SummerTimeActivity opens on them. Its result returns under request code 218.
            bundle.putString("SUMMER_TIME_FROM", getSummerFromText());
            bundle.putString("SUMMER_TIME_TO", getSummerToText());
            bundle.putString("SUMMER_TIME_OFFSET", summerOffset);
            DeviceNavigator.startActivityForResult(this, SummerTimeActivity.class, bundle, 218);
        }
    }

    @Override
    public void onCommonSwitchClick(View v) {
        if (v == summerTimeItem) {
            // The new state is the opposite of the current switch state, and setSummerVisible
            // applies it.
            setSummerVisible(!summerTimeItem.isSwitchSelected());
        }
    }

    public void showNoTimeZone() {
        timeZoneItem.setName(R.string.mobile_common_please_choose);
        setSaveEnabled(false);
    }

    @Override
    public void showTimeZoneInfo(TimeZoneInfo deviceConfig) {
        if (deviceConfig != null) {
            this.deviceConfig = deviceConfig;
            summerOffset = deviceConfig.getSummerOffset();

            if (TextUtils.isEmpty(deviceConfig.getAreaIndex())) {
                showNoTimeZone();
            } else {
                setSaveEnabled(true);
                // The area index must be a decimal string; otherwise Integer.valueOf throws
                // NumberFormatException.
                showCity(Integer.valueOf(deviceConfig.getAreaIndex()).intValue());
            }
            // The switch and the summerEnabled baseline come from the same check, so immediately
            // after loading, checkExit sees no summer change.
            boolean summerValid = isSummerConfigValid(deviceConfig);
            setSummerVisible(summerValid);
            summerEnabled = summerValid;
        }
    }

    @Override
    public void showLoadFailed() {
        // summerEnabled is not touched here; with the placeholder config it stays false, matching
        // the switch.
        showNoTimeZone();
        summerTimeLayout.setVisibility(View.GONE);
        summerTimeItem.setSwitchSelected(false);
    }

    @Override
    public void exitPage() {
        finish();
    }

    private void showCity(int areaId) {
        areaIndex = areaId;
        CityHelper.City city = CityHelper.getHelper().getCityByIndex(this, areaId);
        String name = SecureStringUtils.concatStrings("(",
                city.getTimeZone(), ")", city.getName());
        timeZoneItem.setName(name);
    }

    private void setSummerVisible(boolean visible) {
        if (visible) {
            summerTimeItem.setSwitchSelected(true);
            summerTimeLayout.setVisibility(View.VISIBLE);

            // Rows that already have text, such as values returned by SummerTimeActivity, are
            // kept; the device config fills only empty rows.
            if (!TextUtils.isEmpty(getSummerFromText()) || !TextUtils.isEmpty(getSummerToText())) {
                return;
            }

            if (DeviceConstant.SummerTimeMode.day.name().equalsIgnoreCase(deviceConfig.getSummerMode())) {
                summerFromText.setText(trimSeconds(deviceConfig.getDayStart()));
                summerToText.setText(trimSeconds(deviceConfig.getDayEnd()));
                summerType = 1;
            } else if (DeviceConstant.SummerTimeMode.week.name().equalsIgnoreCase(deviceConfig.getSummerMode())) {
                summerFromText.setText(DateUtils.formatWeekTimeForDisplay(deviceConfig.getWeekStart()));
                summerToText.setText(DateUtils.formatWeekTimeForDisplay(deviceConfig.getWeekEnd()));
                summerType = 2;
            } else {
                // This branch covers an empty mode, "none" and any unrecognised mode. Legacy day
                // values go through formatWeekTime. If either value is empty, the rows get the
                // date-mode defaults.
                if (!"".equals(deviceConfig.getDayStart()) && !"".equals(deviceConfig.getDayEnd())) {
                    summerFromText.setText(formatWeekTime(deviceConfig.getDayStart()));
                    summerToText.setText(formatWeekTime(deviceConfig.getDayEnd()));
                    summerType = 1;
                } else {
                    summerFromText.setText("03-01 00:00");
                    summerToText.setText("11-01 00:00");
                    summerType = 1;
                }
            }
        } else {
            summerTimeItem.setSwitchSelected(false);
            summerTimeLayout.setVisibility(View.GONE);
        }
    }

    private boolean isSummerConfigValid(TimeZoneInfo deviceConfig) {
        boolean summerValid = false;
        if (deviceConfig == null) {
            summerValid = false;
        } else {
            // An empty mode or day mode needs both day values, and week mode needs both week
            // values. "none" and any unrecognised mode leave the result false.
            if (TextUtils.isEmpty(deviceConfig.getSummerMode())) {
                summerValid = TextUtils.isEmpty(deviceConfig.getDayStart()) || TextUtils.isEmpty(deviceConfig.getDayEnd()) ? false : true;
            } else if (DeviceConstant.SummerTimeMode.day.name().equalsIgnoreCase(deviceConfig.getSummerMode())) {
                summerValid = TextUtils.isEmpty(deviceConfig.getDayStart()) || TextUtils.isEmpty(deviceConfig.getDayEnd()) ? false : true;
            } else if (DeviceConstant.SummerTimeMode.week.name().equalsIgnoreCase(deviceConfig.getSummerMode())) {
                summerValid = TextUtils.isEmpty(deviceConfig.getWeekStart()) || TextUtils.isEmpty(deviceConfig.getWeekEnd()) ? false : true;
            } else if (DeviceConstant.SummerTimeMode.none.name().equalsIgnoreCase(deviceConfig.getSummerMode())) {
                summerValid = false;
            }
        }
        return summerValid;
    }

    private void setSaveEnabled(boolean enable) {
        titleBar.setTitleEnabled(enable, 2);
    }

    private String getSummerFromText() {
        return summerFromText.getText() == null ? "" : summerFromText.getText().toString();
    }

    private String getSummerToText() {
        return summerToText.getText() == null ? "" : summerToText.getText().toString();
    }

    private void saveConfig() {
        TimeZoneInfo info = new TimeZoneInfo();

        // The city's time zone text, minus its first three characters, is matched against zone
        // names, and the first zone containing it supplies the id. If none matches, info carries
        // neither a time zone nor an area index.
        String localTimezone = CityHelper.getHelper().getCityByIndex(this, areaIndex).getTimeZone();
        localTimezone = localTimezone.substring(3);
        for (CityHelper.Zone tmz : CityHelper.getHelper().getZoneList(this)) {
            if (tmz.getName().contains(localTimezone)) {
                info.setTimeZone(tmz.getId() + "");
                info.setAreaIndex(areaIndex + "");
                break;
            }
        }

        String fromString = getSummerFromText();
        String toString = getSummerToText();
        // Any other summerType, such as -1 returned by SummerTimeActivity, saves nothing.
        if (summerType == 1) {
            if (summerTimeItem.isSwitchSelected()) {
                // Date texts lack seconds, so ":00" is appended: "03-01 00:00" becomes "03-01
                // 00:00:00". The span is measured on the texts without seconds, and a gap of
                // 3,600,000 ms or less is rejected before anything is saved.
                fillSummerTime(info, fromString + ":00", toString + ":00");
                long millisStart = DateUtils.parseDayTimeMillis(fromString);
                long millisStop = DateUtils.parseDayTimeMillis(toString);
                long space = Math.abs(millisStop - millisStart);
                if (space <= 60 * 60 * 1000) {
                    showToast(R.string.device_manager_summer_time_rule);
                    return;
                }
            } else {
                fillSummerTime(info, "", "");
            }
            // Only the date-mode path sends the offset.
            info.setSummerOffset(summerOffset);
            mPresenter.saveDayTimeZone(info);
        } else if (summerType == 2) {
            if (summerTimeItem.isSwitchSelected()) {
                fillSummerTime(info, DateUtils.formatWeekTimeForDevice(fromString), DateUtils.formatWeekTimeForDevice(toString));
                // The texts are converted to device format before the span check, and the
                // presenter decides whether the week span is too short.
                if (mPresenter.isWeekSpanTooShort(fromString, toString)) {
                    showToast(R.string.device_manager_summer_time_rule);
                    return;
                }
            } else {
                fillSummerTime(info, "", "");
            }
            mPresenter.saveWeekTimeZone(info);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data leave the page unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 217:
                    CityHelper.City city = (CityHelper.City) data.getSerializableExtra("CITY");
                    // Only the working area index changes; the baseline stays as loaded, so
                    // checkExit reports a change when the ids differ.
                    areaIndex = city.getId();
                    String name = SecureStringUtils.concatStrings("(",
                            city.getTimeZone(), ")", city.getName());
                    timeZoneItem.setName(name);
                    setSaveEnabled(true);
                    break;
                case 218:
                    String fromstr = data.getStringExtra("SUMMER_TIME_FROM");
                    String tostr = data.getStringExtra("SUMMER_TIME_TO");
                    // The returned type replaces summerType and may be -1. Null texts become empty
                    // rows.
                    summerType = data.getIntExtra("SUMMER_TIME_TYPE", -1);
                    summerFromText.setText(fromstr == null ? "" : fromstr);
                    summerToText.setText(tostr == null ? "" : tostr);
                    summerOffset = data.getStringExtra("SUMMER_TIME_OFFSET");
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkExit() {
        boolean abandon = false;
        // A change means any of these: an area index different from the loaded one, a switch state
        // different from summerEnabled, or, with the switch on, texts that differ from the device
        // values rendered the way setSummerVisible renders them. The offset is not compared.
        if (!String.valueOf(areaIndex).equalsIgnoreCase(deviceConfig.getAreaIndex())
                || summerEnabled != summerTimeItem.isSwitchSelected()
                || summerTimeItem.isSwitchSelected() && isSummerChanged()) {
            abandon = true;
        }

        if (abandon) {
            showAbandonDialog();
        } else {
            exitPage();
        }
    }

    private boolean isSummerChanged() {
        if (summerType == 1) {
            boolean noMode = TextUtils.isEmpty(deviceConfig.getSummerMode());
            // With no mode, the device day values are legacy dash-separated strings passed through
            // formatWeekTime; otherwise their seconds are trimmed. The comparison ignores case.
            return !getSummerFromText().equalsIgnoreCase(noMode ? formatWeekTime(deviceConfig.getDayStart()) : trimSeconds(deviceConfig.getDayStart()))
                    || !getSummerToText().equalsIgnoreCase(noMode ? formatWeekTime(deviceConfig.getDayEnd()) : trimSeconds(deviceConfig.getDayEnd()));
        } else if (summerType == 2) {
            return !getSummerFromText().equalsIgnoreCase(DateUtils.formatWeekTimeForDisplay(deviceConfig.getWeekStart()))
                    || !getSummerToText().equalsIgnoreCase(DateUtils.formatWeekTimeForDisplay(deviceConfig.getWeekEnd()));
        }
        return false;
    }

    private void showAbandonDialog() {
        // Cancel closes only the dialog; confirm leaves the page without saving.
        MessageDialog messageDialog = new MessageDialog.MessageDialogBuilder(this)
                .setTitleRes(R.string.common_is_abandon_change)
                .setLeftButtonRes(R.string.common_cancel, null)
                .setRightButtonRes(R.string.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        exitPage();
                    }
                })
                .build();
        messageDialog.show(getSupportFragmentManager(), messageDialog.getClass().getName());
    }

    private void fillSummerTime(TimeZoneInfo info, String from, String to) {
        info.setSummerStart(from);
        info.setSummerEnd(to);
    }

    private String trimSeconds(String timestr) {
        if (TextUtils.isEmpty(timestr)) {
            return "";
        }
        // The string is cut at the last colon, so "03-01 02:00:00" becomes "03-01 02:00". A string
        // with no colon gives an empty string.
        int endIndex = timestr.contains(":") ? timestr.lastIndexOf(":") : 0;
        return timestr.substring(0, endIndex);
    }

    /**
     * 12-1-01-00
     */
    private String formatWeekTime(String time) {
        // At least four dash-separated parts are needed; extra parts are dropped and fewer give
        // "". For example, "3-8-02-30" gives "3-8 02:30".
        String[] temp = null;
        if (!TextUtils.isEmpty(time)) {
            temp = time.split("-");
        }
        if (temp != null && temp.length >= 4) {
            return temp[0] + '-' + temp[1] + ' ' + temp[2] + ':' + temp[3];
        } else {
            return "";
        }
    }
}
