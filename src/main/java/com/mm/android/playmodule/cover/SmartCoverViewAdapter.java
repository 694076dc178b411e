/*
 * Adds to the base cover adapter: PTZ limit and zoom messages on playing windows, a lock view
 * chosen by RTSP auth failure, ability switches fetched after play begins, P2P tags, tip,
 * share-time and offline overlays, and a stop handler that can restore the channel picture and
 * play button. Ability requests finish asynchronously, so their callbacks check playManager, the
 * window's channel uuid and its play state again before touching a cover. release clears
 * playManager so late replies are dropped. Each public setter looks up the window's CoverView and
 * returns quietly when none exists.
 */
package com.mm.android.playmodule.cover;

import android.os.Message;
import android.text.TextUtils;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.playmodule.playview.VideoHost;
import com.mm.android.router.ProviderLocator;

public class SmartCoverViewAdapter extends CoverViewAdapter {

    private final String logTag = this.getClass().getSimpleName();

    public SmartCoverViewAdapter(LCVideoView videoView, CoverView.CoverListener options, VideoHost playManager, PlayerConfig config) {
        super(videoView, options, null, config);
        this.playManager = playManager;
    }

    /**
     * Set in the constructor and cleared by release. Ability callbacks check it for null and
     * isAttached before touching any cover.
     */
    VideoHost playManager;

    @Override
    public void release() {
        super.release();
        playManager = null;
    }

    @Override
    public void onEventDispatched(EventID eventID, int winId, int extraCode, Object extra) {
        // extra must be a String, or the cast throws.
        if (EventID.PLAYER_ON_PTZ_LIMIT_STATUS == eventID) {
            CoverView cover = this.covers.get(winId);
            if (null == cover) {
                return;
            }
            // The limit message is shown only on a PLAYING window.
            if (this.videoView.getPlayState(winId) != PlayState.PLAYING) {
                return;
            }
            cover.showPtzLimit((String) extra);
        }
    }

    @Override
    public void onWindowPtzZoomEnd(int winNo, String text) {
        CoverView cover = this.covers.get(winNo);
        if (null == cover) {
            return;
        }
        if (this.videoView.getPlayState(winNo) != PlayState.PLAYING) {
            return;
        }
        cover.showPtzMoveIcon(text);
    }

