/*
 * Lets the user edit a device's time zone and summer-time (daylight saving) range. The device is
 * found by the "devSN" extra, every click goes to TimeZonePresenter, and the presenter is asked to
 * load either summer time or the time zone, depending on the device's ability string. The
 * presenter reports back through DeviceInfoCallback: showTimeZoneInfo stores the loaded ExtraInfo
 * as the baseline and fills the zone label and range rows, and startSelectActivity opens the
 * pickers whose results return in onActivityResult. In ExtraInfo, key holds the city index,
 * avatarUrl and phone hold begin and end, nickname holds the mode, and email and country hold the
 * week-form values. onSaveClick builds a fresh ExtraInfo from the screen, and confirmExit compares
 * the screen with the baseline.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.common.util.Reporter;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.entity.ExtraInfo;
import com.mm.android.mobilecommon.utils.CityHelper;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.base.BaseActivity;
import com.mm.android.olddevicemodule.presenter.TimeZonePresenter;
import com.mm.android.olddevicemodule.share.helper.DeviceUtils;
import com.mm.android.olddevicemodule.share.helper.StringUtils;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.DeviceInfoCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class TimeZoneConfigActivity extends BaseActivity implements DeviceInfoCallback {
    private DeviceCommonTitle titleBar;
    private LinearLayout timeZoneLayout;
    private TextView utcText;
    private ImageView summerTimeSwitch;
    private LinearLayout summerTimeLayout;
    private TextView dateTimeFromText;
    private TextView dateTimeToText;
    private TimeZonePresenter presenter;
    private ExtraInfo timeConfig;
    private Device device;
    private String deviceSn;
    /**
     * 1 saves through saveTimeZone (day form), 2 through saveSummerTime (week form); any other
     * value makes onSaveClick send nothing.
     */
    private int setTimeType = 1;
    /**
     * City index given to CityHelper.getCityByIndex, passed to the zone picker as "AreaIndex", and
     * compared with the baseline key in confirmExit.
     */
    private int zoneIndex = 0;
    /**
     * Switch state as last loaded by showTimeZone; confirmExit treats any difference from the live
     * switch as an unsaved change.
     */
    private boolean summerTimeEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R2.LayoutRes.activity_device_setting_time_zone);
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        // Until showTimeZoneInfo replaces it, this baseline holds key "0" (matching the initial
        // zoneIndex) and an empty range, so confirmExit can compare against it before loading
        // finishes.
        timeConfig = new ExtraInfo();
        timeConfig.setKey(String.valueOf(zoneIndex));
        timeConfig.setAvatarUrl("");
        timeConfig.setPhone("");
    }

    private void initViews() {
        titleBar = findViewById(R2.IdRes2.device_settings_timezone__title);
        timeZoneLayout = findViewById(R2.IdRes2.device_settings_time_zone);
        utcText = findViewById(R2.IdRes2.device_settings_timezone_utc);
        summerTimeSwitch = findViewById(R2.IdRes2.summer_time_switch);
        summerTimeLayout = findViewById(R2.IdRes2.summer_time_select);
        dateTimeFromText = findViewById(R2.IdRes2.date_time_from);
        dateTimeToText = findViewById(R2.IdRes2.date_time_to);
    }

    private void initData() {
        deviceSn = getIntent().getStringExtra("devSN");
        device = DeviceManager.getInstance().getDevice(deviceSn);
        titleBar.setRightIcon(R2.DrawableRes2.common_save_selector);
        presenter = new TimeZonePresenter(this, this, deviceSn);
        titleBar.setRightListener(presenter);
        timeZoneLayout.setOnClickListener(presenter);
        titleBar.setLeftListener(presenter);
        summerTimeSwitch.setOnClickListener(presenter);
        summerTimeLayout.setOnClickListener(presenter);
        // Devices whose ability string names WeekSummerTime or DaySummerTime load through
        // loadSummerTime. A missing device or ability string falls back to loadTimeZone.
        if (device != null && device.getAbiStr() != null && (device.getAbiStr().contains("WeekSummerTime") || device.getAbiStr().contains("DaySummerTime"))) {
            presenter.loadSummerTime(deviceSn);
        } else {
            presenter.loadTimeZone(deviceSn);
        }
    }

    @Override
    public boolean isSummerTimeEnabled() {
        return summerTimeSwitch.isSelected();
    }

    /**
     * Fills the range rows only while both are empty, so a range the user already picked is kept.
     * Mode "day" trims the seconds from avatarUrl/phone and "week" converts email/country; both
     * then set setTimeType to 1 or 2. With no mode but both times present, formatTime is used.
     * Otherwise the range defaults to 03-01 00:00 to 11-01 00:00.
     */
    @Override
    public void setSummerTimeEnabled(boolean isEnabled) {
        summerTimeSwitch.setSelected(isEnabled);
        if (isEnabled) {
            summerTimeLayout.setVisibility(View.VISIBLE);
            String beginTime = timeConfig.getAvatarUrl();
            String endTime = timeConfig.getPhone();
            String summerTimeMode = timeConfig.getNickname();
            if ("".equals(getDateTimeFrom()) && "".equals(getDateTimeTo())) {
                if ("day".equalsIgnoreCase(summerTimeMode)) {
                    setDateTimeRange(trimTimeString(beginTime), trimTimeString(endTime));
                    setTimeType = 1;
                    Reporter.reset(this, "devSettingOpenDaylightSaveTime");
                } else if ("week".equalsIgnoreCase(summerTimeMode)) {
                    setDateTimeRange(DateUtils.toTimeString(timeConfig.getEmail()), DateUtils.toTimeString(timeConfig.getCountry()));
                    setTimeType = 2;
                    Reporter.reset(this, "devSettingOpenDaylightSaveTime");
                } else if (!"".equals(beginTime) && !"".equals(endTime)) {
                    setDateTimeRange(formatTime(beginTime), formatTime(endTime));
                    setTimeType = 1;
                    Reporter.reset(this, "devSettingOpenDaylightSaveTime");
                } else {
                    setDateTimeRange("03-01 00:00", "11-01 00:00");
                    setTimeType = 1;
                }
            }
        } else {
            summerTimeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressDialog(String content, boolean successful) {
        showLoading(content, successful);
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

    @Override
    public void showErrorToast(int stringId, int type) {
        showToastAt(stringId, type);
    }

    @Override
    public void showTimeZoneInfo(ExtraInfo timeConfig) {
        this.timeConfig = timeConfig;
        // An empty key means no zone is configured, so the label shows the prompt and save is
        // disabled.
        if (TextUtils.isEmpty(timeConfig.getKey())) {
            resetTimeZone();
        } else {
            showTimeZone(timeConfig);
        }
    }

    @Override
    public void onSaveSuccess() {
        finish();
    }

    @Override
    public void onLoadFailed() {
        resetTimeZone();
        summerTimeLayout.setVisibility(View.GONE);
        summerTimeSwitch.setSelected(false);
    }

    /**
     * The key must be numeric, because it is parsed as the city index.
     */
    private void showTimeZone(ExtraInfo timeConfig) {
        zoneIndex = Integer.valueOf(timeConfig.getKey());
        titleBar.setRightEnable(true);
        CityHelper.City city = CityHelper.getHelper().getCityByIndex(this, zoneIndex);
        String cityString = StringUtils.concatStrings("(", city.getTimeZone(), ")",
                city.getName());
        utcText.setText(cityString);
        boolean isSummerTimeVaild = isSummerTimeValid(timeConfig);
        // This runs before avatarUrl/phone are rewritten below, so setSummerTimeEnabled reads the
        // raw loaded values.
        setSummerTimeEnabled(isSummerTimeVaild);
        summerTimeEnabled = isSummerTimeVaild;
        // The baseline times are rewritten into the same form the rows display, so confirmExit
        // compares like with like. For example, day mode turns "03-01 02:00:00" into "03-01
        // 02:00".
        if (isSummerTimeVaild) {
            if ("week".equalsIgnoreCase(timeConfig.getNickname())) {
                timeConfig.setAvatarUrl(DateUtils.toTimeString(timeConfig.getEmail()));
                timeConfig.setPhone(DateUtils.toTimeString(timeConfig.getCountry()));
            } else if ("day".equalsIgnoreCase(timeConfig.getNickname())) {
                timeConfig.setAvatarUrl(trimTimeString(timeConfig.getAvatarUrl()));
                timeConfig.setPhone(trimTimeString(timeConfig.getPhone()));
            } else {
                timeConfig.setAvatarUrl(formatTime(timeConfig.getAvatarUrl()));
                timeConfig.setPhone(formatTime(timeConfig.getPhone()));
            }
        }
    }

    /**
     * A null config, mode "none", or an unknown mode gives false. An empty mode or "day" needs
     * both avatarUrl and phone, and "week" needs both email and country.
     */
    private boolean isSummerTimeValid(ExtraInfo timeConfig) {
        boolean isEnable = false;
        if (timeConfig != null) {
            if (TextUtils.isEmpty(timeConfig.getNickname())) {
                if (TextUtils.isEmpty(timeConfig.getAvatarUrl()) || TextUtils.isEmpty(timeConfig.getPhone())) {
                    return isEnable;
                }
                isEnable = true;
            } else if ("day".equalsIgnoreCase(timeConfig.getNickname())) {
                if (TextUtils.isEmpty(timeConfig.getAvatarUrl()) || TextUtils.isEmpty(timeConfig.getPhone())) {
                    return isEnable;
                }
                isEnable = true;
            } else if ("week".equalsIgnoreCase(timeConfig.getNickname())) {
                if (TextUtils.isEmpty(timeConfig.getEmail()) || TextUtils.isEmpty(timeConfig.getCountry())) {
                    return isEnable;
                }
                isEnable = true;
            } else if ("none".equalsIgnoreCase(timeConfig.getNickname())) {
                isEnable = false;
            }
        }
        return isEnable;
    }

    private String getDateTimeFrom() {
        return dateTimeFromText.getText() == null ? "" : dateTimeFromText.getText().toString();
    }

    private String getDateTimeTo() {
        return dateTimeToText.getText() == null ? "" : dateTimeToText.getText().toString();
    }

    private void setDateTimeRange(String dateTimeFrom, String dateTimeTo) {
        dateTimeFromText.setText(dateTimeFrom);
        dateTimeToText.setText(dateTimeTo);
    }

    private void setSummerTimeRange(ExtraInfo timeConfig, String dateTimeFrom, String dateTimeTo) {
        timeConfig.setAvatarUrl(dateTimeFrom);
        timeConfig.setPhone(dateTimeTo);
    }

    /**
     * Cuts at the last colon, so "03-01 02:00:00" becomes "03-01 02:00". A string without a colon
     * gives an end of 0, which returns "".
     */
    private String trimTimeString(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        int end = time.contains(":") ? time.lastIndexOf(":") : 0;
        return time.substring(0, end);
    }

    private void resetTimeZone() {
        utcText.setText(getResources().getString(R2.StringRes2.mobile_common_please_choose));
        titleBar.setRightEnable(false);
    }

    /**
     * Tries "MM-dd-HH-mm-ss", then "MM-dd HH:mm:ss", and prints the result as "MM-dd HH:mm". For
     * example, "03-01-02-00-00" becomes "03-01 02:00". If neither pattern parses, the input is
     * returned unchanged.
     */
    private String formatTime(String time) {
        DateFormat srcFormat = DateUtils.getDateFormat("MM-dd-HH-mm-ss");
        Date srcDate;
        try {
            srcDate = srcFormat.parse(time);
        } catch (Exception e) {
            srcFormat = DateUtils.getDateFormat("MM-dd HH:mm:ss");
            try {
                srcDate = srcFormat.parse(time);
            } catch (ParseException e1) {
                e1.printStackTrace();
                return time;
            }
        }
        DateFormat dstFormat = DateUtils.getDateFormat("MM-dd HH:mm");
        return dstFormat.format(srcDate);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * A change is any one of these: the zone index differs from the baseline key, the switch
     * differs from the loaded state, or the switch is on and either row differs from
     * avatarUrl/phone (ignoring case). Only a change shows the exit dialog with Flag "TimeZone";
     * otherwise the screen finishes.
     */
    @Override
    public void confirmExit() {
        boolean changed = !String.valueOf(zoneIndex).equalsIgnoreCase(timeConfig.getKey())
                || summerTimeEnabled != summerTimeSwitch.isSelected()
                || (summerTimeSwitch.isSelected() && (!getDateTimeFrom().equalsIgnoreCase(timeConfig.getAvatarUrl()) || !getDateTimeTo().equalsIgnoreCase(timeConfig.getPhone())));
        if (changed) {
            DeviceSettingExitDialog dialog = new DeviceSettingExitDialog();
            Bundle bundle = new Bundle();
            bundle.putString("Flag", "TimeZone");
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "");
        } else {
            finish();
        }
    }

    /**
     * The ids 150 and 151 return as request codes in onActivityResult. Any other id does nothing.
     */
    @Override
    public void startSelectActivity(Context context, int viewId) {
        Intent intent;
        switch (viewId) {
            case 150:
                intent = new Intent(this, SelectTimeZoneActivity.class);
                intent.putExtra("AreaIndex", zoneIndex);
                startActivityForResult(intent, 150);
                break;
            case 151:
                // Hands the range currently shown, plus the serial, to the summer-time picker.
                DeviceUtils.startSummerTime(this, getDateTimeFrom(), getDateTimeTo(), 151, deviceSn);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is not read, so a cancelled picker changes nothing.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // The chosen city replaces the zone index and label and enables save. The baseline is
            // left untouched, so confirmExit then sees a change.
            case 150:
                CityHelper.City city = (CityHelper.City) data.getSerializableExtra("city");
                zoneIndex = city.getId();
                String cityString = StringUtils.concatStrings("(", city.getTimeZone(), ")",
                        city.getName());
                utcText.setText(cityString);
                titleBar.setRightEnable(true);
                break;
            case 151:
                String beginSumTime = data.getStringExtra("beginSumTime");
                String endSumTime = data.getStringExtra("endSumTime");
                // A result without this extra leaves setTimeType at -1, so onSaveClick sends
                // nothing until a later pick sets it.
                setTimeType = data.getIntExtra("setTimeByType", -1);
                dateTimeFromText.setText(beginSumTime == null ? "" : beginSumTime);
                dateTimeToText.setText(endSumTime == null ? "" : endSumTime);
                break;
        }
    }

    /**
     * The city's time-zone string, minus its first three characters, picks the first zone whose
     * name contains it. That zone supplies the type, and the key is set from zoneIndex. If no zone
     * matches, type and key stay unset.
     */
    @Override
    public void onSaveClick() {
        ExtraInfo timeConfig = new ExtraInfo();
        String timeZone = CityHelper.getHelper().getCityByIndex(this, zoneIndex).getTimeZone().substring(3);
        List<CityHelper.Zone> zoneList = CityHelper.getHelper().getZoneList(this);
        for (CityHelper.Zone zone : zoneList) {
            if (zone.getName().contains(timeZone)) {
                timeConfig.setType(zone.getId());
                timeConfig.setKey(zoneIndex + "");
                break;
            }
        }
        String from = getDateTimeFrom();
        String to = getDateTimeTo();
        // Day form saves through saveTimeZone only if the range is longer than one hour. For
        // example, begin and end values that parseTimeMillis puts 3,600,000 ms apart are refused
        // with a toast. With the switch off, an empty range is sent.
        if (setTimeType == 1) {
            if (isSummerTimeEnabled()) {
                setSummerTimeRange(timeConfig, from, to);
                long fromMillis = DateUtils.parseTimeMillis(from);
                long toMillis = DateUtils.parseTimeMillis(to);
                if (Math.abs(toMillis - fromMillis) <= 60 * 60 * 1000) {
                    Toast.makeText(this, R2.StringRes2.device_manager_summer_time_rule, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                setSummerTimeRange(timeConfig, "", "");
            }
            presenter.saveTimeZone(deviceSn, timeConfig);
        } else if (2 == setTimeType) {
            if (isSummerTimeEnabled()) {
                setSummerTimeRange(timeConfig, DateUtils.toSummerTimeFormat(from), DateUtils.toSummerTimeFormat(to));
                if (isTimeConflict(from, to)) {
                    showToastRes(R2.StringRes2.device_manager_summer_time_rule);
                    return;
                }
            } else {
                setSummerTimeRange(timeConfig, "", "");
            }
            presenter.saveSummerTime(deviceSn, timeConfig);
        }
    }

    /**
     * Each value splits at spaces into a date part and a time part; if either lacks a space there
     * is no conflict. On the same date, a gap under an hour conflicts: 02:00:00 to 02:59:59 gives
     * 3599 / 3600 = 0.
     */
    private boolean isTimeConflict(String from, String to) {
        boolean isConflict = false;
        if (from.contains(" ") && to.contains(" ")) {
            String[] fromArr = from.split(" ");
            String[] toArr = to.split(" ");
            String fromDate = fromArr[0];
            String fromTime = fromArr[1];
            String toDate = toArr[0];
            String toTime = toArr[1];
            if (fromDate.equals(toDate)) {
                int time = timeToSeconds(fromTime);
                int time1 = timeToSeconds(toTime);
                isConflict = (Math.abs(time - time1) / 3600 < 1);
            } else {
                isConflict = isSameDayConflict(fromDate, toDate, fromTime, toTime);
            }
        }
        return isConflict;
    }

    /**
     * Expects "HH:mm:ss" with three parts; "01:30:15" gives 3600 + 1800 + 15 = 5415. A value with
     * no colon counts as 0.
     */
    private int timeToSeconds(String time) {
        if (!time.contains(":")) {
            return 0;
        }
        String[] result = time.split(":");
        return Integer.valueOf(result[0]) * 60 * 60
                + Integer.valueOf(result[1]) * 60
                + Integer.valueOf(result[2]);
    }

    // Checks two dates one day apart by the hours from t1 to t2 across midnight
    private boolean isSameDayConflict(String d1, String d2, String t1, String t2) {
        // If any part lacks its separator, the result is no conflict.
        if (!d1.contains("-") || !d2.contains("-") || !t1.contains(":") || !t2.contains(
                ":")) {
            return false;
        }
        // a trailing day 0 is compared as day 7
        if (d2.endsWith("0")) {
            d2 = d2.substring(0, d2.length() - 1) + "7";
        }
        // Dates become integers once the dashes are removed; for example, "2-1-6" and "2-1-7" give
        // 216 and 217, so dayDiff is 1.
        int day1 = Integer.valueOf(d1.replace("-", ""));
        int day2 = Integer.valueOf(d2.replace("-", ""));
        int dayDiff = day2 - day1;
        // Only dates exactly one apart are checked; any other gap is no conflict. dayDiff is
        // reused below to hold t1 in seconds.
        if (dayDiff == 1) {
            dayDiff = timeToSeconds(t1);
            int timeDiff = timeToSeconds(t2);
            // t1 = 23:30:00 and t2 = 00:10:00 give (86400 - 84600 + 600) / 3600 = 0, a conflict.
            // t1 = 22:00:00 and t2 = 01:00:00 give 3, none.
            int hours = (60 * 60 * 24 - dayDiff + timeDiff) / 3600;
            return hours < 1;
        }
        return false;
    }

    /**
     * The back key goes through confirmExit and is consumed, so unsaved changes can trigger the
     * dialog instead of the default close.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }
}
