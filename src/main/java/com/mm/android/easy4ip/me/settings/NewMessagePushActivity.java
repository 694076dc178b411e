/*
 * Edits notification settings: a master notify switch with a daily time window, and a remote
 * "HomePageAlarm" switch shown on a list item. onCreate binds the views and sets up the message
 * item. initData then restores the stored window and hands period and switch clicks to a
 * SettingsController, which calls back through the MsgSettingsView methods. The window is kept in
 * SettingsPrefs as one "begin-end" string, written by setMsgPeriodText and read back at start. The
 * HomePageAlarm value is mirrored in a local preference that is shown first and then replaced by
 * the server reply.
 */
package com.mm.android.easy4ip.me.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hsview.client.api.user.switches.GetEnable;
import com.hsview.client.api.user.switches.SetEnable;
import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.devicemodule.devicemanager.views.TimeSelectDialog;
import com.mm.android.easy4ip.me.settings.controller.SettingsController;
import com.mm.android.easy4ip.me.settings.view.MsgSettingsView;
import com.mm.android.logic.support.SettingsPrefs;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;

import java.util.ArrayList;
import java.util.List;

public class NewMessagePushActivity extends BaseFragmentActivity
        implements MsgSettingsView, CommonItem.OnSwitchClickListener, CommonTitle.OnTitleClickListener {

    CommonTitle title;
    ImageView rightIcon;
    RelativeLayout periodLayout;
    private TextView beginTime, endTime, nextDay;
    CommonItem messageDisplayItem;

    /**
     * Set in initData and used by the period dialog callback to save the chosen window.
     */
    public SettingsController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgpull_notify_setting);
        initViews();
        initMessageItem();
        initData();
    }

    private void initData() {
        title.setOnTitleClickListener(this);
        controller = new SettingsController(this);

        periodLayout.setOnClickListener(controller);
        rightIcon.setOnClickListener(controller);

        // The tag stored under flurryId reads "Close" while push is enabled and "Open" while it is
        // disabled.
        if (ProviderLocator.getPushConfigProvider().isPushEnabled()) {
            rightIcon.setTag(R.id.flurryId, "meMessageRemindClose");
        } else {
            rightIcon.setTag(R.id.flurryId, "meMessageRemindOpen");
        }
        if (true == ProviderLocator.getPushConfigProvider().isPushEnabled()) {
            setMsgNotifyChecked(true);
            // A non-empty stored value must hold "-" with an "HH:MM" time on each side. An empty
            // string skips restoring and leaves the time views unchanged.
            String s = SettingsPrefs.getMsgNotifyTime();
            if (!"".equals(s)) {
                String[] t = s.split("-");
                String bT = t[0];
                String eT = t[1];
                // For example, "22:00-06:00" shows the next-day marker because the end time is
                // earlier than the begin time.
                if (isNextDay(bT, eT)) {
                    nextDay.setVisibility(View.VISIBLE);
                } else {
                    nextDay.setVisibility(View.GONE);
                }
                beginTime.setText(bT);
                endTime.setText(eT);
            }
        } else {
            setMsgNotifyChecked(false);
        }
        controller.loadNotifyConfig();
    }

    private void initViews() {
        title = findViewById(R.id.msg_setting_title);
        rightIcon = findViewById(R.id.me_settings_msg_right_icon);
        title.initView(R.drawable.common_image_nav_back, 0, R.string.me_setting_recieve_new_message);
        periodLayout = findViewById(R.id.me_settings_period_layout);
        beginTime = findViewById(R.id.me_settings_time_begin);
        endTime = findViewById(R.id.me_settings_time_end);
        nextDay = findViewById(R.id.me_settings_next_day);

    }

    private void initMessageItem() {
        messageDisplayItem = findViewById(R.id.device_main_message_display_item);
        messageDisplayItem.setTitle(R.string.homePage_message_show);
        messageDisplayItem.getTittle().setTextSize(15);
        messageDisplayItem.setSubVisible(false);
        messageDisplayItem.setSwitchVisible(true);
        messageDisplayItem.setBottomLineVisible(false);
        messageDisplayItem.setOnSwitchClickListener(this);
        // The local preference, which defaults to true, gives the switch a value at once, before
        // the server answers.
        boolean display = PreferenceHelper.getInstance(this)
                .getBoolean("HOME_DEVICE_LIST_MESSAGE_DISPLAY", true);
        messageDisplayItem.setSwitchSelected(display);
        ProviderLocator.getPushConfigProvider().getSwitchEnable("HomePageAlarm", new MessageCallback() {
            @Override
            public void onResult(Message msg) {
                // Only what == 1 is handled, and any other result leaves the locally stored value
                // on screen. Entries are matched on userSwitch ignoring case, only the exact
                // string "on" counts as enabled, and the resulting switch state is written back to
                // the preference.
                if (1 == msg.what) {
                    List<GetEnable.ResponseData.SwitchesElement> responseData = (List<GetEnable.ResponseData.SwitchesElement>) msg.obj;
                    if (responseData != null && responseData.size() > 0) {
                        for (GetEnable.ResponseData.SwitchesElement element : responseData) {
                            if ("HomePageAlarm".equalsIgnoreCase(element.userSwitch)) {
                                NewMessagePushActivity.this.messageDisplayItem
                                        .setSwitchSelected(
                                                "on".equals(element.enable));
                                PreferenceHelper.getInstance(NewMessagePushActivity.this).putBoolean(
                                        "HOME_DEVICE_LIST_MESSAGE_DISPLAY",
                                        NewMessagePushActivity.this.messageDisplayItem.isSwitchSelected());
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCommonSwitchClick(View view) {
        if (view.getId() == R.id.device_main_message_display_item) {
            // enabled is the requested new value, the opposite of what the switch shows now.
            final boolean enabled = !this.messageDisplayItem.isSwitchSelected();
            List<SetEnable.RequestData.SwitchesElement> list = new ArrayList<>();
            SetEnable.RequestData.SwitchesElement element = new SetEnable.RequestData.SwitchesElement();
            element.enable = (enabled ? "on" : "off");
            element.userSwitch = "HomePageAlarm";
            list.add(element);
            // showMsgPeriod("") opens a progress dialog with empty text; the callback closes it
            // through showMsgProgress whatever the result.
            showMsgPeriod("");
            ProviderLocator.getPushConfigProvider().setSwitchEnable(list, new MessageCallback() {
                @Override
                public void onResult(Message msg) {
                    NewMessagePushActivity.this.showMsgProgress();
                    // The preference and the switch are updated only on success; on failure the
                    // switch keeps its old state.
                    if (1 == msg.what) {
                        PreferenceHelper.getInstance(NewMessagePushActivity.this)
                                .putBoolean("HOME_DEVICE_LIST_MESSAGE_DISPLAY", enabled);
                        NewMessagePushActivity.this.messageDisplayItem.setSwitchSelected(enabled);
                    }
                }
            });
        }
    }

    /**
     * [功能说明：下一天]
     */
    public boolean isNextDay(String beginTime, String endTime) {
        // Compares two "HH:MM" times. The window counts as next-day when the begin hour is later,
        // or when the hours match and the begin minute is not earlier. So 22:00 to 06:00 gives
        // true, 08:30 to 08:30 gives true, and 08:00 to 18:00 gives false. Each part must parse as
        // an int, or parseInt throws NumberFormatException.
        String[] bTime = beginTime.split(":");
        String[] eTime = endTime.split(":");
        int bHour = Integer.parseInt(bTime[0]);
        int bMinute = Integer.parseInt(bTime[1]);
        int eHour = Integer.parseInt(eTime[0]);
        int eMinute = Integer.parseInt(eTime[1]);
        if (bHour > eHour) {
            return true;
        } else if (bHour == eHour && bMinute >= eMinute) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setMsgNotifyChecked(boolean notifyChecked) {

        // The icon's selected flag holds the notify state that isMsgNotifyChecked returns; the
        // period row is shown only while that state is on.
        rightIcon.setSelected(notifyChecked);
        periodLayout.setVisibility(notifyChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMsgPushChecked(boolean pushChecked) {
    }

    @Override
    public void setMsgSoundChecked(boolean soundChecked) {
    }

    @Override
    public boolean isMsgNotifyChecked() {
        return rightIcon.isSelected();
    }

    @Override
    public boolean isMsgPushChecked() {
        return false;
    }

    @Override
    public boolean isMsgSoundChecked() {
        return false;
    }

    @Override
    public void showMsgExitTip(String text) {

    }

    @Override
    public void showMsgPeriod(String text) {
        // Opens the progress dialog that showMsgProgress dismisses.
        showProgress(text, false);
    }

    @Override
    public void showMsgProgress() {
        // Dismisses the progress dialog opened by showMsgPeriod.
        dismissProgress();
    }

    @Override
    public void hideMsgProgress() {
        // Closes the screen.
        finish();
    }

    @Override
    public void showMsgSaveTip(String text) {
        showToast(text);
    }

    @Override
    public void showMsgError(String text, int code) {
        showToast(text, code);
    }

    @Override
    public void refreshMsgSettings() {

    }

    @Override
    public void setMsgPeriodText(String period) {
        // A period containing "-" sets both times and the next-day marker. Anything else shows the
        // full day, 00:00 to 23:59, and leaves the marker as it was. Either way the shown times
        // are saved back as "begin-end", for example "00:00-23:59", which initData reads on the
        // next start.
        if (period.contains("-")) {
            String[] t = period.split("-");
            String bT = t[0];
            String eT = t[1];
            beginTime.setText(bT);
            endTime.setText(eT);
            if (isNextDay(bT, eT)) {
                nextDay.setVisibility(View.VISIBLE);
            } else {
                nextDay.setVisibility(View.GONE);
            }
        } else {
            beginTime.setText("00:00");
            endTime.setText("23:59");
        }
        SettingsPrefs.setMsgNotifyTime(beginTime.getText().toString() + "-" + endTime.getText().toString());

    }

    @Override
    public void showSilentPeriod(int beginHour, int beginMin, int endHour, int endMin) {
        // The current window is passed to the dialog under BEGIN_HOUR, BEGIN_MINUTE, END_HOUR and
        // END_MINUTE. A selection goes to controller.saveSilentPeriod, and the dialog is then
        // dismissed.
        TimeSelectDialog periodSelectDialog = new TimeSelectDialog();
        periodSelectDialog.setPeriodSelectListener(new TimeSelectDialog.PeriodSelectListener() {

            @Override
            public void onPeriodSelected(int beginHour, int beginMinute, int endHour, int endMinute,
                          BaseDialogFragment dialog) {
                NewMessagePushActivity.this.controller
                        .saveSilentPeriod(beginHour, beginMinute, endHour, endMinute);
                dialog.dismiss();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMin);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMin);
        periodSelectDialog.setArguments(bundle);
        periodSelectDialog.show(getSupportFragmentManager(), "PeriodSelectDialog");
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left title button is handled; other ids are ignored.
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }
}
