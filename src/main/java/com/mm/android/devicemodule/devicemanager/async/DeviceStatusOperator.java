/*
 * Runs device status, brief, settings, encryption-info and share-count lookups against the SaaS
 * provider on background tasks, and posts each lookup's result to the caller's Handler as a
 * message with what 1. Cover and apply-status changes do not build tasks here; they go to the
 * device model, which receives the Handler itself. init must run before any request, because it
 * creates both the executor and the device model. The share-count lookup also rewrites the cached
 * channel's share-to-others state to agree with the fetched count.
 */
package com.mm.android.devicemodule.devicemanager.async;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.task.AsyncHandlerTask;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.router.ProviderLocator;
import com.mm.android.device.manage.DeviceBatchTask;

@Route(path = "/DHDeviceModule/provider/DHChannelNetProvider")
public class DeviceStatusOperator implements DeviceBatchTask {
    /**
     * Runs every HandlerTask built below; it stays null until init, so init must come before any
     * fetch call.
     */
    ApiClientImpl                     executor;
    /**
     * Receives cover and apply-status changes; those two methods do nothing while this is still
     * null.
     */
    DeviceModelImpl                   deviceModel;

    @Override
    public void init(Context context) {
        executor = new ApiClientImpl();
        deviceModel = new DeviceModelImpl();
    }

    @Override
    public void release() {

    }

    @Override
    public void fetchDeviceList(final String username, final String deviceUUid, final Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                // Runs in doBusiness on the executor's thread; the Handler message then carries
                // the SoundCameraStatusInfo back to the Handler's own thread.
                SoundCameraStatusInfo result = ProviderLocator.getSaasProvider().getSoundCameraStatus(username, deviceUUid,
                        15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };

        executor.execute(handlerTask);
    }

    @Override
    public void fetchDeviceBrief(final String deviceUUid, final Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                // The boolean is boxed to a Boolean when it becomes the message object, so
                // receivers read it as a Boolean.
                boolean result = ProviderLocator.getSaasProvider().checkDeviceStatus(deviceUUid,
                        15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        executor.execute(handlerTask);
    }

    @Override
    public void fetchDeviceSettings(final String username, final String deviceUUid, final Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                // Calls fetchSoundCameraStatus, which is a separate provider call from the
                // getSoundCameraStatus used by fetchDeviceList, though both send the result as
                // what 1.
                SoundCameraStatusInfo status = ProviderLocator.getSaasProvider().fetchSoundCameraStatus(username, deviceUUid,
                        15000);

                handler.obtainMessage(1, status).sendToTarget();
            }
        };

        executor.execute(handlerTask);
    }

    @Override
    public void getVerifyEncryptInfo(final String username, final String deviceId, final Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                VerifyEncryptInfo info = ProviderLocator.getSaasProvider().getVerifyEncryptInfo(username, deviceId,
                        15000);
                handler.obtainMessage(1, info).sendToTarget();
            }

        };
        executor.execute(handlerTask);
    }

    /**
     * Saves the cover image and mode of a channel through the device model; the reply goes to the
     * handler like the other requests.
     */
    @Override
    public void modifyCover(final String deviceId, final String channelId, final String filePath, final String coverMode,
            final Handler handler) {
        // Without a device model nothing is sent to the handler, so the caller gets no reply.
        if (deviceModel != null) {
            deviceModel.setDeviceCover(deviceId, channelId, filePath, coverMode, handler);
        }
    }

    /**
     * Hands the four strings and the Handler to the device model unchanged; this method builds no
     * task of its own.
     */
    public void setApplyStatus(final String username, final String type, final String applyStatus, final String enabled,
            final Handler handler) {
        if (deviceModel != null) {
            deviceModel.setApplyStatus(username, type, applyStatus, enabled, handler);
        }
    }

    @Override
    public void queryShareCount(final String username, final String deviceId, final Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The share info is fetched first, and the handler receives it whether or not the
                // channel is cached.
                DeviceShareInfo info = ProviderLocator.getSaasProvider().getDeviceShareInfo(username, deviceId, 15000);
                DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(username, String.valueOf(deviceId));

                // Only a channel already in the cache gets its share state rewritten; an uncached
                // channel is left alone.
                if (channel != null) {

                    // TextUtils.equals treats null as equal only to null, so a null or any non-"0"
                    // count counts as shared.
                    boolean isShared = !TextUtils.equals(info.getShareCount(), "0");

                    // Stays none when the cached value matches neither enum name.
                    String state = DHChannel.ShareToOthersState.none.name();
                    // The four branches reduce to shared→shareToOthers and not shared→none when
                    // the cached value is none or shareToOthers. For example, a cached none with a
                    // share count of "3" becomes shareToOthers, and a cached shareToOthers with a
                    // count of "0" becomes none.
                    if (DHChannel.ShareToOthersState.none.name().equals(channel.getShareToOthers()) && isShared) {
                        state = DHChannel.ShareToOthersState.shareToOthers.name();
                    } else if (DHChannel.ShareToOthersState.none.name().equals(channel.getShareToOthers())
                            && !isShared) {
                        state = DHChannel.ShareToOthersState.none.name();
                    } else if (DHChannel.ShareToOthersState.shareToOthers.name().equals(channel.getShareToOthers())
                            && isShared) {
                        state = DHChannel.ShareToOthersState.shareToOthers.name();
                    } else if (DHChannel.ShareToOthersState.shareToOthers.name().equals(channel.getShareToOthers())
                            && !isShared) {
                        state = DHChannel.ShareToOthersState.none.name();
                    }
                    ProviderLocator.getDeviceCacheManager().setShareToOthers(username, deviceId, state);
                }
                // Unlike the fetch methods above, this one checks the handler for null before
                // replying.
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }

        };
    }
}
