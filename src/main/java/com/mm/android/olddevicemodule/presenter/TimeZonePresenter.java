/*
 * Loads and saves a device's time zone and summer time settings for a DeviceInfoCallback view. The
 * time zone goes through DeviceInterfaceManager observables whose subscribers close the progress
 * dialog and treat result code 20000 as success. Summer time goes through the device provider with
 * MessageCallback handlers, where msg.what 1 means success. Both paths carry settings in an
 * ExtraInfo whose key, type, avatarUrl and phone hold the area index, time zone, summer time begin
 * and summer time end.
 */
package com.mm.android.olddevicemodule.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.ExtraInfo;
import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.base.BaseView;
import com.mm.android.olddevicemodule.model.DeviceInterfaceManager;
import com.mm.android.olddevicemodule.model.settings.DeviceTimeResult;
import com.mm.android.olddevicemodule.share.helper.AbilityJsonCodec;
import com.mm.android.olddevicemodule.view.callback.DeviceInfoCallback;
import com.mm.android.router.ProviderLocator;

import org.json.JSONException;

import rx.Subscriber;

public class TimeZonePresenter extends BaseView {

    private Context context;
    private DeviceInfoCallback view;
    /**
     * Handler of the pending summer time save, kept so that a new save can cancel it first.
     */
    private MessageCallback timeZoneCallback;
    /**
     * Only created when the constructor gets a non-empty device id.
     */
    private DeviceInterfaceManager deviceManager;

    /**
     * Looks the device up by serial in the local database and builds the interface manager from
     * it.
     */
    public TimeZonePresenter(Context context, DeviceInfoCallback view, String deviceid) {
        this.context = context;
        this.view = view;
        if (!TextUtils.isEmpty(deviceid)) {
            Device device = DeviceManager.getInstance().getDeviceBySN(deviceid);
            deviceManager = new DeviceInterfaceManager(device);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.title_left) {
            this.view.confirmExit();
        } else if (id == R.id.title_right) {
            this.view.onSaveClick();
        } else if (id == R.id.device_settings_time_zone) {
            // Request codes 150 and 151 let the result of the time zone pick be told apart from
            // the summer time pick.
            this.view.startSelectActivity(context, 150);
        } else if (id == R.id.summer_time_switch) {
            this.view.setSummerTimeEnabled(!this.view.isSummerTimeEnabled());
        } else if (id == R.id.summer_time_select) {
            this.view.startSelectActivity(context, 151);
        }
    }

    public void loadTimeZone(String devicesSn) {
        view.showProgressDialog("", false);
        addSubscription(deviceManager.getTimeZoneConfig(devicesSn, getConfigSubscriber));
    }

    /**
     * Serializes info with AbilityJsonCodec and sends the JSON; if encoding throws, the exception
     * is printed and no request is sent.
     */
    public void saveTimeZone(String devicesSn, ExtraInfo info) {
        view.showProgressDialog("", false);
        try {
            String abilityCmd = AbilityJsonCodec.toJson(info);
            addSubscription(deviceManager.setTimeZoneConfig(devicesSn, abilityCmd, setConfigSubscriber));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveSummerTime(String deviceSn, final ExtraInfo info) {
        // Cancels the previous save's handler first, so only the newest save's reply updates the
        // view.
        if (timeZoneCallback != null) {
            timeZoneCallback.cancel();
            timeZoneCallback = null;
        }
        this.timeZoneCallback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                TimeZonePresenter.this.view.hideProgressDialog();
                // On msg.what 1 the Boolean in obj decides; false closes the dialog without any
                // toast.
                if (msg.what == 1) {
                    boolean isBoolean = ((Boolean) msg.obj).booleanValue();
                    if (isBoolean) {
                        TimeZonePresenter.this.view.showToastRes(R.string.device_settings_timezone_success);//修改成功
                        TimeZonePresenter.this.view.onSaveSuccess();
                    }
                } else {
                    TimeZonePresenter.this.view.showToastRes(R.string.device_settings_timezone_failed);//修改失败
                }
            }
        };
        view.showProgressDialog("", false);
        // The ExtraInfo fields go out in the order key, type as a string, avatarUrl, phone.
        ProviderLocator.getDeviceProvider().setTimeZoneInfo(deviceSn,
                info.getKey(),
                info.getType()+"",
                info.getAvatarUrl(),
                info.getPhone(),
                this.timeZoneCallback);
    }

    public void loadSummerTime(String deviceSn) {
        view.showProgressDialog("", false);
        // msg.what 1 carries an ExtraInfo that is shown when non-null; any other value shows a
        // load failure and calls onLoadFailed.
        ProviderLocator.getDeviceProvider().getTimeZoneInfo(deviceSn, new MessageCallback(){
            @Override
            public void onMessage(Message msg) {
                TimeZonePresenter.this.view.hideProgressDialog();
                if (1 == msg.what){
                    ExtraInfo info = (ExtraInfo) msg.obj;
                    if (info != null){
                        TimeZonePresenter.this.view.showTimeZoneInfo(info);
                    }
                } else {
                    TimeZonePresenter.this.view.showToastRes(R.string.common_msg_get_cfg_failed);
                    TimeZonePresenter.this.view.onLoadFailed();
                }
            }
        });
    }

    /**
     * Receives the time zone read; an observable error shows the same failure as a non-success
     * code.
     */
    Subscriber<DeviceTimeResult> getConfigSubscriber = new Subscriber<DeviceTimeResult>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            view.hideProgressDialog();
            view.showToastRes(R.string.common_msg_get_cfg_failed);
            view.onLoadFailed();
        }

        @Override
        public void onNext(DeviceTimeResult configResult) {
            handleConfigResult(configResult);
        }

        public void handleConfigResult(DeviceTimeResult configResult) {
            view.hideProgressDialog();
            int result = configResult.getResultCode();
            // Only the SDK and PAAS interface types are handled; for other types the dialog just
            // closes.
            DeviceInterfaceManager.DeviceType type = deviceManager.getInterfaceType();
            switch (type) {
                case SDK_TYPE:
                case PAAS_TYPE:
                    if (result == 20000) {
                        ExtraInfo info = toTimeZoneInfo(configResult);
                        view.showTimeZoneInfo(info);
                    } else {
                        view.showErrorToast(R.string.common_msg_get_cfg_failed,result);
                        view.onLoadFailed();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    Subscriber<Integer> setConfigSubscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            view.hideProgressDialog();
            view.showToastRes(R.string.device_settings_timezone_failed);
        }

        @Override
        public void onNext(Integer result) {
            handleResult(result);
        }

        public void handleResult(Integer result) {
            view.hideProgressDialog();
            // 20000 counts as a successful save; any other code goes to showErrorToast together
            // with the code.
            if (result == 20000) {
                view.showToastRes(R.string.device_settings_timezone_success);
                view.onSaveSuccess();
            } else {
                view.showErrorToast(R.string.device_settings_timezone_failed,result);
            }
        }
    };

    /**
     * Returns an empty ExtraInfo when the result or its device is null; otherwise the area index
     * is stored as text in key.
     */
    private ExtraInfo toTimeZoneInfo(DeviceTimeResult configResult) {
        ExtraInfo extraInfo = new ExtraInfo();
        if (configResult != null) {
            Device device = configResult.getDevice();
            if (device != null) {
                extraInfo.setKey(String.valueOf(device.getAreaIndex()));
                extraInfo.setType(device.getTimeZone());
                extraInfo.setAvatarUrl(device.getBeginSunTime());
                extraInfo.setPhone(device.getEndSumTime());
            }
        }
        return extraInfo;
    }
}
