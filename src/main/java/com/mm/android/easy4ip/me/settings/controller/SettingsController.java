/*
 * Runs the settings screen. It casts the hosting activity to MsgSettingsView, reads switch states
 * from it and shows results in it. Remote work goes through providers from ProviderLocator and
 * returns through MessageCallback. Push-notification config and the advert switch each have a
 * query method that loads them and a private toggle that a click triggers. The shared period field
 * holds the push receive period as "HH:mm-HH:mm"; it is set by loaded config, cached prefs or a
 * saved silent period, and onClick parses it for the period picker. onClick dispatches by view id
 * to toggles, activity launches and the logout confirmation.
 */
package com.mm.android.easy4ip.me.settings.controller;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.videoview.VideoViewLog;
import com.mm.android.easy4ip.me.settings.AboutActivity;
import com.mm.android.easy4ip.me.settings.ExperienceActivity;
import com.mm.android.easy4ip.me.settings.NewMessagePushActivity;
import com.mm.android.easy4ip.me.settings.UserPushStrategyActivity;
import com.mm.android.easy4ip.me.settings.view.MsgSettingsView;
import com.mm.android.easy4ip.share.helper.AppHelper;
import com.mm.android.easy4ip.share.listener.FlurryClickListener;
import com.mm.android.lc.ipDevice.IPDeviceSearchActivity;
import com.mm.android.logic.support.AppPreferences;
import com.mm.android.logic.support.SettingsPrefs;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.eventbus.event.push.PushSettingChangedEvent;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;
import com.mm.android.smartlife.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class SettingsController extends FlurryClickListener implements CommonTitle.OnTitleClickListener {

    /**
     * The same object as view, kept under its activity type for strings, preferences, permission
     * requests and launches.
     */
    private FragmentActivity activity;
    private MsgSettingsView view;
    /**
     * Starts as the full-day default. It must keep the "start-end" form, because saving and the
     * period picker split it on "-".
     */
    private String period;

    private PermissionHelper permissionRequester;

    public SettingsController(FragmentActivity activity) {
        this.activity = activity;
        // The hosting activity must implement MsgSettingsView, or this cast throws
        // ClassCastException when the controller is built.
        view = (MsgSettingsView) activity;
        period = "00:00-23:59";
        permissionRequester = new PermissionHelper(activity);
    }

    public void loadNotifyConfig() {
        // Without a push token there is no server query, and the switch is simply shown as off.
        if (AppHelper.getPushToken().length() != 0) {
            ProviderLocator.getPushConfigProvider().queryPushConfig(new MessageCallback() {
                @Override
                public void onResult(Message msg) {
                    // msg.what of 1 is the success path. If the receive-time list is empty, the
                    // method returns and leaves period and the view as they were. Only the first
                    // entry is used.
                    if (1 == msg.what) {
                        UniPushConfigInfo config = (UniPushConfigInfo) msg.obj;
                        if (config.getReceiveTime().size() == 0) {
                            return;
                        }
                        String time = config.getReceiveTime().get(0);
                        int status = config.getStatus();
                        period = time;
                        view.setMsgPeriodText(time);
                        // Status 1 means enabled. Both the provider's local flag and the switch
                        // follow it, so any other value shows the switch off.
                        ProviderLocator.getPushConfigProvider().setPushEnabled(status == 1);
                        if (status == 1) {
                            view.setMsgNotifyChecked(true);
                        } else {
                            view.setMsgNotifyChecked(false);
                        }
                    } else if (23029 != msg.arg1) {
                        view.showMsgError(activity.getString(R.string.common_msg_get_cfg_failed), msg.arg1);
                    }
                }
            });
        } else {
            view.setMsgNotifyChecked(false);
        }
    }

    private void saveMsgNotifyConfig() {
        // The switch still shows its state from before the click, so status ^ 1 sends the
        // opposite. For example, a checked switch gives status 1, sends 0, and on success shows
        // unchecked (status == 0).
        final boolean turnOn = view.isMsgNotifyChecked();
        final int status = turnOn ? 1 : 0;
        String periodCache = SettingsPrefs.getMsgNotifyTime();
        // A cached period from SettingsPrefs takes priority, and only its first two "-" pieces are
        // kept. With no cache, the current period is kept if it contains "-", otherwise it falls
        // back to the full-day default.
        if (!"".equals(periodCache)) {
            String[] periodStrs = periodCache.split("-");
            period = periodStrs[0] + "-" + periodStrs[1];
        } else if (!period.contains("-")) {
            period = "00:00-23:59";
        }
        ProviderLocator.getPushConfigProvider().setPushConfig(status ^ 1, period, new MessageCallback() {
            @Override
            public void onResult(Message msg) {
                // This progress call runs before the result is checked, so it happens on success
                // and on failure alike.
                view.showMsgProgress();
                if (1 == msg.what) {
                    // On success other components are told through an EventBus event, and the
                    // config-changed flag is set in AppPreferences.
                    EventBus.getDefault().post(new PushSettingChangedEvent(""));
                    view.setMsgNotifyChecked(status == 0);
                    ProviderLocator.getPushConfigProvider().setPushEnabled(status == 0);
                    AppPreferences.setMsgConfigChanged(true);
                } else {
                    VideoViewLog.log("medivh", "in SettingsController.setMsgNotifyConfig, show common_msg_save_cfg_failed:" + msg.arg1);
                    view.showMsgError(activity.getString(R.string.common_msg_save_cfg_failed), msg.arg1);
                }
            }
        });
    }

    public void loadSwitchConfig() {
        ProviderLocator.getAdvertiseProvider().queryAdvertSwitch(new MessageCallback() {
            @Override
            public void onResult(Message msg) {
                if (1 == msg.what) {
                    String advertSwitch = (String) msg.obj;
                    // the splash screen shows the start-up advert only while this switch is on
                    PreferenceHelper.getInstance(activity).putBoolean("ADVERT_STATE", "on".equals(advertSwitch));
                    // Only the exact string "on" counts as on; null and any other value show the
                    // switch off.
                    if (advertSwitch != null && advertSwitch.equals("on")) {
                        view.setMsgPushChecked(true);
                    } else {
                        view.setMsgPushChecked(false);
                    }
                }
            }
        });
    }

    private void toggleAdvertConfig() {
        // As with push config, the switch holds its state from before the click and the inverse is
        // sent. Only a successful reply stores and shows that inverse; a failure changes nothing
        // apart from the progress call.
        final boolean turnOn = view.isMsgPushChecked();
        ProviderLocator.getAdvertiseProvider().setAdvertSwitch(!turnOn, new MessageCallback() {
            @Override
            public void onResult(Message msg) {
                view.showMsgProgress();
                if (1 == msg.what) {
                    PreferenceHelper.getInstance(activity).putBoolean("ADVERT_STATE", !turnOn);
                    view.setMsgPushChecked(!turnOn);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs before this id dispatch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.me_settings_cellular_right_icon:
                // The cellular preference is stored per user id. Both calls read the switch before
                // it changes, so the stored value and the new switch state are the same inverse.
                PreferenceHelper.getInstance(this.activity).putBoolean("cellular_allow_always" + ProviderLocator.getAccountProvider().getUserId(), !this.view.isMsgSoundChecked());
                this.view.setMsgSoundChecked(!this.view.isMsgSoundChecked());

                return;
            case R.id.me_settings_clear_cache:
                this.view.refreshMsgSettings();
                return;
            case R.id.me_settings_advert_icon:
                this.view.showMsgPeriod(this.activity.getString(R.string.common_msg_save_cfg));
                toggleAdvertConfig();
                return;
            case R.id.me_settings_msg_right_icon:
                // Without a push token no save is attempted, and only a failure tip is shown.
                if (AppHelper.getPushToken().length() == 0) {
                    this.view.showMsgSaveTip(this.activity.getString(R.string.common_msg_save_cfg_failed));
                    return;
                }
                // The saving tip is shown before the asynchronous save starts; the callback makes
                // the following progress call.
                this.view.showMsgPeriod(this.activity.getString(R.string.common_msg_save_cfg));
                saveMsgNotifyConfig();
                return;
            case R.id.me_settings_reset_pwd:
                // The device search opens in reset-password mode only after the camera permission
                // is granted; only the granted case is handled here.
                permissionRequester.requestPermissions(new String[]{"android.permission.CAMERA"}, new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        final Intent intent = new Intent(activity, IPDeviceSearchActivity.class);
                        intent.putExtra(LCConfiguration.IS_RESET_DEVICE_PWD, true);
                        activity.startActivity(intent);
                    }
                });
                return;
            case R.id.me_settings_experience:
                Intent intent = new Intent(this.activity, ExperienceActivity.class);
                this.activity.startActivity(intent);
                return;
            case R.id.me_settings_about:
                final Intent intent_about = new Intent(this.activity, AboutActivity.class);
                this.activity.startActivity(intent_about);
                return;
            case R.id.me_settings_faq:
                Intent intenta = new Intent();
                intenta.putExtra("WEBTITLE", this.activity.getResources().getString(R.string.me_settings_faq));
                intenta.putExtra("url", ProviderLocator.getWebViewUrlProvider().getFaqUrl());
                intenta.setClass(this.activity, CommonWebViewActivity.class);
                this.activity.startActivity(intenta);
                return;
            case R.id.me_settings_user_push_strategy:
                Intent intenta1 = new Intent(this.activity, UserPushStrategyActivity.class);
                this.activity.startActivity(intenta1);
                return;
            case R.id.me_settings_period_layout:
                int sHour;
                int sMinute;
                int eHour;
                int eMinute;
                // These defaults, 00:00 to 23:59, stay in place when period has no "-". They also
                // stay for any part that fails to parse: if the start parses and the end does not,
                // the start values are kept and the end stays 23:59.
                sHour = 0;
                sMinute = 0;
                eHour = 23;
                eMinute = 59;
                boolean isOK = period.contains("-");
                if (isOK) {
                    String[] peroiodArray;
                    // For example, "22:00-07:30" gives sHour 22, sMinute 0, eHour 7, eMinute 30.
                    peroiodArray = period.split("-");
                    String startDate = peroiodArray[0];
                    String endDate = peroiodArray[1];
                    DateFormat format = DateUtils.getDateFormat("HH:mm");
                    try {
                        Date startTime = format.parse(startDate);
                        sHour = startTime.getHours();
                        sMinute = startTime.getMinutes();
                        Date endTime = format.parse(endDate);
                        eHour = endTime.getHours();
                        eMinute = endTime.getMinutes();
                    } catch (ParseException e3) {
                        e3.printStackTrace();
                    }
                }
                view.showSilentPeriod(sHour, sMinute, eHour, eMinute);
                return;
            case R.id.account_safety:
                ARouter.getInstance().build("/UserModule/activity/AccountSafetyActivity").navigation();
                return;
            case R.id.tv_msg_notify:
                Intent intent_push = new Intent(activity, NewMessagePushActivity.class);
                activity.startActivity(intent_push);
                return;
            case R.id.me_settings_logout:
                // The cloud record provider may be null. Only when it reports a running task is a
                // confirmation dialog shown first. Its left button has no listener, and its right
                // button goes on to the same exit tip as the else branch.
                if (ProviderLocator.getCloudRecordProvider() != null && ProviderLocator.getCloudRecordProvider().hasRunningTask()) {
                    new MessageDialog.MessageDialogBuilder(activity)
                            .setTitleRes(R.string.mobile_common_download_manager_prepare_logout_cancel_running_task)
                            .setLeftButtonRes(R.string.common_cancel, null)
                            .setRightButtonRes(R.string.download_manager_quit, new MessageDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                                    view.showMsgExitTip(activity.getResources().getString(R.string.device_settings_exit_tips));
                                }
                            })
                            .build()
                            .show(activity.getSupportFragmentManager(), null);
                } else {
                    view.showMsgExitTip(activity.getResources().getString(R.string.device_settings_exit_tips));
                }
                return;
        }
    }


    public void logout() {
        // The logout result is ignored, and AppHelper.logout runs at once without waiting for this
        // callback.
        ProviderLocator.getAccountProvider().logout(new MessageCallback() {
            @Override
            public void onResult(Message msg) {
            }
        });

        AppHelper.logout(activity, false);
    }

    public void saveSilentPeriod(int startHour, int startMinute, int endHour, int endMinute) {
        // Each part is zero-padded to two digits, so (8, 5, 17, 0) becomes "08:05-17:00".
        final String startTimeStr = String.format("%02d:%02d", startHour, startMinute);
        final String endTimeStr = String.format("%02d:%02d", endHour, endMinute);
        final String periodValue = startTimeStr + "-" + endTimeStr;
        view.showMsgPeriod(activity.getString(R.string.common_msg_save_cfg));
        // The current notify switch state is sent unchanged; only the period is changed.
        ProviderLocator.getPushConfigProvider().setPushConfig(view.isMsgNotifyChecked() ? 1 : 0, periodValue, new MessageCallback() {
            @Override
            public void onResult(Message msg) {
                if (activity == null) {
                    return;
                }
                view.showMsgProgress();
                if (1 == msg.what) {
                    String newPeriod = startTimeStr + "-" + endTimeStr;
                    // The new period is stored in SettingsPrefs, which saveMsgNotifyConfig reads
                    // first. It is also stored under a per-user key and in the period field, so
                    // later toggles and the picker use it.
                    SettingsPrefs.setMsgNotifyTime(newPeriod);
                    long userId = ProviderLocator.getUserProvider().getUserId();
                    PreferenceHelper.getInstance(activity).putString("msg_push_time" + userId, newPeriod);
                    SettingsController.this.period = newPeriod;
                    view.setMsgPeriodText(newPeriod);
                } else {
                    view.showMsgError(activity.getString(R.string.device_manager_save_failed), msg.arg1);
                }
            }
        });
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left title button is handled, and it just hides the progress display.
        if (id == CommonTitle.ID_LEFT) {
            view.hideMsgProgress();
        }
    }
}
