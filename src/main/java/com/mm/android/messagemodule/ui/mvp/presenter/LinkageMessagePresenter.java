/*
 * Drives the screen for an SOS alarm's linked messages. parseIntent stores the alarm first;
 * loadDevice then finds its device in the cache or through the device provider, and deviceHandler
 * stores it, sets the mute control and calls queryAlarmDetail. The linkage result goes to
 * linkageHandler, which queries the devices of every entry, and a list-bound handler shows the
 * entries once that query returns. turnOffAudio does nothing until a device has been stored, while
 * queryHistory, playback and the name lookups read the device cache directly. Handlers are built
 * once and reused, except the list-bound one, which is replaced for each list.
 */
package com.mm.android.messagemodule.ui.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.MessageModuleR;
import com.mm.android.messagemodule.ui.mvp.contract.LinkageContract;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.messagemodule.utils.MessageDisplayUtils;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.message.AlarmMessageManager;

import java.util.ArrayList;
import java.util.List;

public class LinkageMessagePresenter<T extends LinkageContract.LinkageView, F extends AlarmMessageManager> extends BasePresenter<T> implements LinkageContract.LinkagePresenter {

    /**
     * The alarm from the Intent; null until parseIntent runs or when the extra is missing, and
     * several methods return early or fall back to an empty string in that case.
     */
    protected UniAlarmMessageInfo alarmInfo;
    /**
     * Set only by deviceHandler: the loaded device on a what-1 result, null on any other result.
     */
    protected DHDevice device;
    protected CallbackHandler linkageHandler;
    /**
     * Bound to one linkage list; createLinkageHandler rebuilds it for each list instead of reusing
     * it like the other handlers.
     */
    protected CallbackHandler linkageListHandler;
    protected CallbackHandler muteHandler;
    protected CallbackHandler deviceHandler;
    protected CallbackHandler historyHandler;
    protected String deviceType;
    /**
     * False when the Intent lacks the dealt extra.
     */
    private boolean isDealt;

    /**
     * Builds four of the handlers up front through their lazy getters; the list-bound handler is
     * made only when a linkage list arrives.
     */
    public LinkageMessagePresenter(T view) {
        super(view);
        getLinkageHandler();
        getMuteHandler();
        getDeviceHandler();
        getHistoryHandler();
    }

    @Override
    public void parseIntent(Intent intent) {
        // Keys must match what the launching code puts in the Intent; missing extras leave
        // alarmInfo and deviceType null.
        alarmInfo = (UniAlarmMessageInfo) intent.getSerializableExtra("MESSAGE_INFO");
        deviceType = intent.getStringExtra("deviceType");
        isDealt = intent.getBooleanExtra("IS_S0S_MSG_DEALT", false);
    }

    /**
     * Valid only when MessageUtils classifies the parsed alarm as an SOS alarm.
     */
    @Override
    public boolean isValid() {
        return MessageUtils.isSosAlarm(alarmInfo);
    }

    @Override
    public boolean isDealt() {
        return isDealt;
    }

    /**
     * Returns null both for a device missing from the cache and for any exception, so callers
     * cannot tell the two apart.
     */
    private DHDevice queryDevice(String deviceId) {
        DHDevice device;

        try {
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
            device = null;
        }
        return device;
    }

