/*
 * Adapts the channel-service interface to remote channel API calls by running each request on a
 * background scheduler and reporting back through an Android Handler. Most methods follow one
 * path: strip the input string to its serial prefix with MediaFileNames, subscribe a raw
 * OnSubscribe through AsyncTasks, call ProviderLocator.getChannelApi() with a 15000 timeout, and
 * post the result as message what=1. Any exception becomes message what=2 whose arg1 is the
 * BusinessException error code, or 1 for any other exception, and whose arg2 is always 1. The only
 * state kept between calls is the Device cached by controlPtz, which release clears; public-live
 * methods also write per-prefix values into AppPreferences.
 */
package com.mm.android.devicecontrol;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Handler;

import com.mm.android.common.util.AsyncTasks;
import com.mm.android.mediafiles.MediaFileNames;
import com.mm.android.device.playback.PlaybackRecordQuery;
import com.mm.android.device.playback.PlaybackRecordQueryImpl;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.support.AppPreferences;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStateInfo;
import com.mm.android.mobilecommon.entity.DeviceStatus;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfos;
import com.mm.android.mobilecommon.entity.SnapConfig;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.router.ProviderLocator;
import com.mm.android.router.channel.ChannelService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Registered under this route path so the router can locate it as the channel provider; a single
 * instance serves every caller, so the cached device field is shared by all controlPtz calls on
 * it.
 */
@Route(path = "/apiModule/provider/ChannelProvider")
public class DeviceOperationPresenter implements ChannelService {
    /**
     * Device last used by controlPtz, kept across calls and reset by release.
     */
    Device device;

    @Override
    public void init(Context context) {

    }

    @Override
    public void getChannelCover(final String deviceSn, final Handler mHandler) {

    }

    @Override
    public void updateChannel(final String s, String pwdKey, String snapKey, final Handler handler) {

    }

    @Override
    public void unbindChannel(final String s, String pwdKey, final Handler handler) {

    }

