/*
 * Drives an SOS alarm screen. dispatchIntentData reads the alarm message from the intent, fills
 * the view and starts a countdown within a 90-second window. startAlarm and stopAlarm loop a sound
 * through one static MediaPlayer. onPrimaryAction loads the alarm's linkages, loads the linked
 * devices and then opens the media player page with the linked channel UUIDs. ignoreAlarm and
 * disarm call the model and close the page on success. Requests go through registerHandler, and
 * onDestroy releases the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.RecordContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class SosAlarmPresenter<T extends RecordContract.RecordView, F extends DeviceModel>
        extends BasePresenter<T>
        implements RecordContract.RecordPresenter {

    /**
     * Static, so one player is shared by all instances. startAlarm releases any existing player
     * before creating a new one, so at most one sound plays.
     */
    private static MediaPlayer player;
    /**
     * The cast to F is unchecked, so the model is a DeviceModelImpl whatever F is declared as.
     */
    protected F model = (F) new DeviceModelImpl();

    protected UniAlarmMessageInfo alarmInfo;

    /**
     * Starts empty and is filled only after linked devices load successfully; onPrimaryAction uses
     * emptiness to decide whether to fetch.
     */
    protected List<LinkageInfo> linkages = new ArrayList<>();

    /**
     * Set to true only when the linked video is opened; it is never reset here.
     */
    protected boolean alarmActive;

    /**
     * Total countdown window in milliseconds; remaining time is measured against it.
     */
    private final int sirenDurationMs = 90 * 1000;

    public SosAlarmPresenter(T view) {
        super(view);
    }

    @Override
    public void startAlarm() {
        stopAlarm();
        // The sound resource depends on the advanced-mode check. The sound loops on the music
        // stream until stopAlarm.
        int soundForMode = DeviceAbilityChecker.isAdvancedMode()
                ? DeviceModuleResources.ResRaw.sos
                : DeviceModuleResources.ResRaw.play_call_bell;
        player = MediaPlayer.create(viewRef.get().getContext(), soundForMode);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(true);
        player.start();
    }

    @Override
    public void stopAlarm() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public boolean isAlarming() {
        return alarmActive;
    }

    @Override
    public long getAlarmId() {
        // Gives 0 when no alarm message has been received.
        if (alarmInfo != null) {
            return alarmInfo.getId();
        }
        return 0;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null && intent.getExtras() != null) {
            // Later lines use alarmInfo without a null check, so an intent with extras must carry
            // a MESSAGE_INFO entry.
            alarmInfo = (UniAlarmMessageInfo) intent.getExtras().getSerializable("MESSAGE_INFO");
            viewRef.get().setAlarmName(alarmInfo.getName());
            String alarmTime = DateUtils.formatTime(alarmInfo.getTime(), "yyyy-MM-dd HH:mm:ss");
            viewRef.get().setAlarmTime(alarmTime);
            String alarmName = alarmInfo.getName();
            String sosInfo = viewRef.get()
                    .getContext()
                    .getString(DeviceModuleResources.ResStrings.device_manager_sos_info, alarmName);
            viewRef.get().setSosInfo(sosInfo);
            viewRef.get().showLinkage(alarmInfo.hasLinkage());
            // Elapsed milliseconds since the server time. For example, an alarm 30000 ms old
            // leaves 90000 - 30000 = 60000 ms on the countdown. A server time of 0 ignores the
            // elapsed value and starts the full 90000 ms.
            int passedTime = (int) (System.currentTimeMillis() - alarmInfo.getServerTime());
            if (alarmInfo.getServerTime() != 0) {
                passedTime = sirenDurationMs - passedTime;
            } else {
                passedTime = sirenDurationMs;
            }
            viewRef.get().startCountDown(passedTime);
        }
    }

    public void loadLinkages() {
        // Fetches linkages for the alarm's device and child id.
        ProviderLocator.getDHApNetProvider().getLinkages(alarmInfo.getDeviceId(), alarmInfo.getChildId(), registerHandler(new CallbackHandler<T>(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                // The progress dialog is hidden here rather than in onFinish, which does nothing.
                // This leaves the dialog up until the result is handled.
                viewRef.get().hideProgressDialog();
                if (msg.what == 1) {
                    List<LinkageInfo> list = (List<LinkageInfo>) msg.obj;
                    // An empty list hides the linkage area and leaves linkages empty, so the next
                    // primary action fetches again.
                    if (list.isEmpty()) {
                        viewRef.get().showLinkage(false);
                    } else {
                        viewRef.get().showLinkage(true);
                        setLinkages(list);
                    }
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }

            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
            }
        }));
    }

    /**
     * Loads every linked device before keeping the list, so the channel lookups in openLinkedVideo
     * can find them in the cache. The parameter shadows the field, which is assigned only on
     * success.
     */
    protected void setLinkages(List<LinkageInfo> linkages) {
        List<String> uuidList = new ArrayList<>();
        for (LinkageInfo linkage : linkages) {
            uuidList.add(linkage.getLinkDeviceId());
        }
        ProviderLocator.getDeviceProvider().loadDevices(uuidList, registerHandler(new CallbackHandler<T>(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    SosAlarmPresenter.this.linkages = linkages;
                    openLinkedVideo();
                } else {
                    viewRef.get().showToastInfo(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }

            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgressDialog();
            }
        }));
    }

    protected void openLinkedVideo() {
        Bundle bundle = new Bundle();
        ArrayList<String> uuidList = new ArrayList<>();
        // Linkages whose channel is not in the device cache are skipped, so the list passed on can
        // be shorter than linkages or even empty.
        for (LinkageInfo linkage : linkages) {
            DHChannel channel = ProviderLocator.getDeviceCacheManager()
                    .getChannel(linkage.getLinkDeviceId(), linkage.getLinkChannelId());
            if (channel == null) {
                continue;
            }
            String uuid = DeviceUtils.getChannelUuid(channel);
            uuidList.add(uuid);
        }
        // Marks the alarm as handled and silences the sound before leaving for the player page.
        alarmActive = true;
        stopAlarm();
        bundle.putStringArrayList("CHANNEL_UUID_ARRAY", uuidList);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        bundle.putBoolean("IS_HIDE_TITLE_ACTION", true);
        // greenChannel makes ARouter skip its interceptors for this navigation.
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).greenChannel().navigation();
    }

    @Override
    public void onPrimaryAction() {
        // The first press fetches linkages and devices; once they are held, later presses go
        // straight to the video.
        if (linkages.isEmpty()) {
            loadLinkages();
        } else {
            openLinkedVideo();
        }
    }

    @Override
    public void ignoreAlarm(final boolean enabled) {
        // The flag sent to the model is always false. The enabled parameter only decides whether a
        // progress dialog is shown.
        this.model.ignoreAlarm(alarmInfo.getDeviceId(), false, registerHandler(new CallbackHandler<T>(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    boolean disarmSuccess = (boolean) msg.obj;
                    // A completed request that reports false does nothing visible; only a failed
                    // request shows the failure toast.
                    if (disarmSuccess) {
                        viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_ignore_succuss);
                        viewRef.get().closePage();
                    }
                } else {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_ignore_failed);
                }
            }

            @Override
            public void onStart() {
                if (enabled) {
                    viewRef.get().showProgressDialog();
                }
            }

            @Override
            protected void onFinish() {
                if (enabled) {
                    viewRef.get().hideProgressDialog();
                }
            }
        }));
    }

    @Override
    public void disarm() {
        // Disarms the whole device from the alarm message and closes the page on success.
        model.disarmDevice(alarmInfo.getDeviceId(), registerHandler(new CallbackHandler<T>(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_disarm_succuss);
                    viewRef.get().closePage();
                } else {
                    viewRef.get().showToastInfo(DeviceModuleResources.ResStrings.device_manager_disarm_failed);
                }
            }

            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgressDialog();
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the model only; the static player is stopped separately through stopAlarm.
        model.release();
    }
}