    /**
     * Looks the device up first and asks for the channel only when it exists, using the cached
     * device's own id. Any exception shows a query-failed toast and yields null, which callers
     * handle like a missing channel.
     */
    public DHChannel queryChannel(String deviceId, String channelId) {
        DHChannel channel = null;
        try {
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            if (device != null) {
                channel = ProviderLocator.getDeviceCacheManager().getChannel(device.getDeviceId(), channelId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            viewRef.get().showToast(MessageModuleR.MessageResources.play_module_message_query_video_failed);
        }

        return channel;
    }

    @Override
    public String getTitle() {
        // Builds the title through MessageDisplayUtils with the application context, passing
        // alarmInfo as it is, even when null.
        return MessageDisplayUtils.getAlarmDescription(ProviderLocator.getAppProvider().getAppContext(), alarmInfo);
    }


    @Override
    public String getTime() {

        // Returns an empty string, not null, when no alarm is loaded.
        if (alarmInfo == null) {
            return "";
        }
        // The alarm time is formatted with a two-digit year and a 24-hour clock.
        return DateUtils.format(alarmInfo.getTime(), "yy/MM/dd HH:mm:ss");
    }

    @Override
    public void turnOffAudio() {
        // Needs the device stored by deviceHandler; before loadDevice has delivered one, this
        // returns without contacting the provider.
        if (null == device) return;
        // The alarm's child id names the channel and false switches its alarm sound off; failures
        // are reported through muteHandler.
        ProviderLocator.getDeviceProvider().setAlarmSound(device.getDeviceId(), alarmInfo.getChildId(), false, getMuteHandler());
    }

    /**
     * Collects one device id per linkage entry, in order and with duplicates kept, and hands the
     * list itself to the new handler so it can be shown once the device query returns.
     */
    private void sendLinkageDevices(List<UniLinkageMessageInfo> list) {
        List<String> devIdList = new ArrayList<>();
        for (UniLinkageMessageInfo linkageInfo : list) {
            devIdList.add(linkageInfo.getDeviceId());
        }

        ProviderLocator.getMessageProvider().queryDevices(devIdList, createLinkageHandler(list));
    }

    /**
     * Fetches the linkage messages for the alarm's device, channel and id; deviceHandler calls
     * this after every device result, success or not.
     */
    protected void queryAlarmDetail() {
        if (alarmInfo == null) {
            return;
        }
        ProviderLocator.getMessageProvider().queryLinkageMessages(alarmInfo.getDeviceId(), alarmInfo.getChildId(), alarmInfo.getId(), getLinkageHandler());
    }

    @Override
    public void queryHistory() {
        if (alarmInfo == null) {
            return;
        }

        // Limits the search to the calendar day of the alarm: both bounds use the alarm's date,
        // from T000000 to T235959, and the ids one above and one below the alarm's own id are
        // passed with them. The result goes to historyHandler, which expects a Boolean in obj on
        // success.
        ProviderLocator.getMessageProvider().queryMessagesInRange(
                alarmInfo.getDeviceId(),
                alarmInfo.getChildId(),
                DateUtils.format(alarmInfo.getTime(), "yyyyMMdd") + "T000000",
                DateUtils.format(alarmInfo.getTime(), "yyyyMMdd") + "T235959",
                alarmInfo.getId() + 1L,
                alarmInfo.getId() - 1L,
                getHistoryHandler());
    }

    @Override
    public void loadDevice() {
        if (alarmInfo == null) {
            return;
        }
        // A cached device is posted as a what-1 message on deviceHandler, the same handler the
        // provider path reports to, so both cases are handled there.
        DHDevice device = queryDevice(alarmInfo.getDeviceId());
        if (null != device) {
            getDeviceHandler().obtainMessage(1, device).sendToTarget();
        } else {
            queryDeviceStatus(alarmInfo.getDeviceId());
        }
    }

    protected void queryDeviceStatus(String deviceId) {
        ProviderLocator.getDeviceProvider().loadDevice(deviceId, true, getDeviceHandler());
    }

    /**
     * Lazily built and reused. Any result other than what 1 clears device, and queryAlarmDetail
     * runs regardless, so the linked messages still load when the device cannot be found.
     */
    protected CallbackHandler getDeviceHandler() {
        if (null != deviceHandler) return deviceHandler;
        deviceHandler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgress();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgress();
            }

            @Override
            public void handleResult(Message msg) {
                switch (msg.what) {
                    case 1:
                        device = (DHDevice) msg.obj;
                        break;
                    default:
                        device = null;
                        break;
                }

                // Worked cases for the flag: a muteable alarm on an owned device gives true; a
                // shared device whose alarm sound is unsupported gives false.
                if (null != device) {
                    // true when the alarm can be muted on an owned device, or the device supports alarm sound
                    viewRef.get().showLoading(!((null == alarmInfo || !alarmInfo.hasMute() || device == null || device.isShare())&&!ProviderLocator.getDeviceProvider().isAlarmSoundSupported(device)));
                }
                queryAlarmDetail();
            }

        };
        return deviceHandler;
    }

