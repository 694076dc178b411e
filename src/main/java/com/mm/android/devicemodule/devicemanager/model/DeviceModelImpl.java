/*
 * Each public request method wraps one or two backend calls in a Call, and post hands it to a
 * single ApiClientImpl executor inside a HandlerTask. The task's doBusiness runs the call away
 * from the caller's thread and sends what=1 with the result. The backend is looked up through
 * ProviderLocator each time a call runs, and TIMEOUT is the last argument of every backend call.
 * Some methods translate values on the way, such as booleans to "on"/"off" or a rotation string to
 * a boolean. Lookups skip the executor and read the device cache, account provider or preferences
 * synchronously, and cancelRequests, release and destroy all end in executor.cancelAll.
 */
package com.mm.android.devicemodule.devicemanager.model;

import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.SIMInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.api.DeviceApi;
import com.mm.android.device.ResponseConverter;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.TimeZoneInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.router.ProviderLocator;

import java.util.Collections;
import java.util.List;

/**
 * Sends each request to the cloud (SaaS) API on its own executor and posts the answer to the
 * caller's handler as message 1. Device, channel and AP lookups read the device cache.
 */
public class DeviceModelImpl implements DeviceModel {

    /**
     * Passed unchanged as the last argument of every backend call in this class.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Preference key behind isTipNeeded and markTipShown; with a new key the old stored flag is no
     * longer read, so the tip would show again for everyone.
     */
    private static final String TIP_SHOWN = "DEVICE_SETTING_TIP_SHOWN";

    /**
     * One executor per model instance: it runs every task built by post, and it is the only thing
     * cancelRequests acts on.
     */
    private ApiClientImpl executor = new ApiClientImpl();

    /**
     * Lets each request method give post a block that may throw BusinessException; the anonymous
     * implementations capture the method parameters, which is why those parameters are declared
     * final.
     */
    private interface Call {
        Object run() throws BusinessException;
    }

    /**
     * Fetched again on every call, so the task uses the provider registered when it runs, not the
     * one registered when the request was made.
     */
    private static DeviceApi api() {
        return ProviderLocator.getSaasProvider();
    }

