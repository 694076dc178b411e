/*
 * Contract for the controller behind the playback screen, covering live and recorded play on
 * LCVideoView instances. Its methods group into starting, restarting and stopping device or
 * channel play; record seeking, calendar and record info lookup; page changes and channel state;
 * listener and callback wiring; item selection with saved-state restore; and the pause, resume and
 * teardown hooks. It declares no bodies, so it fixes signatures only.
 */
package com.mm.android.playmodule.playview;

import android.os.Bundle;
import android.os.Handler;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlayerEventListener;
import com.lorreno.videoview.PlaySourceInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.playmodule.cover.SmartCoverViewAdapter;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.liveplaybackmix.LivePlayBackManager;

import java.util.Calendar;
import java.util.List;

/**
 * Playback controller contract. Extending Lifecycle means implementers also receive onDestroy and
 * onHide.
 */
public interface PlaybackView extends Lifecycle {
    void startDevicePlay(LCVideoView videoView, int selectItem, DHDevice deviceInfo, DHChannel channelInfo, String streamType);

    void playChannel(DHChannel channel, DHDevice remoteDevice, LCVideoView videoView);

    void stopChannel(DHChannel channel, DHDevice remoteDevice, LCVideoView videoView);

    /**
     * Takes the same parameters as startDevicePlay, so a caller can switch between a first start
     * and a restart without rebuilding its arguments.
     */
    void restartDevicePlay(LCVideoView videoView, int selectItem, DHDevice deviceInfo, DHChannel channelInfo, String streamType);

    /**
     * Unlike the device variants, this takes a Handler in place of a DHDevice.
     */
    void startPlay(LCVideoView mVideoView, int selectItem, Handler handler, DHChannel channelInfo, String streamType);

    void startChannelPlay(LCVideoView videoView, Handler handler, DHChannel channelInfo, String streamType, boolean ability);

    void stopAll();

    void refresh();

    void onPageChange(int currentPage, PageChange pageChange);

    void setChannelState(int playChannelState, int netConfig, boolean throughBridge);

    void setPlayerListener(int channel, PlaySourceInfo playSourceInfo);

    void setVideoUrl(LCVideoView videoView, String url);

    /**
     * Takes no parameters, so whatever it plays must already be held by the implementer.
     */
    void startPlayback();

    void stopPlayback();

    void setPlaybackCallback(PlaybackCallback callback);

    void bindVideoView(LCVideoView videoView);

    void seekRecord(int channel, Calendar calendar, long time, boolean precise);

    void setVideoCallback(LCVideoView videoView, PlayerEventListener eventListener, boolean willPlay, boolean speak);

    void setCalendar(Calendar calendar);

    /**
     * The LivePlayBackManager is supplied on each call rather than held by the contract.
     */
    RecordInfo getRecordInfo(int selectItem, LivePlayBackManager playBackManager);

    void selectItem(List<String> mPlayChMap, int selectItem);

    void pause();

    void resume();

    void setPlayParams(SmartCoverViewAdapter smartCoverViewAdapter, String picPath, String urltoken, boolean needSubscribe);

    void attachVideoListener(LCVideoView videoView, boolean decodeFail, PasswordDialog.CallViewListener callViewListener);

    void setItems(List<String> mPlayChMap, String selectedDevId);

    /**
     * Counterpart to setItems for recreation: the channel list comes with a saved Bundle instead
     * of a selected device id.
     */
    void restoreItems(List<String> mPlayChMap, Bundle savedInstanceState);

    boolean isPlaying();

    void clearPlayer();

    void notifyPageChange(int currentPage, PageChange pageChange);

    void setVideoEnabled(LCVideoView videoView, boolean enable);

    void setRecordListener(PasswordDialog.CallViewListener callViewListener, int currentPage, boolean playbackAbility);
}