    /**
     * Posts the boolean returned by bindChannel, called with the raw input string rather than its
     * prefix, as message 1, so the Handler receives a Boolean in obj.
     */
    @Override
    public void getAbilityStatus(final String s, final String pwdKey, final String businessType, final Handler handler) {
        // The OnSubscribe is raw, so call receives an Object and casts it before delegating; the
        // subscriber itself is never given onNext or onCompleted, so callers learn the outcome
        // only through the Handler.
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            public void call(Object sub) {
                subscribe((Subscriber<? super String>) sub);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // Unlike the methods below, this call passes s unchanged instead of
                    // MediaFileNames.getPrefix(s), so any channel suffix reaches the API as given.
                    boolean bound = ProviderLocator.getChannelApi().bindChannel(s, pwdKey, businessType, 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, bound).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        // Error reporting shared by every method here: a BusinessException yields
                        // its own errorCode in arg1, any other exception such as a
                        // NullPointerException yields 1, and arg2 is fixed at 1.
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }

            }
        });
    }

    @Override
    public void buildPanorama(String s, final String cfgName, final Handler resultHandler) {
        // The prefix is computed on the calling thread before the task is scheduled, so an
        // exception thrown by getPrefix reaches the caller directly instead of being turned into
        // message 2.
        final String tempP = MediaFileNames.getPrefix(s);
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            public void call(Object sub) {
                subscribe((Subscriber<? super String>) sub);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // getChannelConfig receives the serial prefix and the config name, and its
                    // boolean result is passed on unchanged as the obj of message 1.
                    boolean ret = ProviderLocator.getChannelApi().getChannelConfig(tempP, cfgName, 15000);
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(1, ret).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }

            }
        });
    }

    @Override
    public void queryPanoramaProgress(final String s, final Handler handler) {
        // Only the serial prefix is sent; any channel index carried in s is ignored by this query.
        final String tempP = MediaFileNames.getPrefix(s);
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            public void call(Object sub) {
                subscribe((Subscriber<? super String>) sub);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // The int status is boxed into an Integer obj on message 1, so the receiver
                    // reads msg.obj rather than arg1.
                    int ret = ProviderLocator.getChannelApi().getChannelStatus(tempP, 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, ret).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void getPanoramaUrl(final String s, final Handler handler) {
        final String tempP = MediaFileNames.getPrefix(s);
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            public void call(Object sub) {
                subscribe((Subscriber<? super String>) sub);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // The string returned by deleteChannel is posted first and then stored in the
                    // channel cache under the same prefix.
                    String ret = ProviderLocator.getChannelApi().deleteChannel(tempP, 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, ret).sendToTarget();
                    }
                    // This runs after the message is sent, so the Handler can see the result
                    // before the cache holds it; if saving throws, message 2 follows the
                    // already-sent message 1.
                    ProviderLocator.getChannelCache().saveChannelResult(tempP, ret);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void stopBuildPanorama(String s, final Handler handler) {
        final String tempP = MediaFileNames.getPrefix(s);
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            public void call(Object sub) {
                subscribe((Subscriber<? super String>) sub);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // The boolean from enableChannel is the success value posted as message 1.
                    boolean ret = ProviderLocator.getChannelApi().enableChannel(tempP, 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, ret).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void locatePanorama(String s, final SnapConfig snapConfig, final Handler resultHandler) {
        final String tempP = MediaFileNames.getPrefix(s);
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            public void call(Object sub) {
                subscribe((Subscriber<? super String>) sub);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // snapConfig is read inside the try, so a null config fails with an exception
                    // that becomes message 2 with arg1 = 1 rather than crashing the caller.
                    boolean ret = ProviderLocator.getChannelApi().setChannelConfig(tempP, snapConfig.getHorizontal(), snapConfig.getVertical(), 15000);
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(1, ret).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Fills the serial and channel index into the caller's own PtzReqParams before sending, so the
     * object passed in is modified and keeps those values after the call.
     */
    @Override
    public void controlPtz(final String s, final PtzReqParams body, final Handler resultHandler) {
        final String tempP = MediaFileNames.getPrefix(s);
        // Must happen before the device lookup because the lookup reads body.getDeviceSn(), which
        // is this prefix.
        body.setDeviceSn(tempP);
        body.setChannelIndex(MediaFileNames.getIndex(s));
        // Reuse the cached device unless it belongs to another serial number
        if (device == null || (device != null && !device.getSN().equals(tempP))) {
            // For example, two calls for serial "A" fetch the Device once, while a following call
            // for "B" replaces the cached one; release forces the next call to fetch again.
            device = DeviceManager.getInstance().getDevice(body.getDeviceSn());
        }
        // The query is built on the calling thread from whatever device is cached now, so a later
        // controlPtz or release changing the field does not affect this request.
        final PlaybackRecordQuery query = new PlaybackRecordQueryImpl(device);
        AsyncTasks.subscribeOnPool(new Observable.OnSubscribe() {
            public void call(Object sub) {
                subscribe((Subscriber<? super String>) sub);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // controlPtz returns nothing here, so success is signalled by message 1 with
                    // no obj.
                    query.controlPtz(body);
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(1).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void generateSnapKey(final GenerateSnapKeyParam body, final Handler resultHandler) {
        // Unlike the subscribe-based methods, this wraps the work in a BusinessRunnable given the
        // handler; when execute runs it posts the generated SmartLockSnapKeyInfo as message 1, and
        // a thrown BusinessException is left to BusinessRunnable to report.
        new BusinessRunnable(resultHandler) {
            @Override
            public void execute() throws BusinessException {
                SmartLockSnapKeyInfo info = ProviderLocator.getChannelApi().generateSnapKey(body, 15000);
                if (resultHandler != null) {
                    resultHandler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryZoomFocus(String s, List configs, final Handler resultHandler) {
        final String tempP = MediaFileNames.getPrefix(s);
        AsyncTasks.subscribeOnPool(new Observable.OnSubscribe() {
            public void call(Object sub) {
                subscribe((Subscriber<? super String>) sub);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // The caller's config list goes to setChannelList unchanged, and the returned
                    // DeviceStatus list is posted as is.
                    List<DeviceStatus> statuses = ProviderLocator.getChannelApi().setChannelList(tempP, configs, 15000);
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(1, statuses).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }

            }
        });
    }

    @Override
    public void zoomFocus(String s, final String mode, final double bandwidth, final Handler resultHandler) {
        final String tempP = MediaFileNames.getPrefix(s);
        final int index = MediaFileNames.getIndex(s);
        AsyncTasks.subscribeOnPool(new Observable.OnSubscribe() {
            public void call(Object sub) {
                subscribe((Subscriber<? super String>) sub);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // The channel index is sent as a decimal string, for example index 2 becomes
                    // "2", together with the mode and the bandwidth value.
                    DeviceStatus status = ProviderLocator.getChannelApi().setChannelRatio(tempP, String.valueOf(index), mode, bandwidth, 15000);
                    // Wrapping the single status in a one-element list gives message 1 the same
                    // List payload that queryZoomFocus posts.
                    List list = new ArrayList();
                    list.add(status);
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(1, list).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void queryPublicLiveInfo(String s, int type, final Handler resultHandler) {
        final String prefix = MediaFileNames.getPrefix(s);
        final int tempType = type;
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            public void call(Object sub) {
                subscribe((Subscriber<? super String>) sub);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // The type travels to the API as a decimal string, and the stored preferences
                    // are keyed by both prefix and type, so each type keeps its own values.
                    UniPublicLiveInfo info = ProviderLocator.getChannelApi().getChannelInfo(prefix, String.valueOf(tempType), 15000);
                    if (info != null) {
                        // A response with no page is stored as a live time of 0 and leaves any
                        // earlier final URL in place; only a response with a page stores both its
                        // expiry and its page URL.
                        if (info.getPage() == null) {
                            AppPreferences.setLiveTime(prefix, tempType, 0L);
                        } else {
                            AppPreferences.setLiveTime(prefix, tempType, info.getPublicExpire());
                            AppPreferences.setFinalUrl(prefix, tempType, info.getPage());
                        }
                    } else {
                        // A null response is also recorded as live time 0, yet message 1 is still
                        // sent below with a null obj.
                        AppPreferences.setLiveTime(prefix, tempType, 0L);
                    }
                    // Preferences are written before the message is sent, so a Handler that reads
                    // them after message 1 sees the updated values.
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(1, info).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }

            }
        });
    }

    @Override
    public void setPublicLiveExpire(String s, int type, final long time, final Handler mHandler) {
        final String prefix = MediaFileNames.getPrefix(s);
        final int tempType = type;
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            public void call(Object sub) {
                subscribe((Subscriber<? super String>) sub);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // The requested time, not a value from the response, is what gets stored as
                    // the live time; a null response makes info.getPage() throw, so neither
                    // preference is written and message 2 is sent with arg1 = 1.
                    UniPublicLiveInfo info = ProviderLocator.getChannelApi().setChannelTimeout(prefix, String.valueOf(tempType), time, 15000);
                    AppPreferences.setFinalUrl(prefix, tempType, info.getPage());
                    AppPreferences.setLiveTime(prefix, tempType, time);
                    if (mHandler != null) {
                        mHandler.obtainMessage(1, info).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mHandler != null) {
                        mHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }

            }
        });
    }

    @Override
    public void setPublicLiveExpire(String s, int type, int streamType, final Handler mHandler) {
        final String prefix = MediaFileNames.getPrefix(s);
        final int tempType = type;
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            public void call(Object sub) {
                subscribe((Subscriber<? super String>) sub);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // After setChannelStream succeeds, both the stored URL and live time for this
                    // prefix and type are removed, so a later read finds nothing for them.
                    UniPublicLiveInfo info = ProviderLocator.getChannelApi().setChannelStream(prefix, String.valueOf(tempType), 15000);
                    AppPreferences.clearFinalUrl(prefix, tempType);
                    AppPreferences.clearLiveTime(prefix, tempType);
                    if (mHandler != null) {
                        mHandler.obtainMessage(1, info).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mHandler != null) {
                        mHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }

            }
        });
    }

    @Override
    public void modifyPublicLiveExpire(String s, String recordId, int type, final long timeout, final Handler mHandler) {
        final String prefix = MediaFileNames.getPrefix(s);
        final int tempType = type;
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            public void call(Object sub) {
                subscribe((Subscriber<? super String>) sub);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // As in the time-based setter, the stored live time is the timeout argument,
                    // and the URL comes from the returned page.
                    UniPublicLiveInfo info = ProviderLocator.getChannelApi().queryChannelRecord(prefix, String.valueOf(tempType), timeout, 15000);
                    AppPreferences.setFinalUrl(prefix, tempType, info.getPage());
                    AppPreferences.setLiveTime(prefix, tempType, timeout);
                    if (mHandler != null) {
                        mHandler.obtainMessage(1, info).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mHandler != null) {
                        mHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }

            }
        });
    }

    @Override
    public void queryOverturnStatus(String s, final Handler resultHandler) {
        final String tempP = MediaFileNames.getPrefix(s);
        final int index = MediaFileNames.getIndex(s);
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            public void call(Object sub) {
                subscribe((Subscriber<? super String>) sub);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // The index is turned into a string by concatenation; a null reply counts as
                    // not "normal" and so also yields true.
                    String ret = ProviderLocator.getChannelApi().getChannelRotate(tempP, "" + index, 15000);
                    if (resultHandler != null) {
                        // true when the reported state is anything other than "normal"
                        resultHandler.obtainMessage(1, !"normal".equals(ret)).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void startSiren(String s, String snapKey, final Handler handler) {
        final String tempP = MediaFileNames.getPrefix(s);
        AsyncTasks.subscribeOnPool(new Observable.OnSubscribe() {
            public void call(Object sub) {
                subscribe((Subscriber<? super String>) sub);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // The snap key is passed along with the prefix; a null info is not posted, so
                    // on that path the Handler receives no message at all.
                    SoundCameraStatusInfo info = ProviderLocator.getChannelApi().updateChannel(tempP, snapKey, 15000);
                    if (info != null && handler != null) {
                        handler.obtainMessage(1, info).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });

    }

    @Override
    public void stopSiren(String s, final Handler handler) {
        final String tempP = MediaFileNames.getPrefix(s);
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            public void call(Object sub) {
                subscribe((Subscriber<? super String>) sub);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // The boolean from checkDeviceStatus is what message 1 carries for this call.
                    boolean ret = ProviderLocator.getChannelApi().checkDeviceStatus(tempP, 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, ret).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void querySirenStatus(String s, String msgId, final Handler handler) {
        final String tempP = MediaFileNames.getPrefix(s);
        AsyncTasks.subscribeOnIo(new Observable.OnSubscribe() {
            public void call(Object sub) {
                subscribe((Subscriber<? super String>) sub);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                try {
                    // msgId selects which status to fetch; as with startSiren, a null result sends
                    // neither message 1 nor message 2.
                    SoundCameraStatusInfo info = ProviderLocator.getChannelApi().fetchSoundCameraStatus(tempP, msgId, 15000);
                    if (info != null && handler != null) {
                        handler.obtainMessage(1, info).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void loadCloudStorage(final ChannelRequest deviceDTO, final Handler handler) {
        // This check runs on the calling thread; a null or empty channel list returns at once
        // without scheduling work or sending any message.
        List<ChannelRequest.ChannelBean> channels = deviceDTO.getChannels();
        if (channels == null || channels.isEmpty())
            return;

        // Work is submitted as a HandlerTask, but exceptions are caught inside execute, so every
        // failure is reported through the same what=2 message as the other methods.
        AsyncTasks.submit(new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                try {
                    CloudStateInfo resultDTO = ProviderLocator.getChannelApi().queryChannel(deviceDTO, 15000);
                    // The cache writes inside collectDeviceIds happen before message 1, so the
                    // posted ids already have their storage strategies saved.
                    List<String> deviceIds = collectDeviceIds(resultDTO);
                    if (null != handler) {
                        handler.obtainMessage(1, deviceIds).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != handler) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Saves each storage entry's strategy status and expiry to the channel cache by device and
     * channel id, and collects the device ids in response order.
     */
    private List<String> collectDeviceIds(CloudStateInfo resultDTO) {
        List<String> deviceIds = new ArrayList<>();
        if (null != resultDTO && null != resultDTO.getDeviceStorages()) {
            for (CloudStateInfo.DeviceStoragesBean storage : resultDTO.getDeviceStorages()) {
                // Entries are saved one by one, so if a save throws partway, earlier entries stay
                // cached while the caller gets message 2 instead of the id list.
                ProviderLocator.getChannelCache().saveStorageStrategy(storage.getDeviceId(), storage.getChannelId(), storage.getStorageStrategyStatus(), storage.getStorageStrategyExpireTime());
                deviceIds.add(storage.getDeviceId());
            }
        }
        // Duplicates are kept, so two channels of one device give that device id twice; a null
        // result or null storage list gives an empty list rather than null.
        return deviceIds;
    }

    @Override
    public void release() {
        // Dropping the cached device makes the next controlPtz look the device up again, even for
        // the same serial.
        device = null;
    }

    @Override
    public void querySnapKeys(final String deviceId, final Handler handler) {
        // Snap keys are looked up by the device id exactly as given, with no prefix stripping;
        // when execute runs, the SmartLockSnapKeyInfos result is posted as message 1.
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                SmartLockSnapKeyInfos infos = ProviderLocator.getChannelApi().querySnapKeys(deviceId, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, infos).sendToTarget();
                }
            }
        };
    }
}