    /**
     * Reused for every linkage query. onStart shows progress and onFinish leaves it visible, so on
     * success the progress stays until the list-bound handler hides it, while the failure branch
     * hides it itself.
     */
    protected CallbackHandler getLinkageHandler() {

        if (null != linkageHandler) return linkageHandler;

        linkageHandler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgress();
            }

            @Override
            protected void onFinish() {
            }

            @Override
            public void handleResult(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Unchecked cast: on success obj must hold a list of linkage entries.
                        List<UniLinkageMessageInfo> list = (List<UniLinkageMessageInfo>) msg.obj;
                        sendLinkageDevices(list);
                        break;
                    default:
                        // On failure the progress is hidden, the empty view shown, and arg1 is
                        // mapped to an error message.
                        viewRef.get().hideProgress();
                        viewRef.get().showEmptyView();
                        viewRef.get().showToast(BecErrorMessages.getErrorStringId(msg.arg1));
                        break;
                }
            }
        };
        return linkageHandler;
    }

    /**
     * linkageList is captured by the new handler and shown for any result of the device query,
     * whatever its what value.
     */
    private CallbackHandler createLinkageHandler(final List<UniLinkageMessageInfo> linkageList) {

        // release the previous handler before creating a new one
        if (null != linkageListHandler) {
            linkageListHandler.cancel();
            // removeCallbacksAndMessages(null) drops messages still queued on the old handler
            // before the field is replaced.
            linkageListHandler.removeCallbacksAndMessages(null);
            linkageListHandler = null;
        }
        linkageListHandler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgress();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgress();
            }

            @Override
            public void handleResult(Message msg) {
                viewRef.get().showLinkageList(linkageList);
            }
        };
        return linkageListHandler;
    }

    @Override
    public void unInit() {
    }

    /**
     * Lazily built and reused. Success needs no action; error codes 11 and 12 get their own
     * messages through BecErrorMessages, and every other failure shows the generic mute-failed
     * message.
     */
    protected CallbackHandler getMuteHandler() {
        if (null != muteHandler) return muteHandler;
        muteHandler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgress();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgress();
            }

            @Override
            public void handleResult(Message msg) {
                switch (msg.what) {
                    case 1:
                        break;
                    default:
                        if (msg.arg1 == 12 || msg.arg1 == 11) {
                            viewRef.get().showToast(BecErrorMessages.getErrorStringId(msg.arg1));
                        } else {
                            viewRef.get().showToast(MessageModuleR.MessageResources.message_linkage_turinoffalarmaudiofailed);
                        }
                        break;
                }
            }
        };
        return muteHandler;
    }

    protected CallbackHandler getHistoryHandler() {
        if (null != historyHandler) return historyHandler;

        historyHandler = new CallbackHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgress();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgress();
            }

            // On success obj must be a Boolean, passed straight to setRefreshing. Only error codes
            // 11 and 12 stop the refresh and show a message; other failures leave the refresh
            // state unchanged.
            @Override
            public void handleResult(Message msg) {
                switch (msg.what) {
                    case 1:
                        viewRef.get().setRefreshing((Boolean) msg.obj);
                        break;

                    default:
                        if (msg.arg1 == 12 || msg.arg1 == 11) {
                            viewRef.get().setRefreshing(false);
                            viewRef.get().showToast(BecErrorMessages.getErrorStringId(msg.arg1));
                        }
                        break;
                }
            }
        };
        return historyHandler;
    }

    /**
     * Builds one alarm per linkage entry, in the same order, so an index into the input matches
     * the same index in the result; the entry's channel id becomes the child id.
     */
    public ArrayList<UniAlarmMessageInfo> toAlarmList(List<UniLinkageMessageInfo> list) {
        ArrayList<UniAlarmMessageInfo> alarms = new ArrayList<>();

        UniAlarmMessageInfo alarm;
        for (UniLinkageMessageInfo info : list) {
            alarm = new UniAlarmMessageInfo();
            alarm.setDeviceId(info.getDeviceId());
            alarm.setChildId(info.getChannelId());
            alarm.setTime(info.getTime());
            alarm.setId(info.getId());

            // Prefers the cached channel's name and falls back to the entry's own name when either
            // lookup fails or the channel name is empty.
            String channelName = "";
            DHDevice device = queryDevice(info.getDeviceId());
            DHChannel channel = queryChannel(info.getDeviceId(), info.getChannelId());
            if (device != null && channel != null) {
                channelName = channel.getChannelName();
            }
            if (TextUtils.isEmpty(channelName)) {
                channelName = info.getName();
            }
            alarm.setName(channelName);
            alarm.setToken(info.getToken());
            alarm.setPicurlArray(info.getPicurlArray());
            alarms.add(alarm);
        }
        return alarms;
    }

    @Override
    public void dealWithSOS(List<UniLinkageMessageInfo> list, int position) {
        // position must be a valid index into list, since the converted list has the same size and
        // ArrayList.get throws otherwise; the whole converted list goes to playback along with the
        // chosen item.
        ArrayList<UniAlarmMessageInfo> alarms = toAlarmList(list);
        UniAlarmMessageInfo messageInfo = alarms.get(position);
        // Playback opens only while the channel is still in the device cache; otherwise the
        // device-deleted message is shown.
        if (queryChannel(messageInfo.getDeviceId(), messageInfo.getChildId()) != null) {
            openPlayback(alarms, resolveName(messageInfo));
        } else {
            viewRef.get().showToast(MessageModuleR.MessageResources.mobile_common_bec_device_has_deleted);
        }
    }

    /**
     * Renames the message in place and returns the same object. For a multi-channel device with
     * app type 1 the name becomes device name, a hyphen and channel name, for example Gate and
     * Cam2 give Gate-Cam2; other app types keep the channel name. When isMultiChannelDevice is
     * false the device name is used, or an empty string when the device is not cached.
     */
    private UniAlarmMessageInfo resolveName(UniAlarmMessageInfo message) {
        String deviceName;
        String deviceId = message.getDeviceId();
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        deviceName = device != null ? device.getName() : "";

        message.setName(DeviceUtils.isMultiChannelDevice(device) ? ProviderLocator.getAppProvider().getAppType() == 1 ? device.getName() + "-" + message.getName() : message.getName() : deviceName);
        return message;
    }

    protected void openPlayback(ArrayList<UniAlarmMessageInfo> list, UniAlarmMessageInfo alarmInfo) {
        // Opens the media player route in message playback mode with the chosen alarm and the full
        // list, with message switching enabled.
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity")
                .withSerializable("MESSAGE_INFO", alarmInfo)
                .withSerializable("ALARM_MESSAGE_LIST", list)
                .withBoolean("IS_MESSAGE_PLAY_BACK", true)
                .withBoolean("is_message_switch_support",true)
                .navigation();
    }

    /**
     * Opens the same player route for live preview of the channel with this UUID, marked as online
     * and as started from an alarm.
     */
    protected void openLiveVideo(String mUuid) {
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", mUuid);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        bundle.putBoolean("IS_LIVE_PREVIEW_FROM_ALARM", true);
        bundle.putBoolean("is_message_switch_support",true);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity")
                .with(bundle)
                .navigation();
    }

    @Override
    public void playVideo(UniLinkageMessageInfo messageInfo) {
        // Live video needs the channel in the device cache; without it the device-deleted message
        // is shown.
        DHChannel channel = queryChannel(messageInfo.getDeviceId(), messageInfo.getChannelId());
        if (channel != null) {
            openLiveVideo(channel.getUuid());
        } else {
            viewRef.get().showToast(MessageModuleR.MessageResources.mobile_common_bec_device_has_deleted);
        }
    }

    @Override
    public String getAlarmName() {
        // Empty string, not null, when no alarm has been parsed.
        return alarmInfo == null ? "" : alarmInfo.getName();
    }
}
