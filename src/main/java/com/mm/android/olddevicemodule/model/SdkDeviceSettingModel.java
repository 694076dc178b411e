/*
 * Implements DeviceSettingModel over the SaaS provider obtained from ProviderLocator, and sends
 * ability queries and updates as JSON through Easy4IpComponentApi. Each method returns an
 * Observable whose OnSubscribe makes blocking requests, each with a 15000 timeout argument, on the
 * subscribing thread, and emits one outcome with onNext. Success is reported as 20000 and a thrown
 * BusinessException as its errorCode. Most false returns and JSON parse failures are reported as
 * -1. Methods that build their result object outside call reuse it across subscriptions of the
 * same Observable.
 */
package com.mm.android.olddevicemodule.model;

import android.text.TextUtils;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.entity.ExtraInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.olddevicemodule.model.settings.DeviceResult;
import com.mm.android.olddevicemodule.model.settings.ConfigResponse;
import com.mm.android.olddevicemodule.model.settings.DeviceTimeResult;
import com.mm.android.olddevicemodule.model.settings.MotionResult;
import com.mm.android.olddevicemodule.share.helper.AbilityJsonCodec;
import com.mm.android.router.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class SdkDeviceSettingModel implements DeviceSettingModel {
    public SdkDeviceSettingModel() {
    }

    @Override
    public Observable getMotionRegion(Device device, String channel) {
        // Shared by every subscription of this Observable. A failure after an earlier successful
        // run keeps the earlier row, column and region and only replaces the code.
        final MotionResult result = new MotionResult();
        return Observable.create(new Observable.OnSubscribe<MotionResult>() {
            @Override
            public void call(Subscriber<? super MotionResult> subscriber) {
                try {
                    MotionRegionInfo info = ProviderLocator.getSaasProvider().getMotionRegion(device.getSN(), channel, 15000);
                    result.setRow(info.getRow());
                    result.setColumn(info.getColumn());
                    result.setRegion(info.getRegion());
                    result.setResultCode(20000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    result.setResultCode(e.errorCode);
                }

                subscriber.onNext(result);
            }
        });
    }

    @Override
    public Observable<MotionResult> setMotionRegion(Device device, final int channel, final MotionResult motionResult) {
        final MotionResult result = new MotionResult();
        return Observable.create(new Observable.OnSubscribe<MotionResult>() {
            @Override
            public void call(Subscriber<? super MotionResult> subscriber) {
                try {
                    // The int channel is sent as a string. Only a true return sets a code, so on
                    // false the emitted result keeps whatever code it already held.
                    if (ProviderLocator.getSaasProvider().setMotionRegion(device.getSN(), "" + channel, motionResult.getRegion(), 15000)){
                        result.setResultCode(20000);
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    result.setResultCode(e.errorCode);
                }
                subscriber.onNext(result);
            }
        });
    }

    @Override
    public Observable<Integer> sendAuthInfo(final Device device, final String oldPwd, final String newPwd) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    String sn = device.getSN();
                    // Upper-cases the serial before encoding. getBytes uses the platform default
                    // charset, and an encoding shorter than 16 bytes makes the next line throw
                    // IndexOutOfBoundsException, which the BusinessException catch does not
                    // handle.
                    byte[] modifyBefore = DeviceAddressUtils.encodeSn(sn.toUpperCase()).getBytes();
                    // the first 16 bytes of the encoded serial number serve as the AES key
                    String magic = new String(modifyBefore, 0, 16);
                    // Encrypts the stored user name, the old password and the new password with
                    // the same key. newNameCipher holds the encrypted old password, and the
                    // provider receives the three ciphers in that order.
                    String oldName = Easy4IpComponentApi.instance().AesEncrypt(magic, device.getUserName());
                    String newNameCipher = Easy4IpComponentApi.instance().AesEncrypt(magic, oldPwd);
                    String newPwdCipher = Easy4IpComponentApi.instance().AesEncrypt(magic, newPwd);
                    if (ProviderLocator.getSaasProvider().modifyDeviceAuth(sn, oldName, newNameCipher, newPwdCipher, 15000)) {
                        subscriber.onNext(20000);
                    } else {
                        subscriber.onNext(-1);
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    subscriber.onNext(e.errorCode);
                }

            }
        }
        );
    }


    @Override
    public Observable<DeviceResult> modifyDeviceName(final String sn, final String strText) {
        final DeviceResult result = new DeviceResult();
        final JSONObject object = new JSONObject();
        return Observable.create(new Observable.OnSubscribe<DeviceResult>() {
            @Override
            public void call(Subscriber<? super DeviceResult> subscriber) {
                String devName;
                try {
                    // strText must be a JSON object. optString yields an empty name when DevName
                    // is absent, and text that is not JSON throws JSONException, which is reported
                    // as -1 below. For example, {"DevName":"Porch"} sends Porch.
                    devName = new JSONObject(strText).optString("DevName");
                    // Makes the same provider call as setChannelName, but passes an empty second
                    // argument where setChannelName passes the channel number.
                    result.setResultCode(ProviderLocator.getSaasProvider().modifyDeviceName(sn, "", devName, 15000) ? 20000 : -1);
                    subscriber.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Catching Exception covers both the JSON parse and the provider call; only a
                    // BusinessException keeps its own errorCode, and everything else becomes -1.
                    result.setResultCode(e instanceof BusinessException ? ((BusinessException) e).errorCode : -1);
                    subscriber.onNext(result);
                }

            }
        });
    }



    @Override
    public Observable<DeviceResult> setChannelName(final com.mm.android.logic.db.Device device, int channel, final String strText) {
        final DeviceResult result = new DeviceResult();
        return Observable.create(new Observable.OnSubscribe<DeviceResult>() {

            @Override
            public void call(Subscriber<? super DeviceResult> subscriber) {
                try {
                    // On success, the result echoes the requested channel and text; on a false
                    // return, only the code -1 is set.
                    boolean success = ProviderLocator.getSaasProvider().modifyDeviceName(device.getSN(), "" + channel, strText, 15000);
                    if (success){
                        result.setResultCode(20000);
                        result.setChannelId(channel);
                        result.setChannelName(strText);
                    }else{
                        result.setResultCode(-1);
                    }
                    subscriber.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    result.setResultCode(e instanceof BusinessException ? ((BusinessException) e).errorCode : -1);
                    subscriber.onNext(result);
                }
            }
        });
    }


    @Override
    public Observable<DeviceTimeResult> getDeviceTimeInfo(final String sn) {
        return Observable.create(new Observable.OnSubscribe<DeviceTimeResult>(){
            @Override
            public void call(Subscriber<? super DeviceTimeResult> subscriber) {
                DeviceTimeResult result = new DeviceTimeResult();
                try {
                    // The time zone data arrives in general ExtraInfo fields: key holds the time
                    // zone number, type the area index, and avatarUrl and phone the begin and end
                    // sun-time strings, which are converted below.
                    ExtraInfo info = ProviderLocator.getSaasProvider().getDeviceTimeZone(sn, 15000);
                    // A null info emits a result with no device, and no code is set by this
                    // method.
                    if (info != null) {
                        result.setResultCode(20000);
                        com.mm.android.logic.db.Device device = new Device();
                        // Integer.valueOf throws NumberFormatException for a key that is not an
                        // integer, and only BusinessException is caught here.
                        device.setTimeZone(Integer.valueOf(info.getKey()));
                        device.setAreaIndex(info.getType());
                        String avatarUrl = info.getAvatarUrl();
                        String phone = info.getPhone();
                        final String beginTime = AbilityJsonCodec.convertSunTime(avatarUrl);
                        final String endTime = AbilityJsonCodec.convertSunTime(phone);
                        device.setBeginSunTime(beginTime);
                        device.setEndSumTime(endTime);
                        result.setDevice(device);
                    }
                    subscriber.onNext(result);
                } catch (BusinessException e1) {
                    result.setResultCode(e1.errorCode);
                    subscriber.onNext(result);
                }
            }
        });
    }

    @Override
    public Observable<Integer> setDeviceTimeInfo(final String sn, final String strTimeInfo) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Starts at -1, so a JSONException, which only prints its stack trace, still emits
                // -1.
                int resultCode = -1;
                try {
                    JSONObject object = new JSONObject(strTimeInfo);
                    // optString returns an empty string for a missing key, so absent fields are
                    // sent as empty values instead of stopping the request.
                    String areaIndex = object.optString("areaIndex");
                    String timeZone = object.optString("timeZone");
                    String beginTime = object.optString("beginSunTime");
                    String endTime = object.optString("endSunTime");

                    boolean success = ProviderLocator.getSaasProvider().setDeviceTimeZone(sn, areaIndex, timeZone, beginTime, endTime, "", 15000);
                    resultCode = success?20000:-1;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (BusinessException e2) {
                    resultCode = e2.errorCode;
                }

                subscriber.onNext(resultCode);
            }
        });
    }


    @Override
    public Observable<ConfigResponse> getChannelFlip(final com.mm.android.logic.db.Device device, final int channel, ConfigResponse configResponse) {
        return Observable.create(new Observable.OnSubscribe<ConfigResponse>() {
            @Override
            public void call(Subscriber<? super ConfigResponse> subscriber) {
                // Stays empty if the request throws, so a failed read emits an empty mode along
                // with the error code; a successful reply that is empty becomes normal.
                String rotate = "";
                int resultCode = 20000;
                try {
                    rotate = ProviderLocator.getSaasProvider().getChannelRotate(device.getSN(), "" + channel, 15000);
                    if(TextUtils.isEmpty(rotate)) {
                        rotate = "normal";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A BusinessException keeps its errorCode; any other exception is reported as
                    // -1.
                    resultCode = e instanceof BusinessException ? ((BusinessException) e).errorCode : -1;
                }
                ConfigResponse configResponse = new ConfigResponse();
                configResponse.setResultCode(resultCode);
                configResponse.setMode(rotate);
                subscriber.onNext(configResponse);
            }
        });
    }
    @Override
    public Observable<Integer> setChannelFlip(final com.mm.android.logic.db.Device device, final int channel, final ConfigResponse response) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    // The config must be a CFG_VIDEO_IN_OPTIONS: bFlip true sends reverse, and
                    // false sends normal. Any other type throws ClassCastException, which the
                    // BusinessException catch does not cover.
                    String rotate = ((CFG_VIDEO_IN_OPTIONS) response.getConfig()).bFlip ? "reverse" : "normal";
                    if (ProviderLocator.getSaasProvider().setChannelRotate(device.getSN(), "" + channel, rotate, 15000)){
                        subscriber.onNext(20000);
                    } else {
                        subscriber.onNext(-1);
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    subscriber.onNext(e.errorCode);
                }
            }
        });
    }


    @Override
    public Observable<ConfigResponse> getChannelMotionStates(final com.mm.android.logic.db.Device device,
            final ConfigResponse response) {
        return Observable.create(new Observable.OnSubscribe<ConfigResponse>(){
            @Override
            public void call(Subscriber<? super ConfigResponse> subscriber) {
                // Queries each channel from 0 to channelCount - 1 in turn, each with its own
                // blocking request; a count of 0 gives an empty array and makes no requests.
                int length = device.getChannelCount();
                boolean[] flipStates = new boolean[length];
                for (int i = 0; i < length; i++) {
                    try {
                        String deviceConfig = ProviderLocator.getSaasProvider().getChannelRotate(device.getSN(), "" + i, 15000);
                        // A channel counts as flipped when its rotate value is non-empty and not
                        // normal, ignoring case. Replies of normal, reverse and empty give false,
                        // true, false. A channel whose request throws keeps false, and the loop
                        // moves on to the next.
                        flipStates[i] = !TextUtils.isEmpty(deviceConfig) && !"normal".equalsIgnoreCase(deviceConfig);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only the flip states are filled in; this response gets no result code.
                ConfigResponse configResponse = new ConfigResponse();
                configResponse.setFlipStates(flipStates);
                subscriber.onNext(configResponse);
            }
        });
    }

    @Override
    public Observable<DeviceResult> getDeviceAbilities(final Device device, final List<String> abilities) {
        return Observable.create(new Observable.OnSubscribe<DeviceResult>() {
            @Override
            public void call(Subscriber<? super DeviceResult> subscriber) {
                // Turns the requested ability names into a JSON query body, logs it and sends it
                // with the device serial number.
                String body = AbilityJsonCodec.buildAbilityQuery(abilities).toString();
                LogUtils.log("32752", "query device ability status body->" + body);
                String resultInfo = Easy4IpComponentApi.instance().GetDeviceAbilityStatus(device.getSN(), body);
                boolean isOpen = false;
                int resultCode;
                resultCode = AbilityJsonCodec.parseResultCode(resultInfo);
                if(resultCode == 20000) {

                    // isOpen ends up as the value of whichever entry the HashMap iterates last, so
                    // with one requested ability it is that ability's state. An empty map or a
                    // code other than 20000 leaves it false.
                    HashMap abilityMapInfo = AbilityJsonCodec.parseAbilityStatus(resultInfo);
                    if(abilityMapInfo.size() > 0) {
                        Iterator iterator = abilityMapInfo.keySet().iterator();

                        while(iterator.hasNext()) {
                            String key = (String)iterator.next();
                            isOpen = ((Boolean)abilityMapInfo.get(key)).booleanValue();
                        }
                    }
                }

                DeviceResult result = new DeviceResult();
                result.setResultCode(resultCode);
                result.setAbilityOpen(isOpen);
                subscriber.onNext(result);
            }
        });
    }

    @Override
    public Observable<Integer> setDeviceAbility(final Device device, final String ability, final boolean on) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                HashMap abilityInfo = new HashMap();
                // Builds the JSON body from a single-entry map of the ability name to the wanted
                // state. The code parsed from the API's reply is emitted unchanged.
                abilityInfo.put(ability, on);
                String resultInfo = AbilityJsonCodec.makeSetDeviceAbilityStatusBody(abilityInfo).toString();
                String response = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(device.getSN(), resultInfo);
                int result = AbilityJsonCodec.parseResultCode(response);
                subscriber.onNext(result);
            }
        });
    }
}
