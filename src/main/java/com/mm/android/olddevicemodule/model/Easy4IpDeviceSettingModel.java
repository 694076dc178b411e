/*
 * Implements DeviceSettingModel by wrapping device requests in RxJava Observables. When
 * subscribed, each OnSubscribe starts a DeviceManager request, a config task or a synchronous
 * Easy4IpComponentApi call, and passes the outcome to the subscriber with onNext. Nothing runs
 * until subscription, and each subscription starts a fresh request. Result codes come from the
 * device layer unchanged, except in the two ability methods, which turn 0 into 20000. That is the
 * code getDeviceTimeInfo treats as success. Methods that create their result object outside call
 * give the same instance to every subscription of that Observable.
 */
package com.mm.android.olddevicemodule.model;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.olddevicemodule.config.NewConfigTask;
import com.mm.android.olddevicemodule.config.SetConfigTask;
import com.mm.android.olddevicemodule.logic.device.AbilityStatusTask;
import com.mm.android.olddevicemodule.logic.device.DeviceFlipTask;
import com.mm.android.olddevicemodule.business.manager.DeviceManager;
import com.mm.android.olddevicemodule.business.manager.PasswordModifier.ModifyPwdCallback;
import com.mm.android.olddevicemodule.logic.device.SetAbilityTask;
import com.mm.android.olddevicemodule.logic.device.SetChannelNameTask;
import com.mm.android.olddevicemodule.motion.MotionDetectTask;
import com.mm.android.olddevicemodule.motion.MotionSetTask;
import com.mm.android.olddevicemodule.model.settings.DeviceResult;
import com.mm.android.olddevicemodule.model.settings.ConfigResponse;
import com.mm.android.olddevicemodule.model.settings.DeviceTimeResult;
import com.mm.android.olddevicemodule.model.settings.MotionResult;
import com.mm.android.olddevicemodule.share.helper.AbilityJsonCodec;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;

import java.util.List;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;

public class Easy4IpDeviceSettingModel implements DeviceSettingModel {
    public Easy4IpDeviceSettingModel() {
    }

    @Override
    public Observable getMotionRegion(Device device, final String channel) {
        // Created once per returned Observable, so if it is subscribed twice, both callbacks fill
        // in and emit this same MotionResult.
        final MotionResult result = new MotionResult();
        return Observable.create(new Observable.OnSubscribe<MotionResult>() {
            @Override
            public void call(Subscriber<? super MotionResult> subscriber) {
                // A channel string that is not a decimal integer makes parseInt throw here, at
                // subscription time, before any request is made.
                DeviceManager.getInstance().getMotionInfo(device, Integer.parseInt(channel), new MotionDetectTask.MotionDetectCallback() {
                    @Override
                    public void onMotionResult(int resultCode, P2pLoginResult loginResult, int sessionId, CFG_MOTION_INFO info) {
                        result.setResultCode(resultCode);
                        result.setMotionInfo(info);
                        subscriber.onNext(result);
                    }
                });
            }
        });
    }

    @Override
    public Observable<MotionResult> setMotionRegion(Device device, final int channel, final MotionResult motionResult) {
        final MotionResult result = new MotionResult();
        return Observable.create(new Observable.OnSubscribe<MotionResult>() {
            @Override
            public void call(Subscriber<? super MotionResult> subscriber) {
                // Only the motion config held in motionResult is sent, and the emitted result
                // carries just the code from the callback. As above, this result object is shared
                // across subscriptions.
                DeviceManager.getInstance().setMotionInfo(device, channel, motionResult.getMotionInfo(), new MotionSetTask.MotionSetCallback() {
                    @Override
                    public void onSetResult(int resultCode) {
                        result.setResultCode(resultCode);
                        subscriber.onNext(result);
                    }
                });
            }
        });
    }