    @Override
    public void onWindowKeyMismatch(int winID, boolean rtspAuthFailed) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        cover.showPlayView();
        // rtspAuthFailed chooses between the password-locked view and the plain lock.
        if (rtspAuthFailed) {
            cover.showPasswordLocked();
        } else {
            cover.showLock();
        }
        cover.hideStatics();
        cover.stopStaticsTimer();
    }

    @Override
    public void onWindowPlayBegin(int currentSelectedWin) {
        super.onWindowPlayBegin(currentSelectedWin);
        boolean isSenior = ProviderLocator.getAppProvider().getAppType() == 0;
        if (!isSenior) {
            return;
        }
        CoverView cover = this.covers.get(currentSelectedWin);
        if (null == cover) {
            return;
        }
        DHChannel channel = (DHChannel) this.videoView.getWindowProperty(currentSelectedWin, "channelInfo");
        DHDevice device = (DHDevice) this.videoView.getWindowProperty(currentSelectedWin, "deviceInfo");
        if (null == channel || null == device) {
            return;
        }
        if (this.videoView.getPlayState(currentSelectedWin) != PlayState.PLAYING) {
            return;
        }
        subscribeAbility(currentSelectedWin, channel, device, "SmartLocate", DHDevice.AbilitysSwitch.smartLocate);
        subscribeAbility(currentSelectedWin, channel, device, "TimedCruise", DHDevice.AbilitysSwitch.regularCruise);
    }

    private void subscribeAbility(final int currentSelectedWin, DHChannel channel, DHDevice device, String ability, final DHDevice.AbilitysSwitch switchType) {
        // Nothing is requested when the device or channel lacks the ability. The callback is
        // tagged with the channel uuid at request time.
        if (true == supportsAbility(channel, device, ability)) {
            ProviderLocator.getChannelProvider().getAbilityStatus(channel.getDeviceId(), channel.getChannelId(), switchType.name(), new TaggedHandler(channel.getUuid()) {
                @Override
                public void onMessage(Message msg) {
                    // The reply arrives later, so every condition is checked again: the host must
                    // be attached, the cover must exist, and the window must still show the same
                    // channel and be PLAYING.
                    if (playManager==null||!playManager.isAttached()) {
                        return;
                    }
                    CoverView cover = covers.get(currentSelectedWin);
                    if (null == cover) {
                        return;
                    }
                    DHChannel channel = (DHChannel) videoView.getWindowProperty(currentSelectedWin, "channelInfo");
                    // For example, if the window switched from channel A to channel B before A's
                    // reply arrived, the uuids differ and the reply is dropped.
                    if (null == channel || !TextUtils.equals(this.getTag(), channel.getUuid())) {
                        return;
                    }
                    if (videoView.getPlayState(currentSelectedWin) != PlayState.PLAYING) {
                        return;
                    }
                    // what 1 carries the switch state in msg.obj, unboxed to boolean; any other
                    // what hides the ability.
                    if (msg.what == 1) {
                        cover.setAbilityVisible(switchType.name(), (boolean) msg.obj);
                    } else {
                        cover.setAbilityVisible(switchType.name(), false);
                    }
                }
            });
        }
    }

    /**
     * Callback that remembers the uuid of the channel it was issued for.
     */
    abstract class TaggedHandler extends MessageCallback {
        private final String tag;

        TaggedHandler(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * A single device answers from its own abilities and a multi-device from the channel's, so a
     * multi-device whose channel lacks SmartLocate gets false even if the device has it.
     */
    private boolean supportsAbility(DHChannel channel, DHDevice device, String ability) {
        if (null == channel || null == device) {
            return false;
        } else {
            if (!device.isMultiDevice()) {
                return device.hasAbility(ability);
            } else {
                return channel.hasAbility(ability);
            }
        }
    }

    /**
     * Removes the P2P tag in debug and non-debug builds alike.
     */
    public void hideTalkView(int winID) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        if (!LogUtils.isDebug) {
            cover.removeP2pTag();
            return;
        }
        cover.removeP2pTag();
    }

    /**
     * In non-debug builds the tag is removed whatever visible is; only debug builds pass visible
     * to showP2pTag.
     */
    public void showTalkView(int winID, boolean visible) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        if (!LogUtils.isDebug) {
            cover.removeP2pTag();
            return;
        }
        cover.showP2pTag(visible);
    }

    public void setCoverMessage(int winID, String tips) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        cover.showTipView(tips);
    }

    public void hideCoverMessage(int winID) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        cover.removeTipView();
    }

    /**
     * visible controls the camera-closed view.
     */
    public void setCoverDisplay(int winID, boolean visible) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        cover.showCameraClose(visible);
    }

    public void clearCover(int winID) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        cover.hideBlurCover();
    }

    /**
     * closed sets the camera-closed state of the cover.
     */
    public void setCoverLoading(int winID, boolean closed) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        cover.setCameraCloseState(closed);
    }

    @Override
    public void onWindowSelected(int winId, float x, float y) {
        LogUtils.log(logTag, "onWindowSelected: winID == " + winId);
        showP2pView(winId);
    }

    private void showP2pView(int winID) {
        CoverView holder = this.covers.get(winID);
        if (null == holder) {
            return;
        }

        LogUtils.log(logTag, "showP2pView: winID == " + winID);

        holder.updateP2pText();
    }

    @Override
    public void onWindowSeekFailed(int winID) {
        super.onWindowSeekFailed(winID);
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        LogUtils.log(logTag, "onPlayError: winID == " + winID);

        cover.showPlayView();
        cover.showReplayRefresh();
        cover.hideStatics();
        cover.stopStaticsTimer();
    }

    @Override
    public void onCameraRemoved(int winID) {
        LogUtils.log(logTag, "showEmptyCellView: winID == " + winID);
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        if (!LogUtils.isDebug) {
            cover.hideP2pText();
            cover.removeP2pTag();
            return;
        }

        cover.hideP2pText();
        cover.removeP2pTag();
    }

    @Override
    public void onWindowDragEnd(int winID) {

        int max = this.covers.size();
        for (int i = 0; i < max; i++) {
            CoverView cover = this.covers.valueAt(i);
            if (null == cover) {
                continue;
            }

            if (this.videoView.getPlayState(i) == PlayState.PLAYING) {
                cover.showStatics();
            }

            if (this.videoView.isRecording(i)) {
                cover.showRecordingTime();
            }

            cover.releaseOfflineHelpPress();
        }
    }

    @Override
    public void onWindowDeleted(int winID) {

        int max = this.covers.size();
        for (int i = 0; i < max; i++) {
            CoverView cover = this.covers.valueAt(i);
            if (null == cover) {
                continue;
            }

            cover.hideStatics();
            cover.hideRecordingTime();
        }
    }

    @Override
    public void onWindowStopped(int winID) {
        LogUtils.log(logTag, "onPlayStopped: winID == " + winID);
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }

        cover.reportPlayStop();
        cover.stopStaticsTimer();
        cover.hideStatics();
        cover.resetWaiting();
        cover.hideP2pText();
        cover.removeP2pTag();
        cover.hideShareTime();
        if (this.videoView.hasWindowProperty(winID, "lc.player.property.STOP_BY_USER")) {

            DHChannel channel = (DHChannel) this.videoView.getWindowProperty(winID, "channelInfo");
            cover.showCover(channel != null ? channel.getPicUrl() : "");
            cover.showPlayButton();
        }
    }

    public void setCoverTitle(int winNo, String text) {
        CoverView cover = this.covers.get(winNo);
        if (null == cover) {
            return;
        }

        cover.loadCoverLocal(text);
    }

    @Override
    public void onWindowPauseOrResume(int winID) {
        super.onWindowPauseOrResume(winID);
        int index = videoView.getSelectedWinID();
        if (winID != index) {
            return;
        }
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }
        if (PlayState.PAUSE == this.videoView.getPlayState(winID)) {
            cover.showPlayButton();
        } else if(PlayState.PLAYING == this.videoView.getPlayState(winID)) {
            cover.hideReplayLayout();
        }
    }

    @Override
    public void onCameraAdded(int currentSelectedWindow) {
        CoverView cover = this.covers.get(currentSelectedWindow);
        if (null == cover) {
            return;
        }

        cover.showPlayView();
    }

    /**
     * Makes the offline view visible without changing any other cover state.
     */
    public void showCover(int winID) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }
        cover.setOfflineVisible(true);
    }

    /**
     * Shows the share time string unless the video view is in freeze mode.
     */
    public void setCoverStatus(int winID, String time) {
        // Uses the view-wide freeze mode rather than the state of this window.
        if (videoView.isFreezeMode()) {
            return;
        }
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }
        cover.showShareTime(time);
    }

    /**
     * Hides only the share time.
     */
    public void hideCover(int winID) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }
        cover.hideShareTime();
    }

    /**
     * Shows the no-record view on the cover.
     */
    public void clearCoverState(int winID) {
        CoverView cover = this.covers.get(winID);
        if (null == cover) {
            return;
        }
        cover.showNoRecord();
    }

}