    /**
     * handler is final because the anonymous HandlerTask reads it later on the executor's thread.
     */
    private void post(final Handler handler, final Call call) {
        executor.execute(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // If run throws, the exception leaves doBusiness before any message is built, so
                // that request gets no what=1 reply.
                Object result = call.run();
                // The request still runs with a null handler; only the reply is skipped.
                if (handler != null) {
                    // obtainMessage takes a message from the pool with what=1 and obj=result, and
                    // sendToTarget queues it on that handler's looper, so the caller reads the
                    // result on its own thread.
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public DHDevice getDevice(String deviceId) {
        // Returns whatever the cache holds without any network request, so an id the cache has not
        // loaded is not fetched here.
        return ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
    }

    @Override
    public DHDevice getDeviceById(String deviceId) {
        // Plain alias of getDevice.
        return getDevice(deviceId);
    }

    @Override
    public DHDevice getDHDevice(String deviceId) {
        // Plain alias of getDevice.
        return getDevice(deviceId);
    }

    @Override
    public DHChannel getChannel(String deviceId, String channelId) {
        // Synchronous cache lookup by device and channel id, like getDevice.
        return ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
    }

    @Override
    public List<DHChannel> getChannels(String deviceId) {
        // Returns the cache's channel list for the device with no request to the backend.
        return ProviderLocator.getDeviceCacheManager().getChannels(deviceId);
    }

    @Override
    public DHAp getApInfo(String deviceId, String apId) {
        // Cache lookup by device and AP id; getDHAp forwards here.
        return ProviderLocator.getDeviceCacheManager().getAp(deviceId, apId);
    }

    @Override
    public DHAp getDHAp(String deviceId, String apId) {
        return getApInfo(deviceId, apId);
    }

    @Override
    public List<DHAp> getApList(String deviceId) {
        // Goes through getDevice so that the null check below also covers a device missing from
        // the cache.
        DHDevice device = getDevice(deviceId);
        // Example: an unknown id gives null, and a cached device gives whatever its getAps
        // returns, which may itself be null.
        return device != null ? device.getAps() : null;
    }

    @Override
    public UniUserInfo getUserInfo() {
        // Answered synchronously by the account provider.
        return ProviderLocator.getAccountProvider().getUserInfo();
    }

    @Override
    public boolean isTipNeeded(Context context) {
        // Negated so that the default false of a key never written means the tip is needed; after
        // markTipShown the stored true makes this return false.
        return !PreferenceHelper.getInstance(context).getBoolean(TIP_SHOWN, false);
    }

    @Override
    public void markTipShown(Context context) {
        // Writes true under TIP_SHOWN; nothing in this class ever writes false back.
        PreferenceHelper.getInstance(context).putBoolean(TIP_SHOWN, true);
    }

    @Override
    public void getDeviceLabel(final String deviceId, Handler handler) {
        // Pattern shared by the request methods below: the Call runs on the executor, and its
        // return value becomes msg.obj of the what=1 reply.
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getDeviceLabel(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void getDeviceLocation(final String deviceId, final String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getDeviceLocation(deviceId, channelId, TIMEOUT);
            }
        });
    }

    @Override
    public void modifyDeviceLocation(final String deviceId, final String province, final String city, final String district, final String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Province, city and district are sent as given, followed by the channel id.
                return api().modifyDeviceLocation(deviceId, province, city, district, channelId, TIMEOUT);
            }
        });
    }

    @Override
    public void modifyName(final String deviceId, final String channelId, final String name, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().modifyDeviceName(deviceId, channelId, name, TIMEOUT);
            }
        });
    }

    @Override
    public void modifyApName(final String deviceId, final String apId, final String name, final boolean toDevice, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The new AP name and the toDevice flag go to the backend together in one call.
                return api().setStringStringBoolean(deviceId, apId, name, toDevice, TIMEOUT);
            }
        });
    }

    @Override
    public void setDeviceCover(final String deviceId, final String channelId, final String imageUrl, final String coverMode, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().setDeviceCover(deviceId, channelId, imageUrl, coverMode, TIMEOUT);
            }
        });
    }

    @Override
    public void rebootDevice(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().rebootDevice(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void queryExtraInfo(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The raw time-zone reply is passed through ResponseConverter.toTimeZoneInfo
                // before posting, so msg.obj holds the converted value, not the backend object.
                return ResponseConverter.toTimeZoneInfo(api().getDeviceTimeZone(deviceId, TIMEOUT));
            }
        });
    }

    @Override
    public void saveExtraInfo(final String deviceId, final TimeZoneInfo extraInfo, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // extraInfo's getters run when the task runs, not when this method is called, so
                // changes made to it in between are what get sent; a null extraInfo fails on the
                // worker thread.
                return api().setDeviceTimeZone(deviceId, extraInfo.getAreaIndex(), extraInfo.getTimeZone(), extraInfo.getSummerStart(), extraInfo.getSummerEnd(), extraInfo.getSummerOffset(), TIMEOUT);
            }
        });
    }

    @Override
    public void saveScheduleInfo(final String deviceId, final TimeZoneInfo extraInfo, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Same five fields as saveExtraInfo, in the same order, sent through
                // setTimeZoneMultiple instead.
                return api().setTimeZoneMultiple(deviceId, extraInfo.getAreaIndex(), extraInfo.getTimeZone(), extraInfo.getSummerStart(), extraInfo.getSummerEnd(), extraInfo.getSummerOffset(), TIMEOUT);
            }
        });
    }

    @Override
    public void queryShareCount(final String deviceId, final String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Channel sharing information comes from getDeviceShareInfo; the AP form below
                // uses a separate call.
                return api().getDeviceShareInfo(deviceId, channelId, TIMEOUT);
            }
        });
    }

    @Override
    public void queryApShareCount(final String deviceId, final String apId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().queryApShareCount(deviceId, apId, TIMEOUT);
            }
        });
    }

    @Override
    public void setApplyStatus(final String username, final String type, final String applyStatus, final String enabled, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().setDeviceCover(username, type, applyStatus, enabled, TIMEOUT);
            }
        });
    }

    @Override
    public void modifyDevicePassword(final String deviceId, final String username, final String oldPassword, final String newPassword, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The user name and the old and new passwords all go in one request.
                return api().modifyDeviceAuth(deviceId, username, oldPassword, newPassword, TIMEOUT);
            }
        });
    }

    @Override
    public void modifyPassword(final String deviceId, final String password, final String securityToken, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Three-argument overload: sends the security token with the new password through
                // enableSecretKey.
                return api().enableSecretKey(deviceId, password, securityToken, TIMEOUT);
            }
        });
    }

    @Override
    public void modifyPassword(final String deviceId, final String password, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Two-argument overload: no token, and a different backend call from the overload
                // above.
                return api().isStringPairSetAlt(deviceId, password, TIMEOUT);
            }
        });
    }

    @Override
    public void requestAccessToken(final String deviceId, final String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getVerifyEncryptInfo(deviceId, channelId, TIMEOUT);
            }
        });
    }

    @Override
    public void verifyPassword(final String deviceId, final String password, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getVerifyEncryptInfo(deviceId, password, TIMEOUT);
            }
        });
    }

    @Override
    public void getValidCode(final boolean isOldProtocol, final UniAccountUniversalInfo accountInfo, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().isAccountBound(accountInfo, TIMEOUT);
            }
        });
    }

    @Override
    public void checkValidCode(final boolean isOldProtocol, final UniAccountUniversalInfo accountInfo, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The whole account info object is passed to fetchAccountToken and the reply is
                // posted as returned.
                return api().fetchAccountToken(accountInfo, TIMEOUT);
            }
        });
    }

    @Override
    public void queryUpgradeInfo(final String channelCode, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Same backend call as getRemoteUpgradeInfo, so both post the same kind of reply.
                return api().getUpgradeProgress(channelCode, TIMEOUT);
            }
        });
    }

    @Override
    public void getDeviceUpgradeInfo(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getUpgradeInfo(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void getApUpgradeInfo(final String deviceId, final String apId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getApUpgradeInfo(deviceId, apId, TIMEOUT);
            }
        });
    }

    @Override
    public void getRemoteUpgradeInfo(final String channelCode, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Identical to queryUpgradeInfo.
                return api().getUpgradeProgress(channelCode, TIMEOUT);
            }
        });
    }

    @Override
    public void getDeviceUpgradeStatus(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getDeviceUpgradeStatus(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void getApUpgradeStatus(final String deviceId, final String apId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getApUpgradeStatus(deviceId, apId, TIMEOUT);
            }
        });
    }

    @Override
    public void getRemoteUpgradeStatus(final String deviceId, final String channelCode, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Unlike the two calls above, the remote form needs both the device id and the
                // channel code.
                return api().getRemoteUpgradeStatus(deviceId, channelCode, TIMEOUT);
            }
        });
    }

    @Override
    public void upgradeDevice(final String deviceId, final String url, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().upgradeDevice(deviceId, url, TIMEOUT);
            }
        });
    }

    @Override
    public void upgradeAp(final String deviceId, final String apId, final String url, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().upgradeAp(deviceId, apId, url, TIMEOUT);
            }
        });
    }

    @Override
    public void upgradeRemoteDevice(final String deviceId, final String channelCode, final String url, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The upgrade url is passed through unchanged with the device id and channel code.
                return api().upgradeRemoteDevice(deviceId, channelCode, url, TIMEOUT);
            }
        });
    }

    @Override
    public void getDeviceElectric(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getDeviceElectric(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void getDeviceElectricInfo(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Uses getStateDeviceElectric, a different backend call from getDeviceElectric and
                // getElectricInfo.
                return api().getStateDeviceElectric(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void getChannelElectric(final String deviceId, final String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // channelId is parsed here on the worker thread: "1" becomes 1, while null or
                // "ch1" throws NumberFormatException inside the task instead of at the call site.
                return api().getChannelElectric(deviceId, Integer.parseInt(channelId), TIMEOUT);
            }
        });
    }

    @Override
    public void getApElectric(final String deviceId, final String apId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The AP's battery goes through getChannelBattery, which is given the AP id.
                return api().getChannelBattery(deviceId, apId, TIMEOUT);
            }
        });
    }

    @Override
    public void getElectricInfo(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Same backend call as getDeviceElectric.
                return api().getDeviceElectric(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void getSignalStrength(final String deviceId, final String apId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The backend takes a list of AP ids; the one id is wrapped in an immutable
                // one-element list, and the reply is whatever that list call returns.
                return api().getSignalStrengths(deviceId, Collections.singletonList(apId), TIMEOUT);
            }
        });
    }

    @Override
    public void queryDoorStatus(final String deviceId, final String apId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The door state is read per AP from getDoorSensorState.
                return api().getDoorSensorState(deviceId, apId, TIMEOUT);
            }
        });
    }

    @Override
    public void queryLidStatus(final String deviceId, final String apId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The lid state comes from getDepartDefenceState with the device and AP id.
                return api().getDepartDefenceState(deviceId, apId, TIMEOUT);
            }
        });
    }

    @Override
    public void getCurrentWifi(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getCurrentWifi(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void getCloudStorageInfo(final ChannelRequest request, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The ChannelRequest is passed whole; this method takes no separate device or
                // channel id.
                return api().getCloudStorageInfo(request, TIMEOUT);
            }
        });
    }

    @Override
    public void getFlipStatus(final String deviceId, final String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The result is a Boolean: "normal" gives false, while "reverse", any other string
                // or a null reply gives true.
                return !"normal".equals(api().getChannelRotate(deviceId, channelId, TIMEOUT));
            }
        });
    }

    @Override
    public void setFlipStatus(final String deviceId, final String channelId, final boolean flip, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Inverse of getFlipStatus: true sends "reverse" and false sends "normal", so a
                // later read of a set value round-trips.
                return api().setChannelRotate(deviceId, channelId, flip ? "reverse" : "normal", TIMEOUT);
            }
        });
    }

    @Override
    public void getSwitchStatus(final String deviceId, final String channelId, final String type, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The switch state for the given type comes from bindChannel with the device and
                // channel id.
                return api().bindChannel(deviceId, channelId, type, TIMEOUT);
            }
        });
    }

    @Override
    public void setSwitchStatus(final String deviceId, final String channelId, final String type, final boolean enable, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The boolean is sent as is, unlike the AP switch below, which maps it to "on" or
                // "off".
                return api().setAbilitySwitch(deviceId, channelId, type, enable, TIMEOUT);
            }
        });
    }

    @Override
    public void queryApAbilitySwitch(final String deviceId, final String apId, final String type, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Same backend call as loadApEnabled.
                return api().loadApEnabled(deviceId, apId, type, TIMEOUT);
            }
        });
    }

    @Override
    public void setApAbilitySwitch(final String deviceId, final String apId, final String type, final boolean enable, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // enable true sends "on" and false sends "off"; saveApEnabled sends the identical
                // request.
                return api().setDeviceParam(deviceId, apId, type, enable ? "on" : "off", TIMEOUT);
            }
        });
    }

    @Override
    public void getEventStatus(final String deviceId, final String type, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The event type is a free string passed to the backend unchanged.
                return api().getEventStatus(deviceId, type, TIMEOUT);
            }
        });
    }

    @Override
    public void setEventStatus(final String deviceId, final boolean enable, final String type, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().setEventStatus(deviceId, enable, type, TIMEOUT);
            }
        });
    }

    @Override
    public void getStorageStatus(final String deviceId, final String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Storage status is read through isStringPairSet with the device and channel id.
                return api().isStringPairSet(deviceId, channelId, TIMEOUT);
            }
        });
    }

    @Override
    public void setStorageStatus(final String deviceId, final String channelId, final boolean enable, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The flag is sent as a boolean together with the device and channel id.
                return api().setStringBool(deviceId, channelId, enable, TIMEOUT);
            }
        });
    }

    @Override
    public void queryDeviceLogStatus(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Only an exact "on" gives true; "off", any other string or null gives false.
                return "on".equals(api().getSecurityLevel(deviceId, TIMEOUT));
            }
        });
    }

    @Override
    public void setDeviceLogStatus(final String deviceId, final boolean enable, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Sends "on" or "off"; the reply is what isLabelEnabled returns, not the boolean
                // passed in.
                return api().isLabelEnabled(deviceId, enable ? "on" : "off", TIMEOUT);
            }
        });
    }

    @Override
    public void queryLogState(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Same request and the same "on" mapping as queryDeviceLogStatus.
                return "on".equals(api().getSecurityLevel(deviceId, TIMEOUT));
            }
        });
    }

    @Override
    public void updateLogState(final String deviceId, final boolean enable, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Same request as setDeviceLogStatus.
                return api().isLabelEnabled(deviceId, enable ? "on" : "off", TIMEOUT);
            }
        });
    }

    @Override
    public void getSpeechInteraction(final String deviceId, final String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getSpeechInteraction(deviceId, channelId, TIMEOUT);
            }
        });
    }

    @Override
    public void getSpeechInteractionStatus(final String deviceId, final String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Same call as getSpeechInteraction.
                return api().getSpeechInteraction(deviceId, channelId, TIMEOUT);
            }
        });
    }

    @Override
    public void setSpeechInteraction(final String deviceId, final String channelId, final int enable, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // enable is an int and goes to the backend unchanged.
                return api().setSpeechInteraction(deviceId, channelId, enable, TIMEOUT);
            }
        });
    }

    @Override
    public void getAlarmInChannelStates(final String deviceId, final List<Integer> channels, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The list of alarm-in channel numbers is passed as given in one request.
                return api().getAlarmInChannelStates(deviceId, channels, TIMEOUT);
            }
        });
    }

    @Override
    public void setAlarmInChannelEnable(final String deviceId, final int channel, final boolean enable, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // channel here is an int, unlike the string channel ids that the other methods
                // take.
                return api().setAlarmInChannelEnable(deviceId, channel, enable, TIMEOUT);
            }
        });
    }

    @Override
    public void loadApEnabled(final String deviceId, final String apId, final String type, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Same backend call as queryApAbilitySwitch.
                return api().loadApEnabled(deviceId, apId, type, TIMEOUT);
            }
        });
    }

    @Override
    public void saveApEnabled(final String deviceId, final String apId, final String type, final boolean enable, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Same request as setApAbilitySwitch, with the same "on"/"off" mapping.
                return api().setDeviceParam(deviceId, apId, type, enable ? "on" : "off", TIMEOUT);
            }
        });
    }

    @Override
    public void disarmDevice(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Sends the enum constant's name, "Disarm", as the scene value.
                return api().queryDeviceText(deviceId, DHDevice.SceneMode.Disarm.name(), TIMEOUT);
            }
        });
    }

    @Override
    public void ignoreAlarm(final String deviceId, final boolean enable, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Uses the "alarm" parameter type, with "on" for true and "off" for false.
                return api().setDeviceParam(deviceId, "", "alarm", enable ? "on" : "off", TIMEOUT);
            }
        });
    }

    @Override
    public void getMotionRegion(final String deviceId, final String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getMotionRegion(deviceId, channelId, TIMEOUT);
            }
        });
    }

    @Override
    public void setDetectSensitivity(final String deviceId, final String channelId, final int level, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The sensitivity level is an int and is passed through unchanged.
                return api().setDetectSensitivity(deviceId, channelId, level, TIMEOUT);
            }
        });
    }

    @Override
    public void setDetectStall(final String deviceId, final String channelId, final int level, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().setDetectStall(deviceId, channelId, level, TIMEOUT);
            }
        });
    }

    @Override
    public void getPirArea(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getPirArea(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void setPirArea(final String deviceId, final int radius, final SparseBooleanArray selectArr, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The radius and the SparseBooleanArray are read when the task runs, so edits made
                // to the array before then are sent.
                return api().setPirArea(deviceId, radius, selectArr, TIMEOUT);
            }
        });
    }

    @Override
    public void getHoverAlarmInfo(final String deviceId, final boolean withDistance, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // This first call always runs, and the object it returns is the one posted.
                HoverAlarmInfo info = api().getHoverAlarm(deviceId, TIMEOUT);
                // Only with withDistance true does a second request run, after the first has
                // returned, so both must succeed before a reply is posted.
                if (withDistance) {
                    // The distance reply is stored on info before info is returned.
                    info.setDistance(api().getDeviceDistance(deviceId, TIMEOUT));
                }
                return info;
            }
        });
    }

    @Override
    public void setHoverDistance(final String deviceId, final DHDevice.Distance distance, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The Distance enum value is passed to the backend as is.
                return api().setHoverDistance(deviceId, distance, TIMEOUT);
            }
        });
    }

    @Override
    public void setHoverStayLong(final String deviceId, final int stayLong, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().setHoverStayLong(deviceId, stayLong, TIMEOUT);
            }
        });
    }

    @Override
    public void getGearInfo(final String deviceId, final List<String> gearTypes, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The list of gear types is sent in one request, so a single reply covers every
                // requested type.
                return api().getGearInfo(deviceId, gearTypes, TIMEOUT);
            }
        });
    }

    @Override
    public void setGearInfo(final String deviceId, final String gearType, final int gear, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().setGearInfo(deviceId, gearType, gear, TIMEOUT);
            }
        });
    }

    @Override
    public void getSoundVolume(final String deviceId, final DHDevice.SoundVolumeType type, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getSoundVolume(deviceId, type, TIMEOUT);
            }
        });
    }

    @Override
    public void setSoundVolume(final String deviceId, final DHDevice.SoundVolumeType type, final int volume, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The int volume is sent as its decimal string, so 35 goes as "35".
                return api().setSoundVolume(deviceId, type, String.valueOf(volume), TIMEOUT);
            }
        });
    }

    @Override
    public void getVolume(final String deviceId, final DHDevice.SoundVolumeType type, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Same as getSoundVolume.
                return api().getSoundVolume(deviceId, type, TIMEOUT);
            }
        });
    }

    @Override
    public void setVolume(final String deviceId, final DHDevice.SoundVolumeType type, final int volume, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Same as setSoundVolume, including the conversion to a string.
                return api().setSoundVolume(deviceId, type, String.valueOf(volume), TIMEOUT);
            }
        });
    }

    @Override
    public void getTalkVolume(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getTalkVolume(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void setTalkVolume(final String deviceId, final int volume, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Talk volume is sent as an int, not as a string as in setSoundVolume.
                return api().setTalkVolume(deviceId, volume, TIMEOUT);
            }
        });
    }

    @Override
    public void getRingVolume(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Ring volume is read through getDeviceVolume.
                return api().getDeviceVolume(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void setRingVolume(final String deviceId, final int volume, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The volume is sent as an int through setDeviceVolume.
                return api().setDeviceVolume(deviceId, volume, TIMEOUT);
            }
        });
    }

    @Override
    public void getRingtoneConfig(final String deviceId, final DHDevice.RelateType type, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The relate type is sent by its enum name; loadRingtone sends the identical
                // request.
                return api().getRingstoneConfig(deviceId, "", type.name(), TIMEOUT);
            }
        });
    }

    @Override
    public void loadRingtone(final String deviceId, final DHDevice.RelateType type, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Same request as getRingtoneConfig.
                return api().getRingstoneConfig(deviceId, "", type.name(), TIMEOUT);
            }
        });
    }

    @Override
    public void setRingtone(final String deviceId, final int index, final DHDevice.RelateType type, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // index selects the ringtone, and type is sent by its enum name.
                return api().setRingtone(deviceId, "", index, type.name(), TIMEOUT);
            }
        });
    }

    @Override
    public void uploadRing(final String deviceId, final UploadRingRequest request, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The whole UploadRingRequest is passed through together with the device id.
                return api().uploadRing(deviceId, "", request, TIMEOUT);
            }
        });
    }

    @Override
    public void getRecordStream(final String deviceId, final String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getRecordStream(deviceId, channelId, TIMEOUT);
            }
        });
    }

    @Override
    public void setRecordStream(final String deviceId, final String channelId, final String streamType, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The stream type is a string passed through as given.
                return api().setRecordStream(deviceId, channelId, streamType, TIMEOUT);
            }
        });
    }

    @Override
    public void queryStorageSize(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().queryStorageSize(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void formatSdcard(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Formatting is a single request, and the backend's answer is posted as returned.
                return api().formatSdcard(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void requestTimeSlices(final String deviceId, final String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().requestTimeSlices(deviceId, channelId, TIMEOUT);
            }
        });
    }

    @Override
    public void setTimeSlices(final String deviceId, final String channelId, final List<TimeSlice> timeSlices, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The slice list is sent as given, and the reply is the backend's answer, unlike
                // setCruiseConfig, which echoes its input.
                return api().setTimeSlices(deviceId, channelId, timeSlices, TIMEOUT);
            }
        });
    }

    @Override
    public void queryCruiseConfig(final String deviceId, final String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Cruise configs are read through getCruiseConfigs.
                return api().getCruiseConfigs(deviceId, channelId, TIMEOUT);
            }
        });
    }

    @Override
    public void setCruiseConfig(final String deviceId, final String channelId, final List<CruiseConfig> cruiseConfigs, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // the saved configs are the reply, as the presenters show them
                api().setCruiseConfig(deviceId, channelId, cruiseConfigs, TIMEOUT);
                // The backend's own return value is dropped, and if setCruiseConfig throws,
                // nothing is posted at all.
                return cruiseConfigs;
            }
        });
    }

    @Override
    public void loadGuardPlan(final String deviceId, final String apId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().loadGuardPlan(deviceId, apId, TIMEOUT);
            }
        });
    }

    @Override
    public void saveGuardPlan(final String deviceId, final String apId, final ApGuardPlanInfo guardPlan, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The guard plan object is sent whole with the device and AP id.
                return api().saveGuardPlan(deviceId, apId, guardPlan, TIMEOUT);
            }
        });
    }

    @Override
    public void getSimInfo(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getSimInfo(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void setSimInfo(final String deviceId, final SIMInfo simInfo, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The SIMInfo object is sent whole.
                return api().setSimInfo(deviceId, simInfo, TIMEOUT);
            }
        });
    }

    @Override
    public void getContactPhones(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getContactPhones(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void setContactPhones(final String deviceId, final List<String> phones, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The phone list is sent as given in one request.
                return api().setContactPhones(deviceId, phones, TIMEOUT);
            }
        });
    }

    @Override
    public void getWifiList(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The device's Wi-Fi scan list comes from getWifiList.
                return api().getWifiList(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void connectWifi(final String deviceId, final String ssid, final String bssid, final String password, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // WifiOperate with link "true": the device joins the network.
                return api().setStringQuintBool(deviceId, ssid, bssid, "true", password, TIMEOUT);
            }
        });
    }

    @Override
    public void getRelatedChimes(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getRelatedChimes(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void getChimes(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getChimes(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void relateChimes(final String deviceId, final List<String> chimeIds, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Relating and unrelating both take a list of chime ids, so several chimes change
                // in one request.
                return api().relateChimes(deviceId, chimeIds, TIMEOUT);
            }
        });
    }

    @Override
    public void unrelateChimes(final String deviceId, final List<String> chimeIds, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Mirror of relateChimes with the same list form.
                return api().unrelateChimes(deviceId, chimeIds, TIMEOUT);
            }
        });
    }

    @Override
    public void addThirdPartyChime(final String deviceId, final int index, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // This chime is added by an int index, not by an id.
                return api().addThirdPartyChime(deviceId, index, TIMEOUT);
            }
        });
    }

    @Override
    public void getRelatedDoorbells(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getRelatedDoorbells(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void getRings(final String deviceId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                return api().getRings(deviceId, TIMEOUT);
            }
        });
    }

    @Override
    public void setRing(final String deviceId, final int index, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The ring is chosen by int index.
                return api().setRing(deviceId, index, TIMEOUT);
            }
        });
    }

    @Override
    public void previewRing(final String deviceId, final int index, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The backend takes a list of device ids; the one id is wrapped in an immutable
                // list, and the index comes first.
                return api().isListEnabled(index, Collections.singletonList(deviceId), TIMEOUT);
            }
        });
    }

    @Override
    public void deleteDevice(final String deviceId, final String channelId, final boolean deleteCloudRecords, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // true sends "delete" and false sends "retain".
                return api().isStringPairSetFour(deviceId, deleteCloudRecords ? "delete" : "retain", TIMEOUT);
            }
        });
    }

    @Override
    public void removeSharedDevice(final String deviceId, final String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // Same call as deleteDevice with "retain" fixed, the same as deleteDevice with
                // deleteCloudRecords false.
                return api().isStringPairSetFour(deviceId, "retain", TIMEOUT);
            }
        });
    }

    @Override
    public void deleteAp(final String deviceId, final String apId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // An owned AP is removed through deleteChannel with the device and AP id.
                return api().deleteChannel(deviceId, apId, TIMEOUT);
            }
        });
    }

    @Override
    public void removeSharedAp(final String deviceId, final String apId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // A shared AP goes through modifyChannel instead of deleteChannel.
                return api().modifyChannel(deviceId, apId, TIMEOUT);
            }
        });
    }

    @Override
    public void getAlarmPlan(final String deviceId, final String channelId, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The alarm plan for one channel is read as returned by getAlarmPlan.
                return api().getAlarmPlan(deviceId, channelId, TIMEOUT);
            }
        });
    }

    @Override
    public void setAlarmPlan(final String deviceId, final String channelId, final List<TimeSlice> timeSlices, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The time slices are sent as given, and the reply is the backend's answer.
                return api().setAlarmPlan(deviceId, channelId, timeSlices, TIMEOUT);
            }
        });
    }

    @Override
    public void uploadAudio(final String deviceId, final byte[] audio, Handler handler) {
        // Not queued on this class's executor, so executor.cancelAll in cancelRequests does not
        // reach it; the handler goes to uploadFile, which decides what message it gets.
        ProviderLocator.getAccountProvider().uploadFile(UploadInfo.UploadType.audio, audio, handler);
    }

    @Override
    public void deleteRingtone(final String deviceId, final int index, final DHDevice.RelateType type, Handler handler) {
        post(handler, new Call() {
            @Override
            public Object run() throws BusinessException {
                // The argument order differs from setRingtone: the relate type comes first, as the
                // enum itself rather than its name.
                return api().deleteRingtone(type, deviceId, "", index, TIMEOUT);
            }
        });
    }

    @Override
    public void cancelRequests() {
        // Cancels through the one executor that post uses for every request.
        executor.cancelAll();
    }

    @Override
    public void release() {
        // release does nothing beyond cancelRequests.
        cancelRequests();
    }

    @Override
    public void destroy() {
        // destroy goes through release, so all three methods have the same effect.
        release();
    }
}