    @Override
    public Observable<Integer> sendAuthInfo(final Device device, final String oldPwd, final String newPwd) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The old and new passwords are passed through as given, and the emitted Integer
                // is the callback's result code.
                DeviceManager.getInstance().modifyPassword(device, oldPwd, newPwd, new ModifyPwdCallback() {
                    @Override
                    public void onPasswordModified(int resultCode) {
                        subscriber.onNext(resultCode);
                    }
                });
            }
        });
    }

    @Override
    public Observable<DeviceResult> modifyDeviceName(final String modifyBefore, final String sn) {
        final DeviceResult result = new DeviceResult();
        return Observable.create(new Observable.OnSubscribe<DeviceResult>() {
            @Override
            public void call(Subscriber<? super DeviceResult> subscriber) {
                // Synchronous call on the subscribing thread: the API returns a response string,
                // and only the result code parsed from it is emitted.
                String modifyAfter = Easy4IpComponentApi.instance().ModifyDeviceInfo(modifyBefore, sn);
                int resultCode = AbilityJsonCodec.parseResultCode(modifyAfter);
                result.setResultCode(resultCode);
                subscriber.onNext(result);
            }
        });
    }

    @Override
    public Observable<DeviceResult> setChannelName(final Device device, final int channel, final String strText) {
        final DeviceResult result = new DeviceResult();
        return Observable.create(new Observable.OnSubscribe<DeviceResult>() {

            @Override
            public void call(Subscriber<? super DeviceResult> subscriber) {
                // The callback is the first argument here. Its errorCode and errorMsg are stored
                // as the result's channel id and channel name.
                DeviceManager.getInstance().setChannelName(new SetChannelNameTask.SetChannelNameCallback() {
                    @Override
                    public void onResult(int resultCode, int errorCode, String errorMsg) {
                        result.setResultCode(resultCode);
                        result.setChannelId(errorCode);
                        result.setChannelName(errorMsg);
                        subscriber.onNext(result);
                    }
                }, device, channel, strText);
            }
        });
    }

    @Override
    public Observable<DeviceTimeResult> getDeviceTimeInfo(final String sn) {
        return Observable.create(new Observable.OnSubscribe<DeviceTimeResult>() {
            @Override
            public void call(Subscriber<? super DeviceTimeResult> subscriber) {
                // Blocks the subscribing thread until the API returns its response string, which
                // is logged in full before parsing.
                String resultInfo = Easy4IpComponentApi.instance().GetDeviceTimeInfo(sn);
                LogUtils.log("32752", "getDeviceTimeZone result->" + resultInfo);
                int resultCode = AbilityJsonCodec.parseResultCode(resultInfo);
                DeviceTimeResult result = new DeviceTimeResult();
                result.setResultCode(resultCode);
                // The time fields are parsed only when the code is 20000; any other code emits a
                // result with no device set.
                if(resultCode == 20000) {
                    result.setDevice(AbilityJsonCodec.parseDeviceTime(resultInfo));
                }
                subscriber.onNext(result);
            }
        });
    }

    @Override
    public Observable<Integer> setDeviceTimeInfo(final String sn, final String strTimeInfo) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    // A JSONException from these steps is the only failure in this class reported
                    // through onError; every other outcome arrives as a result code.
                    String timeInfo = AbilityJsonCodec.convertTimeInfo(strTimeInfo);
                    String resultInfo = Easy4IpComponentApi.instance().SetDeviceTimeInfo(sn, timeInfo);
                    int result = AbilityJsonCodec.parseResultCode(resultInfo);
                    subscriber.onNext(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }


    @Override
    public Observable<ConfigResponse> getChannelFlip(final Device device, final int channel, final ConfigResponse response) {
        return Observable.create(new Observable.OnSubscribe<ConfigResponse>() {
            @Override
            public void call(final Subscriber<? super ConfigResponse> subscriber) {
                // Wraps the task's code and its returned config object in a new ConfigResponse.
                // The caller's response only supplies the config name and config sent to the task.
                NewConfigTask.NewConfigListener listener = new NewConfigTask.NewConfigListener() {
                    @Override
                    public void onResult(int code, int channel, Object msg) {
                        ConfigResponse configResponse = new ConfigResponse();
                        configResponse.setResultCode(code);
                        configResponse.setConfig(msg);
                        subscriber.onNext(configResponse);
                    }
                };
                NewConfigTask task = new NewConfigTask(device, channel, response.getConfigName(), response.getConfig(), listener);
                // The task is started with an empty argument array, because all its inputs come
                // through the constructor.
                task.execute(new String[0]);
            }
        });
    }

    @Override
    public Observable<Integer> setChannelFlip(final Device device, final int channel, final ConfigResponse response) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // Emits only the task's code, so subscribers learn whether the set succeeded but
                // never see the listener's message text.
                SetConfigTask.SetConfigListener listener = new SetConfigTask.SetConfigListener() {
                    @Override
                    public void onResult(int code, String msg) {
                        subscriber.onNext(code);
                    }
                };
                SetConfigTask task = new SetConfigTask(device, channel, response.getConfigName(), response.getConfig(), listener);
                task.execute(new String[0]);
            }
        });
    }

    @Override
    public Observable<ConfigResponse> getChannelMotionStates(final Device device, final ConfigResponse response) {
        return Observable.create(new Observable.OnSubscribe<ConfigResponse>(){
            @Override
            public void call(final Subscriber<? super ConfigResponse> subscriber) {
                // Runs a DeviceFlipTask built from the caller's config name and config. The
                // response declared inside the callback is a new object that shadows the method's
                // parameter of the same name.
                DeviceFlipTask.DeviceFlipCallback callback = new DeviceFlipTask.DeviceFlipCallback() {
                    @Override
                    public void onVideoFlipResult(int resultCode, Object obj) {
                        ConfigResponse response = new ConfigResponse();
                        response.setResultCode(resultCode);
                        response.setConfig(obj);
                        subscriber.onNext(response);
                    }
                };
                DeviceFlipTask deviceFlipTask = new DeviceFlipTask(device, response.getConfigName(), response.getConfig(), callback);
                deviceFlipTask.execute(new String[0]);
            }
        });
    }

    @Override
    public Observable<DeviceResult> getDeviceAbilities(final Device device, final List<String> abilities) {
        return Observable.create(new Observable.OnSubscribe<DeviceResult>(){
            @Override
            public void call(final Subscriber<? super DeviceResult> subscriber) {
                DeviceManager.getInstance().getAbilityStatus(device, new AbilityStatusTask.AbilityStatusCallback() {
                    @Override
                    public void onLocalStorageLoaded(int resultCode, boolean isOpen) {
                        DeviceResult result = new DeviceResult();
                        // Maps 0 to 20000 so callers can test for the same success code that
                        // getDeviceTimeInfo uses; for example, 0 becomes 20000 while 7 is passed
                        // on as 7.
                        result.setResultCode(resultCode == 0?20000:resultCode);
                        result.setAbilityOpen(isOpen);
                        subscriber.onNext(result);
                    }
                });
            }
        });
    }

    @Override
    public Observable<Integer> setDeviceAbility(final Device device, final String ability, final boolean on) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                DeviceManager.getInstance().setAbilityStatus(device, new SetAbilityTask.SetAbilityCallback() {
                    @Override
                    public void onLocalStorageSaved(int resultCode, boolean isOpen) {
                        // Uses the same 0-to-20000 mapping as getDeviceAbilities; only the code is
                        // emitted, and the isOpen value from the callback is not.
                        int result = resultCode == 0?20000:resultCode;
                        subscriber.onNext(result);
                    }
                }, on);
            }
        });
    }
}
