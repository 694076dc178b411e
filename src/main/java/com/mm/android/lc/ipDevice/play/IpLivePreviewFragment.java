/*
 * Shows a live preview of one LAN device whose network info, credentials and channel count arrive
 * in the fragment arguments. When the activity is created it builds one channel per device
 * channel, registers the device once with LCSDK_Login, and adds the channels to the LCVideoView,
 * on a worker thread when there is more than one. The player then reports per window: camera
 * added, loading, play begin, stopped, and record and snapshot results. Those callbacks keep the
 * portrait VerticalToolBar and VideoControlBar and the landscape HorizontalToolBar and rudders in
 * step with the selected window. Per-window state is kept in video view properties such as
 * channelInfo, deviceInfo, MEDIA_CONTROLLER_STATE and PTZ_BTN_STATE. PTZ moves go through
 * PtzCommandHelper with the NetSDK login handle, and onDestroy logs out and unregisters the
 * device.
 */
package com.mm.android.lc.ipDevice.play;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.videoview.CellViewFactory;
import com.lorreno.videoview.Direction;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.command.DeviceCamera;
import com.mm.android.lc.ipDevice.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.PtzReqParams.Duration;
import com.mm.android.mobilecommon.entity.PtzReqParams.Operation;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.AsyncHandlerTask;
import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.ui.HorizontalToolBar;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.ui.VideoControlBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayCameraFactory;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements each listener it hands to its own views and child fragments, so one instance receives
 * view clicks, child attach and detach, cover replay actions, thumbnail taps, and control bar and
 * toolbar clicks.
 */
public class IpLivePreviewFragment extends MediaPlayBaseFragment implements View.OnClickListener, FragmentLifecycleListener, PlayCoverController.ReplayActionListener, ThumbImageView.OnThumbClickListener, VideoControlBar.OnControlClickListener, ToolBarListener {
    /**
     * Landscape-only overlay views: onSoundClick hides them, and onPlaybackEnd shows them again in
     * full screen.
     */
    private RelativeLayout landscapeTopToolbar;
    private ImageView landscapeLockIcon;
    private TextView landscapePageText;
    private TextView landscapeTitleText;
    private HorizontalToolBar horizontalToolBar;
    private TextView pageText;
    private Rudder ptzRudder, verticalRudder;
    /**
     * Direction of the continuous PTZ move in progress, or null when there is none; the rudder
     * listener compares new directions with it, so a steady drag sends one move and releasing
     * sends one stop.
     */
    private Direction ptzDirection;
    /**
     * Set only in initComponents from the IPPlayActivityParams argument; most methods dereference
     * it without checks, so that argument must be present.
     */
    IPPlayParams playParams;
    /**
     * NetSDK login handle copied from playParams; 0 means no login, and then PTZ commands are
     * skipped and no logout is done.
     */
    private long loginHandle;
    private VerticalToolBar verticalToolBar;
    private ThumbImageView thumbImage;
    /**
     * Window handled by the previous refreshWindow call; refreshWindow compares against it to
     * decide whether a tap hides or shows the overlay controls.
     */
    private int lastWinId = 0;
    /**
     * Tapping these opens record playback on the main or the sub stream.
     */
    private LinearLayout mainStreamRecordLayout, subStreamRecordLayout;
    private RelativeLayout mediaControlLayout;

    /**
     * Posted on the page label views to hide them later; created in bindViews, and cleared in
     * onDestroy after its pending posts are removed.
     */
    private HideViewsTask hideViewsTask;
    private FrameLayout ptContentLayout;
    /**
     * Shared by the landscape and the portrait rudder. A touch leaves full screen and posts a
     * timeout message with true; the end of the touch posts false and re-enters full screen.
     */
    private Rudder.RudderListener rudderListener = new Rudder.RudderListener() {
        @Override
        public void onTouchEnd() {
            PlayModuleUtils.sendTimeoutMessage(getHandler(), false);
            enterFullScreen();
        }

        @Override
        public void onDirectionChanged(Direction direction) {
            // Releasing the stick (null direction) after a drag sends a Stop with the last
            // direction and clears it. A new direction sends a long Move, and repeating the same
            // direction sends nothing. Example: UP, UP, LEFT, null gives Move UP, Move LEFT, Stop
            // LEFT.
            if (direction == null && ptzDirection != null) {
                sendPtzCommand(ptzDirection, Duration.Short, true);
                ptzDirection = null;
            } else if (direction != ptzDirection) {
                ptzDirection = direction;
                sendPtzCommand(ptzDirection, Duration.Long, false);
            }
        }

        @Override
        public void onDirectionClick(Direction direction) {
            // A tap sends one short Move and no Stop after it.
            sendPtzCommand(direction, Duration.Short, false);
        }

        @Override
        public void onTouchStart() {
            exitFullScreen();
            PlayModuleUtils.sendTimeoutMessage(getHandler(), true);
        }
    };
    private VideoControlBar videoControlBar;
    /**
     * Tags of child fragments currently attached over this one, without duplicates, in attach
     * order. While it is non-empty, onPause and onResume leave playback alone, and back presses go
     * to the visible child first.
     */
    private ArrayList<String> openFragmentTags = new ArrayList<String>();

    @Override
    public void onFragmentAttached(String tag) {
        // Rotation is locked while a child covers the preview, and the tag is recorded once. Only
        // the record playback and device detail children stop the current page; other tags just
        // lock and are recorded.
        setOrientationLocked(true);
        if (!openFragmentTags.contains(tag)) {
            openFragmentTags.add(tag);
        }
        if (tag.equals(RecordPlayBackFragment.class.getSimpleName()) || tag.equals(DeviceDetailFragment.class.getSimpleName())) {
            videoView.stopCurPage();
        }
    }

    @Override
    public void onFragmentDetached(String tag) {
        // Reverses attach: unlocks, forgets the tag, and for the same two children restarts the
        // selected window, but only while Wi-Fi is connected.
        setOrientationLocked(false);
        if (openFragmentTags.contains(tag)) {
            openFragmentTags.remove(tag);
        }
        if (tag.equals(RecordPlayBackFragment.class.getSimpleName()) || tag.equals(DeviceDetailFragment.class.getSimpleName())) {
            if (getActivity() != null && NetworkUtils.isWifiConnected(getActivity().getApplicationContext())) {
                sendPlayerEvent(258, videoView.getSelectedWinID());
            }
        }
    }

    @Override
    protected void initComponents() {
        // Without the argument, playParams stays null and loginHandle stays 0.
        if (getArguments() != null && getArguments().containsKey("IPPlayActivityParams")) {
            playParams = (IPPlayParams) getArguments().getSerializable("IPPlayActivityParams");
            loginHandle = playParams.loginSuccessHandle;
        }
    }

    @Override
    public void onMessage(Message msg) {
        // 0x2000 hides the overlay controls and page labels; 0x2001 hides the snapshot thumbnail
        // if it is showing. Other codes are ignored.
        switch (msg.what) {
            case 0x2000:
                onSoundClick();
                break;
            case 0x2001:
                if (thumbImage != null && thumbImage.isThumbShowing()) {
                    thumbImage.hide();
                }
                break;
        }
    }

    /**
     * Labels are shown only while freeze mode is off. Any pending hide is removed
     * first, so only one is queued, and it fires after 5000 ms.
     */
    private void showControlsTemporarily() {
        if (!videoView.isFreezeMode()) {
            // Only the label for the current orientation is made visible, but the queued task
            // hides both labels when it runs.
            TextView pageView = fullScreen ? landscapePageText : pageText;
            pageView.removeCallbacks(hideViewsTask);
            pageView.setVisibility(View.VISIBLE);
            pageView.postDelayed(hideViewsTask, 5000);
        }
    }

    /**
     * Reveals the overlay: the page label for five seconds, and the landscape bars and lock icon
     * in full screen only. Status messages are sent with force set, so portrait gets them too.
     */
    private void onPlaybackEnd() {
        showControlsTemporarily();
        if (fullScreen) {
            landscapeTopToolbar.setVisibility(View.VISIBLE);
            landscapeLockIcon.setVisibility(View.VISIBLE);
            horizontalToolBar.setVisibility(View.VISIBLE);
        }
        setControlsVisible(true, true);
    }

    /**
     * Returns whether the page label for the current orientation is on screen; refreshWindow uses
     * this as its test for the controls being visible.
     */
    private boolean onPlaybackStart() {
        View view = fullScreen ? landscapePageText : pageText;
        return view.isShown();
    }

    /**
     * Hides the overlay in both orientations; the top toolbar becomes INVISIBLE and the other
     * views become GONE.
     */
    private void onSoundClick() {
        landscapeTopToolbar.setVisibility(View.INVISIBLE);
        landscapeLockIcon.setVisibility(View.GONE);
        horizontalToolBar.setVisibility(View.GONE);
        landscapePageText.setVisibility(View.GONE);
        pageText.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stops when the fragment is no longer attached, since everything below needs resources
        // and views.
        if (!isAdded()) {
            return;
        }
        int ori = getResources().getConfiguration().orientation;
        // fullScreen must be set before updateLayoutForOrientation, because its setPtzState call
        // reads it.
        fullScreen = ori == Configuration.ORIENTATION_LANDSCAPE;
        updateLayoutForOrientation(getResources().getConfiguration());
        exitFullScreen();
        final ArrayList<DHChannel> channels = new ArrayList<>();
        // Credentials are written into the shared NetSDK structure as bytes in the platform
        // default charset.
        playParams.ex.szUserName=playParams.username.getBytes();
        playParams.ex.szPassWord=playParams.password.getBytes();
        DHChannel channel;
        // Creates one channel per device channel, with ids "0" to channelNum-1, each using the
        // serial as device id and name; channelNum 3 gives "0", "1" and "2". With channelNum 0 the
        // list is empty and nothing reaches the player.
        for (int i = 0; i < playParams.channelNum; i++) {
            channel = createChannel(playParams.ex);
            channel.setChannelId(i + "");
            channel.setChannelName(channel.getDeviceId());
            channels.add(channel);
        }

        // Registers the device once, by its trimmed IP, before any channel reaches the player;
        // onDestroy removes it using the same Sn form.
        LCSDK_Login.getInstance().addDevices(buildChannelsJson(channels, new String(playParams.ex.szIP).trim()));

        // With more than one channel, adding runs on a new thread that posts each add back to the
        // UI thread; a single channel is added here directly.
        if (getArguments() != null && channels.size() > 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    addDevicesToPlayer(channels);
                }
            }).start();
        } else {
            addDevicesToPlayer(channels);
        }
    }

    /**
     * Builds the JSON array given to LCSDK_Login.addDevices. Only index 0 is written, so a list of
     * one or more channels gives exactly one object. That object holds the Sn from appendAccountId
     * on serial plus "0", Type 2, the port, the escaped user and password, and the IP. The
     * trailing comma is replaced by "]"; with an empty list the builder holds only "[", which
     * becomes "]".
     */
    private String buildChannelsJson(ArrayList<DHChannel> channels, String domain) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < channels.size(); i++) {
            DHChannel channel = channels.get(i);
            if (i > 0) {
                continue;
            }
            sb.append("{");
            sb.append("\"Sn\":\"");
            sb.append(PtzCommandHelper.appendAccountId(channel.getDeviceId() + "0"));
            sb.append("\",");
            sb.append("\"Type\":2,");
            sb.append("\"Port\":");
            // A zero or negative port falls back to 37777.
            int port = playParams.ex.nPort <= 0 ? 37777 : playParams.ex.nPort;
            sb.append(port);
            sb.append(",");
            sb.append("\"User\":\"");
            sb.append(escapeJson(playParams.username));
            sb.append("\",");
            sb.append("\"Pwd\":\"");
            sb.append(escapeJson(playParams.password));
            sb.append("\",");
            sb.append("\"IP\":\"");
            sb.append(domain);
            sb.append("\"");
            sb.append("},");
        }
        sb.replace(sb.length() - 1, sb.length(), "]");
        return sb.toString();
    }

    /**
     * Backslashes are escaped before quotes, so the backslashes added for quotes are not doubled:
     * a"b becomes a\"b, and a\b becomes a\\b. A null value is returned as null, and StringBuilder
     * then appends the text null.
     */
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private CommonTitle getTitleBar() {
        return getCommonTitle();
    }

    /**
     * Portrait shows the title, the vertical toolbar and the media controls, leaves full screen,
     * and hides the landscape rudder. Landscape does the reverse and reapplies the selected
     * window's stored PTZ_BTN_STATE, so the rudder reappears only if PTZ was open for that window.
     */
    private void updateLayoutForOrientation(Configuration config) {
        int winId = videoView.getSelectedWinID();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getTitleBar().setVisibility(View.VISIBLE);
            verticalToolBar.setVisibility(View.VISIBLE);
            mediaControlLayout.setVisibility(View.VISIBLE);
            UiUtils.clearFullScreen(getActivity());
            ptzRudder.setVisibility(View.GONE);
        } else {
            UiUtils.setFullScreen(getActivity());
            getTitleBar().setVisibility(View.GONE);
            verticalToolBar.setVisibility(View.GONE);
            mediaControlLayout.setVisibility(View.GONE);
            boolean closePTZ = videoView.hasWindowProperty(winId, "PTZ_BTN_STATE");
            setPtzState(winId, closePTZ);
            ptzRudder.setVisibility(closePTZ ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds a channel from the NetSDK device info, using the serial with padding trimmed as the
     * device id; the channel id defaults to "0", and callers overwrite id and name.
     */
    private DHChannel createChannel(DEVICE_NET_INFO_EX ex) {
        DHChannel channel = new DHChannel();
        channel.setDeviceId(new String(ex.szSerialNo).trim());
        channel.setShareStatus("");
        channel.setAbility("PT");
        channel.setChannelId("0");
        channel.setAbility("HSEncrypt");
        return channel;
    }

    /**
     * Turns each channel into an LCChannel and adds it to the player. A new LCDevice is created
     * unless the previous channel produced one for a multi-device with the same id, in which case
     * that LCDevice is reused. A null channel resets the reuse, and a NumberFormatException skips
     * only that channel.
     */
    private void addDevicesToPlayer(final List<DHChannel> channels) {
        int i = 0;
        String lastDeviceId = "";
        LCVideoView player = videoView;
        LCDevice device = null;
        for (final DHChannel channel : channels) {
            // position is 1-based and also counts channels that were skipped.
            final int position = ++i;
            try {
                DHDevice dhDevice = channel == null ? null : createDevice(channel);
                LCDevice currentDevice;
                if (channel == null || dhDevice == null) {
                    lastDeviceId = "";
                    device = null;
                    continue;
                } else if ((device == null) || !dhDevice.isMultiDevice() || !dhDevice.getDeviceId().equals(lastDeviceId)) {
                    currentDevice = new LCDevice(dhDevice.getDeviceId(), channel.isStreamEncrypt(), channel.getDeviceId());
                } else {
                    currentDevice = device;
                }
                final LCChannel lcChannel = PlayCameraFactory.createLCChannel(currentDevice, channel, dhDevice);
                lcChannel.setTlsEnable(false);
                // The backup id uses the same appendAccountId(serial + "0") form as the registered
                // Sn; onMessageEvent matches disconnect alarms against it.
                lcChannel.setBackupDid(PtzCommandHelper.appendAccountId(dhDevice.getDeviceId() + "0"));
                lastDeviceId = dhDevice.getDeviceId();
                device = currentDevice;
                if (channels.size() > 1) {
                    // Channels beyond the 128th are not added.
                    if (position > 128) {
                        continue;
                    } else if (getActivity() != null) {
                        // Adding touches views, so it is posted to the UI thread; this loop may be
                        // running on the worker thread started in onActivityCreated.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null || player == null) {
                                    return;
                                }
                                int winCount = player.getCellWindowSize();
                                player.addChannel(lcChannel);

                                // Playback starts once, when the add that fills the first page or
                                // the add of the last channel lands, by playing window 0 if the
                                // page needs to play. Example: 4 cells and 6 channels start at
                                // position 4; 4 cells and 2 channels start at position 2.
                                if (position == winCount || (channels.size() < winCount && (position == channels.size()))) {
                                    if (player.isCurPageNeedToPlay()) {
                                        sendPlayerEvent(258, 0);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // A single channel is added in one addChannels call on the calling thread.
                    List<LCChannel> channelList = new ArrayList<>();
                    channelList.add(lcChannel);
                    player.addChannels(channelList);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the device record that is passed to PlayCameraFactory and stored per window: brand
     * general, online, owner share, P2P access and default encrypt mode, with the channel count
     * from playParams.
     */
    private DHDevice createDevice(DHChannel channel) {
        DHDevice device = new DHDevice();
        device.setDeviceId(channel.getDeviceId());
        device.setBrand("general");
        device.setStatus("online");
        device.setChannelNum(playParams.channelNum);
        device.setShareStatus("owner");
        device.setAccessType(DHDevice.AccessType.P2P.name());
        device.setEncryptMode(DHDevice.EncryptMode.DEFAULT.name());
        // Credentials are stored AES-encrypted, keyed by the device id. onCameraAdded decrypts
        // them with the same id, so the key must match on both sides.
        device.setDevicePassword(SecureStringUtils.encryptAes(playParams.password, channel.getDeviceId()));
        device.setDeviceUsername(SecureStringUtils.encryptAes(playParams.username, channel.getDeviceId()));
        device.setAbility("PT");
        // The name comes from the channel, which callers set to the serial.
        device.setName(channel.getChannelName());

        return device;
    }

    @Override
    public void initViews(View view) {
        bindViews(view);
    }

    /**
     * Binds views and wires their listeners. It reads playParams.channelNum, so initComponents
     * must already have set playParams.
     */
    private void bindViews(View view) {
        landscapeTopToolbar = (RelativeLayout) view.findViewById(R.id.live_preview_landscape_top_toolbar_layout);
        landscapeLockIcon = (ImageView) view.findViewById(R.id.iv_landscape_lock);
        pageText = (TextView) view.findViewById(R.id.tv_page);
        ptzRudder = (Rudder) view.findViewById(R.id.rudder);
        verticalRudder = (Rudder) view.findViewById(R.id.vertical_rudder);
        landscapePageText = (TextView) view.findViewById(R.id.tv_landscape_page);
        landscapeTitleText = (TextView) view.findViewById(R.id.tv_landscape_title);
        verticalToolBar = (VerticalToolBar) view.findViewById(R.id.vertical_tool_bar);
        horizontalToolBar = (HorizontalToolBar) view.findViewById(R.id.live_preview_landscape_bottom_toolbar_layout);
        thumbImage = (ThumbImageView) view.findViewById(R.id.iv_thumb_img);
        ptContentLayout = (FrameLayout) view.findViewById(R.id.fl_pt_content);
        mainStreamRecordLayout= (LinearLayout) view.findViewById(R.id.main_stream_record);
        subStreamRecordLayout= (LinearLayout) view.findViewById(R.id.sub_stream_record);
        mediaControlLayout = (RelativeLayout) view.findViewById(R.id.sv_media_control);
        videoControlBar = (VideoControlBar) view.findViewById(R.id.ll_video_control_btn_list);
        ImageView closePtzButton = (ImageView) view.findViewById(R.id.iv_close_ptz);
        videoControlBar.setListener(this);
        // Only the live set of control buttons is shown.
        videoControlBar.showLiveButtons();

        setClickListeners((ImageView) view.findViewById(R.id.iv_landscape_preview_back), closePtzButton,mainStreamRecordLayout,subStreamRecordLayout, landscapeLockIcon);

        horizontalToolBar.setToolBarControl(this);
        // Alarm and talk are hidden in the landscape toolbar for this preview.
        horizontalToolBar.setAlarmVisible(false);
        horizontalToolBar.hideTalk();

        verticalToolBar.setToolBarListener(this);
        // Snapshot and record start disabled and are enabled once a window begins playing.
        setControlButtons(false, false);

        thumbImage.hide();
        thumbImage.setThumbImageOnClickListener(this);
        // The page label starts at page 1 of channelNum, for example "1/4"; onPageChangeEnd
        // updates it later.
        String pageLabel = 1 + "/" + playParams.channelNum;
        pageText.setText(pageLabel);
        landscapePageText.setText(pageLabel);
        // The task must exist before showControlsTemporarily posts it on the next line.
        hideViewsTask = new HideViewsTask(this, pageText, landscapePageText);
        showControlsTemporarily();

        ptzRudder.setRudderListener(rudderListener);
        verticalRudder.setRudderListener(rudderListener);
    }

    /**
     * Play and refresh-play tags on a window cover clear the stop-by-user flag and start that
     * window. Windows without a camera and all other tags are ignored.
     */
    @Override
    public void onReplayAction(int winId, String tag) {
        if ("BTN_TAG_PLAY".equals(tag) || "BTN_TAG_REFRESH_PLAY".equals(tag)) {
            if (!videoView.isCameraExist(winId)) {
                return;
            }
            videoView.putWindowBooleanProperty(winId, "lc.player.property.STOP_BY_USER", false);
            sendPlayerEvent(259, winId);
        }
    }

    @Override
    public void onThumbClick(int action) {
        // The flag is true only for action 101.
        ProviderLocator.getAppProvider().openLocalFiles(101 == action);
    }

    @Override
    public void onControlClick(View v, String tag) {
        // Tags from the portrait control bar lead to the same actions as toolbar actions 7, 6 and
        // 4.
        if ("control_btn_pic".equals(tag)) {
            onCapturePicture();
        } else if ("control_btn_record".equals(tag)) {
            onRecordClick();
        } else if ("control_btn_ptz".equals(tag)) {
            togglePtz();
        }
    }

    /**
     * Enables or disables PTZ in the landscape toolbar and in both rudders together.
     */
    private void setControlsEnabled(boolean enabled) {
        horizontalToolBar.setPtzEnabled(enabled);
        ptzRudder.setRudderEnabled(enabled);
        verticalRudder.setRudderEnabled(enabled);
    }

    @Override
    protected CommonTitle createTitle(View view) {
        return (CommonTitle) view.findViewById(R.id.common_title);
    }

    @Override
    protected void bindTitle(CommonTitle title) {
        super.bindTitle(title);
        // Back icon on the left and settings selector on the right; onCommonTitleClick handles
        // both.
        title.setTitleResources(R.drawable.play_module_common_title_back, R.drawable.play_module_common_title_setting_selector, R.string.mobile_common_lan_preview);
        title.setVisibleBottom(View.GONE);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against a
        // container here.
        return inflater.inflate(R.layout.fragment_ip_device_live_preview_layout, null);
    }

    /**
     * Keeps the record controls in step with pause and resume of the selected window. Every window
     * is reset first, whether or not it is selected.
     */
    @Override
    public void onWindowPauseOrResume(int winId) {
        super.onWindowPauseOrResume(winId);
        ((PlayWindowController) videoViewController).resetWindow(winId);
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        // A pause ends any recording in progress and disables record in both bars, and PLAYING
        // enables record again. Other states leave the buttons as they are.
        if (PlayState.PAUSE == videoView.getPlayState(winId)) {
            if (videoView.isRecording(winId)) {
                videoView.stopRecord(winId);
            }
            verticalToolBar.setRecordPlay(false);
            videoControlBar.setButtonEnabled(false, "control_btn_record");
            horizontalToolBar.setRecordPlay(false);
            horizontalToolBar.setRecordVideoEnabled(false);
        } else if (PlayState.PLAYING == videoView.getPlayState(winId)) {
            verticalToolBar.setRecordPlay(true);
            horizontalToolBar.setRecordPlay(true);
            videoControlBar.setButtonEnabled(true, "control_btn_record");
            horizontalToolBar.setRecordVideoEnabled(true);
        }
    }

    @Override
    protected LCVideoView createVideoView(View view) {
        return (LCVideoView) view.findViewById(R.id.video_view);
    }

    @Override
    protected void initVideoView(LCVideoView videoView) {
        // Starts with the selected window maximized and freeze mode off, which lets
        // showControlsTemporarily show the page labels.
        videoView.maximizeSelectedWindow();
        videoView.setFreezeMode(false);
        // Sliding between pages is allowed only with more than one channel.
        videoView.setSupportSlide(playParams.channelNum > 1);
        videoView.addWindowListener(this);
        videoView.setCoverViewAdapter(getVideoConfig());
    }

    @Override
    protected PlayerListenerAdapter createVideoViewController(LCVideoView videoView) {
        // The PlayWindowController casts elsewhere in this class expect this type. Errors do not
        // close the window, sound starts unmuted, and the built-in controls are off.
        return new PlayWindowController(videoView, this, new PlayerConfig.Builder().setCloseOnError(false).setMuted(false).setControlsEnabled(false).setActivity(getActivity()).build());
    }

    @Override
    public CellViewFactory getVideoConfig() {
        // The cover views come from the same controller, obtained through getVideoViewController.
        return getVideoViewController();
    }

    @Override
    public void onToolBarClick(View view, int action) {
        // Each toolbar action first sends status messages with execute true, which in practice
        // happens only in full screen.
        setControlsVisible(false, true);
        switch (action) {
            case 1:// 清晰度
                switchDefinition();
                break;
            // Action 2 returns to portrait, 3 toggles sound and 4 toggles PTZ. Action numbers not
            // listed only trigger the status messages above.
            case 2:
                setPortraitOrientation();
                break;
            case 3:
                toggleSound();
                break;
            case 4:
                togglePtz();
                break;
            case 6:
                onRecordClick();
                break;
            case 7:
                onCapturePicture();
                break;
            case 8:
                // Action 8 stops a playing window. In any other state it clears the stop-by-user
                // flag and calls stopPlaybackWindow, which ends in playWindow for that window.
                int winId = videoView.getSelectedWinID();
                if (videoView.getPlayState(winId) == PlayState.PLAYING) {
                    videoView.stopPlayer(winId);
                } else {
                    videoView.putWindowBooleanProperty(winId, "lc.player.property.STOP_BY_USER", false);
                    stopPlaybackWindow(winId);
                }
                break;
        }
    }

    /**
     * Only winId is used: every caller, whatever event number it passes, ends in playWindow for
     * that window.
     */
    private void sendPlayerEvent(int event, int winId) {
        videoView.playWindow(winId);
    }

    /**
     * Null views are skipped, so a missing layout id does not throw here.
     */
    private void setClickListeners(View... views) {
        for (final View v : views) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_landscape_preview_back) {
            handleLandscapeBack();
        } else if (id == R.id.iv_close_ptz) {
            int winId = videoView.getSelectedWinID();
            // Sets the window's PTZ mode to 0, clears both PTZ flags, then animates the panel. The
            // order matters because animateViews reads the panel's new visibility.
            closePtz(winId);
            setPtzState(winId, false);
            animateViews(ptContentLayout);
        } else if (id == R.id.iv_landscape_lock) {
            toggleLock();
        }else if (id == R.id.main_stream_record){
            openRecordPlayback(true);
        }else if (id == R.id.sub_stream_record){
            openRecordPlayback(false);
        }
    }

    /**
     * Ignores rapid clicks and requires a logged-in account. The selected window's source is cast
     * to DeviceCamera, and its serial goes to the base class capture.
     */
    private void onCapturePicture() {
        if (UiUtils.isRapidClick()) {
            return;
        }
        if (!ProviderLocator.getAccountProvider().isLogin()) {
            showToast(R.string.common_user_no_login_tip);
            return;
        }
        DeviceCamera camera = (DeviceCamera) videoView.getPlaySource(videoView.getSelectedWinID());
        captureSnapshot(camera.getDeviceSn());
    }

    /**
     * Uses the same guards as onCapturePicture and hands the serial of the selected window's
     * camera to startRecording.
     */
    private void onRecordClick() {
        if (UiUtils.isRapidClick()) {
            return;
        }
        if (!ProviderLocator.getAccountProvider().isLogin()) {
            showToast(R.string.common_user_no_login_tip);
            return;
        }
        DeviceCamera camera = (DeviceCamera) videoView.getPlaySource(videoView.getSelectedWinID());
        startRecording(camera.getDeviceSn());
    }

    @Override
    public void onResume() {
        // Resumes the selected window only when no child fragment covers the preview and Wi-Fi is
        // connected; getActivity must be non-null at this point.
        if (openFragmentTags.size() == 0) {
            if (NetworkUtils.isWifiConnected(getActivity().getApplicationContext())) {
                sendPlayerEvent(258, videoView.getSelectedWinID());
            }
        }
        super.onResume();
    }

    private void stopPlaybackWindow(int winId) {
        sendPlayerEvent(259, winId);
    }

    @Override
    public void onPause() {
        // While a child is open the page is left as it is: the record playback and device detail
        // children stopped it when attached, and under any other child it keeps playing.
        if (openFragmentTags.size() == 0) {
            videoView.stopCurPage();
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.debug("back_test", "onConfigurationChanged: " + newConfig);
        // fullScreen is updated before the layout changes; then the overlay controls and the
        // thumbnail are hidden.
        fullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateLayoutForOrientation(newConfig);
        onSoundClick();
        if (thumbImage != null) {
            thumbImage.hide();
        }
        super.onConfigurationChanged(newConfig);
    }

    private void handleLandscapeBack() {
        // Unlocks first, so both the lock icon and the lock state are cleared on the way back to
        // portrait.
        if (isOrientationLocked()) {
            toggleLock();
        }
        setPortraitOrientation();
    }

    /**
     * force sends the status messages even in portrait; without it they go out only in full
     * screen. execute is passed through to PlayModuleUtils.sendStatusMessages.
     */
    public void setControlsVisible(boolean force, boolean execute) {
        if (fullScreen || force) {
            PlayModuleUtils.sendStatusMessages(getHandler(), execute);
        }
    }

    @Override
    public View getVideoContainer() {
        return super.getVideoContainer();
    }

    private void toggleLock() {
        setControlsVisible(false, true);
        // The icon's selected state is set to the value the lock is about to take, computed before
        // the flip.
        landscapeLockIcon.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    @Override
    protected void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Builds a PTZ request for the selected window's channel and sends it from the doInBackground
     * of an AsyncHandlerTask. The operation given to the constructor is replaced by Stop when stop
     * is true, otherwise by Move. Speed is fixed at 5, and nothing is sent when loginHandle is 0.
     */
    private void sendPtzCommand(Direction direction, final Duration duration, final boolean stop) {
        final PtzReqParams params = new PtzReqParams(Operation.Move, PlayModuleUtils.convertPtzDirection(direction));
        params.setDuration(duration);
        params.setOperation(stop ? Operation.Stop : Operation.Move);
        // The channel is read now, on the calling thread, so a later change of window does not
        // affect this command.
        LCChannel lcChannel = (LCChannel) videoView.getPlaySource(videoView.getSelectedWinID());
        new AsyncHandlerTask(null) {
            @Override
            public void doInBackground() throws BusinessException {
                if (loginHandle != 0) {
                    params.setLoginHandle(loginHandle);
                    params.setSpeed(5);
                    params.setChannelId(lcChannel.getChannelId());
                    PtzCommandHelper.sendPtzCommand(params);
                }
            }
        };
    }

    /**
     * Flips the selected window between PTZ mode 2 and mode 0. Example: a state of 0 opens the
     * panel (mode 2, flags true), and a state of 2 closes it (mode 0, flags false). Any state
     * other than 2 opens. The panel animation runs after the visibility change in both cases.
     */
    private void togglePtz() {
        final int winId = videoView.getSelectedWinID();
        int state = videoView.getIntProperty(winId, "MEDIA_CONTROLLER_STATE");
        if (state != 2) {
            setPtzMode(2, winId);
            setPtzState(winId, true);
            animateViews(ptContentLayout);
        } else if (state == 2) {
            closePtz(winId);
            setPtzState(winId, false);
            animateViews(ptContentLayout);
        }
    }

    /**
     * Stores the PTZ flag in two window properties, so it is kept per window; refreshWindow and
     * updateLayoutForOrientation read PTZ_BTN_STATE back. The landscape rudder shows only when in
     * full screen and show is true.
     */
    private void setPtzState(int winId, boolean show) {
        videoView.putWindowBooleanProperty(winId, "PTZ_BTN_STATE", show);
        videoView.putWindowBooleanProperty(winId, "lc.player.property.PTZ_STATE_IS_OPENED", show);
        horizontalToolBar.setPTZ(show ? 1 : 0);
        ptzRudder.setVisibility(fullScreen && show ? View.VISIBLE : View.GONE);
    }

    private void closePtz(int winId) {
        setPtzMode(0, winId);
    }

    /**
     * Opens record playback for the selected window, reading the channelInfo and deviceInfo stored
     * by onCameraAdded. The record has id -1 and stream "main" or "extra1", and the login handle
     * and plain credentials are passed along. The tag is the class simple name, which
     * onFragmentAttached checks in order to stop the live page.
     */
    private void openRecordPlayback(boolean isMainStream) {
        final int winId = videoView.getSelectedWinID();
        DHChannel channel = (DHChannel) videoView.getWindowProperty(winId, "channelInfo");
        DHDevice device = (DHDevice) videoView.getWindowProperty(winId, "deviceInfo");
        Bundle bundle = new Bundle();
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setId(-1L);
        recordInfo.setStreamType(isMainStream ? "main" : "extra1");
        recordInfo.setPassword(playParams.password);
        recordInfo.setUsername(playParams.username);
        bundle.putLong("netsdk_login_handle", loginHandle);
        bundle.putSerializable("MediaPlayBackRecordItem", recordInfo);
        bundle.putSerializable("CHANNEL_INFO", channel);
        bundle.putSerializable("DEVICE_INFO", device);
        bundle.putSerializable(RecordInfo.RecordType.class.getSimpleName(), RecordInfo.RecordType.DeviceLocal);
        RecordPlayBackFragment fragment = RecordPlayBackFragment.newInstance(bundle, this);
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.mobile_common_slide_in_right, R.anim.mobile_common_slide_out_left, R.anim.mobile_common_slide_left_back_in, R.anim.mobile_common_slide_right_back_out)
                .add(R.id.root_layout, fragment, RecordPlayBackFragment.class.getSimpleName())
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Toggles the stream type between 0 and 1 with |type - 1|: 0 gives 1 and 1 gives 0. The choice
     * is saved per device and channel, and the bars show definition 1 for stream 0 and 0
     * otherwise. A playing or loading window is restarted so the new stream takes effect. With no
     * source, nothing changes.
     */
    private void switchDefinition() {
        if (UiUtils.isRapidClick()) {
            return;
        }
        int winId = videoView.getSelectedWinID();
        PlaySourceInfo playSource = videoView.getPlaySource(winId);
        if (playSource != null) {
            LCChannel channel = (LCChannel) playSource;
            channel.setStreamType(Math.abs(channel.getStreamType() - 1));
            PlayModuleUtils.saveSetting("MEDIA_IP_PLAP_DEFINATION", channel.getDeviceId(), channel.getChannelId() + "", channel.getStreamType() + "");
            verticalToolBar.setDefinition(channel.getStreamType() == 0 ? 1 : 0);
            horizontalToolBar.setDefinition(channel.getStreamType() == 0 ? 1 : 0);

            PlayState state = videoView.getPlayState(winId);
            if (state == PlayState.PLAYING || state == PlayState.LOADING) {
                videoView.stopWindow(winId);
                videoView.playWindow(winId);
            }
        }
    }

    private void toggleSound() {
        int currentWinId = videoView.getSelectedWinID();
        if (videoView.isSoundOpened(currentWinId)) {
            videoView.closeSound(currentWinId);
        } else {
            videoView.openSound(currentWinId);
        }
    }

    /**
     * Runs when the player has a source in window index. Channel and device are rebuilt from
     * playParams.ex, so every window describes the same serial, with the channel id and name taken
     * from the camera.
     */
    @Override
    public void onCameraAdded(int index) {

        PlaySourceInfo playSource = videoView.getPlaySource(index);
        if (playSource == null) {
            return;
        }
        DHChannel channel = createChannel(playParams.ex);
        DHDevice device = channel == null ? null : createDevice(channel);
        LCChannel lcChannel = (LCChannel) playSource;
        DeviceCamera camera = (DeviceCamera) playSource;
        channel.setShareStatus(camera.getShareState());
        if (device != null) {
            channel.setChannelId(camera.getChannelIndex() + "");
            channel.setChannelName(camera.getDeviceSn());
            // These window properties are what openRecordPlayback, refreshWindow, onWindowPlayBegin
            // and onWindowPlayError read back later.
            videoView.putWindowProperty(index, "channelInfo", channel);
            videoView.putWindowProperty(index, "deviceInfo", device);
            boolean hasPTZAbility = playParams.supportPtz;
            String did = device.getDeviceId();
            // The plain credentials are set on the channel for RTSP authentication.
            lcChannel.setRTSPAuthUserName(SecureStringUtils.decryptAes(device.getDeviceUsername(), did));
            lcChannel.setRTSPAuthPassword(SecureStringUtils.decryptAes(device.getDevicePassword(), did));
            lcChannel.isP2PDevice(true);
            // The PTZ layout of the landscape toolbar follows supportPtz from the params.
            horizontalToolBar.setLayoutMode(true, hasPTZAbility);
            // Only the selected window refreshes the bars; false means the overlay is shown rather
            // than toggled.
            if (index == videoView.getSelectedWinID()) {
                refreshWindow(index, false);
            }
            ((PlayWindowController) videoViewController).setWindowValue(index, R.drawable.play_module_common_defaultcover_big);
            ((PlayWindowController) videoViewController).setWindowMessage(index, PlayModuleUtils.buildEncryptInfo(device, playSource));
            // The window is marked playable, and its cover is shown if the window is idle.
            videoView.putWindowBooleanProperty(index, "lc.player.property.CAN_PLAY", true);
            ((PlayWindowController) videoViewController).showCoverIfIdle(index);
        }
    }

    /**
     * For the selected window, clears the title, disables and resets both toolbars, and hides the
     * landscape rudder. Other windows need no UI change.
     */
    @Override
    public void onCameraRemoved(int index) {
        if (index == videoView.getSelectedWinID()) {
            resetTitleBar();
            setToolBarsState(false, false);
            verticalToolBar.onStatusChanged(257);
            horizontalToolBar.applyState(257);
            ptzRudder.setVisibility(View.GONE);
        }
    }

    /**
     * Hides title buttons 2 and 3 and blanks both title texts.
     */
    private void resetTitleBar() {
        getTitleBar().setTitleButtonVisible(false, 2);
        getTitleBar().setTitleButtonVisible(false, 3);
        setTitle("");
    }

    /**
     * Sets the same title in the portrait title bar and in the landscape top bar.
     */
    private void setTitle(String title) {
        getTitleBar().setTitleTextCenter(title);
        landscapeTitleText.setText(title);
    }

    /**
     * While the selected window loads, both bars take state 258, the sound icons match the window,
     * live play is disabled, and snapshot and record are off.
     */
    @Override
    public void onWindowLoading(int index) {
        if (index == videoView.getSelectedWinID()) {
            verticalToolBar.onStatusChanged(258);
            horizontalToolBar.applyState(258);
            horizontalToolBar.setSound(videoView.isSoundOpened(index) ? 1 : 0);
            verticalToolBar.setSound(videoView.isSoundOpened(index) ? 1 : 0);
            setToolBarsState(false);
            setControlButtons(false, false);
        }
    }

    /**
     * Calls showDialog for the window and clears any stored video key error. For the selected
     * window it then refreshes the cover message, definition, sound and talk, enables snapshot,
     * record and definition, clears the record indicator, and enables PTZ according to
     * hasPtzRight.
     */
    @Override
    public void onWindowPlayBegin(final int index) {
        showDialog(index);
        LCChannel lcChannel = null;
        PlaySourceInfo playSource = videoView.getPlaySource(index);
        // A window without a source stops here, after showDialog.
        if (playSource == null) {
            return;
        }
        lcChannel = (LCChannel) playSource;
        if (videoView.hasWindowProperty(index, "lc.player.property.VIDEO_KEY_ERROR")) {
            videoView.putWindowBooleanProperty(index, "lc.player.property.VIDEO_KEY_ERROR", false);
        }
        if (index == videoView.getSelectedWinID()) {
            DHDevice device = (DHDevice) videoView.getWindowProperty(index, "deviceInfo");
            DHChannel channel = (DHChannel) videoView.getWindowProperty(index, "channelInfo");
            ((PlayWindowController) videoViewController).setWindowMessage(index, PlayModuleUtils.buildEncryptInfo(device, playSource));
            verticalToolBar.setDefinition(lcChannel.getStreamType() == 0 ? 1 : 0);
            horizontalToolBar.setDefinition(lcChannel.getStreamType() == 0 ? 1 : 0);
            updateSoundAndToolbars(index, channel, device);
            verticalToolBar.setDefinitionEnabled(true);
            setControlButtons(true, true);
            horizontalToolBar.setDefinitionEnabled(true);
            setBottomControls(true, true);
            horizontalToolBar.setRecord(0);
            videoControlBar.setButtonSelected(false, "control_btn_record");
            setControlsEnabled(playParams.hasPtzRight);
            setToolBarsState(true, true);
        }
    }

    @Override
    public void onWindowSelected(int winId, float sX, float sY) {
        refreshWindow(winId, true);
    }

    /**
     * Syncs the overlay and bars with window effectId. When showOrHideAction is true and the
     * controls are visible, tapping the same window again hides them and tapping a different one
     * shows them; every other case shows them. Example: window 0 selected with labels visible,
     * tapping 0 hides them and tapping 1 shows them. lastWinId is set after this decision and
     * before any early return.
     */
    private void refreshWindow(int effectId, boolean showOrHideAction) {
        boolean titleChanged = effectId != lastWinId;
        if (showOrHideAction && (onPlaybackStart() || landscapeTopToolbar.isShown())) {
            if (!titleChanged) {
                onSoundClick();
            } else {
                onPlaybackEnd();
            }
        } else {
            onPlaybackEnd();
        }
        lastWinId = effectId;
        // A window with no camera is handled as one whose camera was removed.
        if (!videoView.isCameraExist(effectId)) {
            onCameraRemoved(effectId);
        } else {
            PlaySourceInfo playSource = videoView.getPlaySource(effectId);
            if (playSource == null) {
                return;
            }
            DHChannel channel = (DHChannel) videoView.getWindowProperty(effectId, "channelInfo");
            DHDevice device = (DHDevice) videoView.getWindowProperty(effectId, "deviceInfo");
            // Windows whose info was not stored by onCameraAdded stop here, with only the overlay
            // changed.
            if (channel == null || device == null) {
                return;
            }
            boolean supportPTZ = playParams.hasPtzRight;
            mediaControlLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
            setTitle(channel.getChannelName());
            // Reapplies the stored PTZ mode and flag, so switching windows restores each window's
            // own PTZ panel.
            setPtzMode(videoView.getIntProperty(effectId, "MEDIA_CONTROLLER_STATE"), effectId);
            setPtzState(effectId, videoView.hasWindowProperty(effectId, "PTZ_BTN_STATE"));
            getTitleBar().setTitleButtonVisible(true, 2);
            LCChannel lcChannel = (LCChannel) playSource;
            verticalToolBar.setDefinition(lcChannel.getStreamType() == 0 ? 1 : 0);
            horizontalToolBar.setDefinition(lcChannel.getStreamType() == 0 ? 1 : 0);
            PlayState playState = videoView.getPlayState(effectId);
            // A playing window enables live play, definition, sound and PTZ according to
            // hasPtzRight, enables snapshot and record, and shows whether it is recording. Any
            // other state disables snapshot and record and sets state 259; live play is enabled
            // but marked stopped, except while loading.
            if (playState == PlayState.PLAYING) {
                setToolBarsState(true, true);
                verticalToolBar.setDefinitionEnabled(true);
                horizontalToolBar.setDefinitionEnabled(true);
                horizontalToolBar.setPtzEnabled(supportPTZ);
                ptzRudder.setRudderEnabled(supportPTZ);
                verticalRudder.setRudderEnabled(supportPTZ);
                updateSoundAndToolbars(effectId, channel, device);
                boolean isRecording = videoView.isRecording(effectId);
                videoControlBar.setButtonSelected(isRecording, "control_btn_record");
                horizontalToolBar.setRecord(isRecording ? 1 : 0);
                setControlButtons(true, true);
                setBottomControls(true, true);
            } else {
                setControlButtons(false, false);
                verticalToolBar.onStatusChanged(259);
                horizontalToolBar.applyState(259);
                if (playState != PlayState.LOADING) {
                    setToolBarsState(true, false);
                }
            }
            // In both branches, definition availability ends up following the channel's online
            // flag.
            verticalToolBar.setDefinitionEnabled(channel.isOnline());
            horizontalToolBar.setDefinitionEnabled(channel.isOnline());
        }
    }

    /**
     * Talk is offered only when the channel and device support audio encoding and no talk is open
     * on the page. The sound icon is 1 only when audio is supported and sound is open.
     */
    private void updateSoundAndToolbars(int winId, DHChannel channel, DHDevice device) {
        boolean talkEnabled = MediaPlayFuncSupportUtils.isAudioEncodeSupported(channel, device)
                && !videoView.isCurPageTalkOpened();
        int soundState = MediaPlayFuncSupportUtils.isAudioEncodeSupported(channel, device) && videoView.isSoundOpened(winId) ? 1 : 0;
        verticalToolBar.setSound(soundState);
        horizontalToolBar.setSound(soundState);
        setToolBarsVisible(talkEnabled);
    }

    /**
     * Sets talk enablement in the landscape toolbar only.
     */
    public void setToolBarsVisible(boolean visible) {
        horizontalToolBar.setTalkEnabled(visible);
    }

    /**
     * With a single channel, the page count is forced to 1. The labels change only for next and
     * previous page moves, for example to "2/3", while the overlay is shown for every event.
     */
    @Override
    public void onPageChangeEnd(int eventWinId, int currentPage, int pageSum, PageChange event) {
        if (playParams.channelNum == 1) {
            pageSum = 1;
        }
        if (event == PageChange.NextPage || event == PageChange.PrePage) {
            pageText.setText(currentPage + "/" + pageSum);
            landscapePageText.setText(currentPage + "/" + pageSum);
            handlePageChange(eventWinId, event);
        }
        onPlaybackEnd();
    }

    /**
     * Plays after a page change only when the network is up, the page needs playing, no alert
     * dialog is visible and Wi-Fi is connected. Page moves play the whole page, ResumeWindow plays
     * the page's windows other than eventWinId, and other events are ignored.
     */
    public void handlePageChange(int eventWinId, PageChange event) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        if (!videoView.isCurPageNeedToPlay()) {
            return;
        }
        if (DialogUtils.isAlertDialogVisible(getActivity())) {
            return;
        }
        if (NetworkUtils.isWifiConnected(getActivity().getApplicationContext())) {
            if (event == PageChange.PrePage || event == PageChange.NextPage) {
                videoView.playCurPage();
            } else if (event == PageChange.ResumeWindow) {
                videoView.playOtherWindowsOfCurPage(eventWinId);
            }
        }
    }

    /**
     * On an error, the cover message is rebuilt from the stored device and the current source.
     */
    @Override
    public void onWindowPlayError(int index, String errorCode, int errorType) {
        showDialog(index);
        DHDevice device = (DHDevice) videoView.getWindowProperty(index, "deviceInfo");
        ((PlayWindowController) videoViewController).setWindowMessage(index, PlayModuleUtils.buildEncryptInfo(device, videoView.getPlaySource(index)));
    }

    /**
     * A stopped window ends its recording and is reset. If it is the selected window, live play is
     * marked stopped, snapshot, record and both rudders are disabled, and both bars take state
     * 259.
     */
    @Override
    public void onWindowStopped(int index) {
        hideProgress();
        if (videoView.isRecording(index)) {
            videoView.stopRecord(index);
        }
        ((PlayWindowController) videoViewController).resetWindow(index);
        if (index == videoView.getSelectedWinID()) {
            setToolBarsState(true, false);
            setControlButtons(false, false);
            verticalToolBar.onStatusChanged(259);
            horizontalToolBar.applyState(259);
            ptzRudder.setRudderEnabled(false);
            verticalRudder.setRudderEnabled(false);
        }
    }

    /**
     * The first value sets live play enablement and the second the live play state, in both bars;
     * a missing value leaves its part untouched. Example: setToolBarsState(false) only disables.
     */
    private void setToolBarsState(boolean... states) {
        if (states.length > 0) {
            verticalToolBar.setLivePlayEnabled(states[0]);
            horizontalToolBar.setLivePlayEnabled(states[0]);
        }
        if (states.length > 1) {
            verticalToolBar.setLivePlay(states[1]);
            horizontalToolBar.setLivePlay(states[1]);
        }
    }

    private void setControlButtons(boolean pic, boolean record) {
        videoControlBar.setButtonEnabled(pic, "control_btn_pic");
        videoControlBar.setButtonEnabled(record, "control_btn_record");
    }

    /**
     * Landscape counterpart of setControlButtons.
     */
    private void setBottomControls(boolean takePicture, boolean recordVideo) {
        horizontalToolBar.setTakePictureEnabled(takePicture);
        horizontalToolBar.setRecordVideoEnabled(recordVideo);
    }

    /**
     * Only a sound change on the selected window updates the icons.
     */
    @Override
    public void onWindowSoundChanged(final int winId) {
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        horizontalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
        verticalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
    }

    @Override
    public void onWindowRecordFailed(final int winId) {
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        showToastWithIconResource(videoView.getResources().getString(R.string.play_module_media_play_record_failed), R.drawable.play_module_toast_failed_icon);
    }

    @Override
    public void onWindowSnapFailed(final int winId) {
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        showToast(R.string.play_module_media_play_capture_failed);
    }

    /**
     * On start, the record buttons turn on, a toast shows, and the start time is stored on the
     * window. On stop, the stored time (or now, if none) and the window's record path go to
     * createRecordFiles; its second entry, when not empty, is previewed as a thumbnail.
     */
    @Override
    public void onWindowRecordStateChanged(final int winId) {
        if (videoView.isRecording(winId)) {
            setRecordButtons(winId, true, true, 1);
            showToastWithIconResource(videoView.getResources().getString(R.string.play_module_video_media_start_record),
                    R.drawable.play_module_menu_record_hor_normal);
            videoView.putWindowProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", Long.valueOf(System.currentTimeMillis()));
        } else { // 停止录像
            setRecordButtons(winId, true, false, 0);
            Long startTime = (Long) videoView.getWindowProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
            showDelayedMaskDialog();
            String[] recordFile = createRecordFiles(startTime == null ? System.currentTimeMillis() : startTime, videoView.getStringProperty(winId, "lc.player.property.PLAYER_RECORD_PATH"));
            if (!TextUtils.isEmpty(recordFile[1])) {
                showImagePreview(recordFile[1], winId);
            }
        }
    }

    /**
     * Changes record buttons only for the selected window; status is the landscape indicator, 1
     * while recording and 0 after.
     */
    private void setRecordButtons(int winId, boolean enableCtrl, boolean recording, int status) {
        if (winId == videoView.getSelectedWinID()) {
            videoControlBar.setButtonEnabled(enableCtrl, "control_btn_record");
            videoControlBar.setButtonSelected(recording, "control_btn_record");
            horizontalToolBar.setRecordVideoEnabled(enableCtrl);
            horizontalToolBar.setRecord(status);
        }
    }

    /**
     * showDelayedMaskDialog runs for any window. Only the selected window previews the image,
     * plays the capture sound, and has the file scanned so media apps can list it.
     */
    @Override
    public void onWindowSnapSuccess(final int winId) {
        showDelayedMaskDialog();
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        String snapImgPath = videoView.getStringProperty(winId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
        if (!TextUtils.isEmpty(snapImgPath)) {
            showImagePreview(snapImgPath, winId);
            getCaptureHelper().playSound(0, 0);
            MediaScannerConnection.scanFile(getActivity(), new String[]{snapImgPath}, null, null);
        }
    }

    /**
     * The thumbnail position is 5 when the view is maximized and the window's own position
     * otherwise; then a delayed message is posted to the handler.
     */
    private void showImagePreview(String snapImgPath, int winId) {
        if (thumbImage != null) {
            thumbImage.showThumb(snapImgPath, (ViewGroup) videoView.getParent(), videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(winId));
        }
        PlayModuleUtils.sendDelayedMessage(getHandler());
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 finishes the host and id 2 opens device detail; others are ignored.
        if (id == CommonTitle.ID_LEFT) {
            finishHost();
        } else if (id == CommonTitle.ID_RIGHT) {
            openDeviceDetail();
        }
    }

    /**
     * Returns whether there was an activity to finish; the back handler passes this value on.
     */
    private boolean finishHost() {
        if (getActivity() == null) {
            return false;
        }
        getActivity().finish();
        return true;
    }

    /**
     * Opens device detail with the trimmed serial and detail type. The tag is the class simple
     * name, so attaching this child stops the live page.
     */
    private void openDeviceDetail() {
        if (UiUtils.isRapidClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_id", new String(playParams.ex.szSerialNo).trim());
        bundle.putString("deviceType", new String(playParams.ex.szDetailType).trim());
        DeviceDetailFragment fragment = DeviceDetailFragment.newInstance(bundle, this);
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.mobile_common_slide_in_right, R.anim.mobile_common_slide_out_left, R.anim.mobile_common_slide_left_back_in, R.anim.mobile_common_slide_right_back_out)
                .add(R.id.root_layout, fragment, DeviceDetailFragment.class.getSimpleName())
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * A replay for a window with a camera goes through sendPlayerEvent and plays that window.
     */
    @Override
    public void onReplay(final int winId) {
        if (!videoView.isCameraExist(winId)) {
            return;
        }
        sendPlayerEvent(259, winId);
    }

    /**
     * This acts as the back handler and returns true when the press is consumed. It closes a
     * visible child first. In landscape it unlocks and returns to portrait. In portrait
     * it finishes the host, returning false if there is no activity.
     */
    @Override
    public boolean isLoadingEnabled() {
        // When not attached, the press is not consumed.
        if (!isAdded()) {
            return false;
        }
        if (dismissTopFragment()) {
            return true;
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isOrientationLocked()) {
                toggleLock();
            }
            setPortraitOrientation();
            return true;
        } else {
            return finishHost();
        }
    }

    /**
     * Checks tags in attach order and lets the first visible child handle the press through its
     * own isLoadingEnabled. The child's result is ignored and the press counts as consumed. Tags
     * whose fragment is gone or hidden are passed over.
     */
    private boolean dismissTopFragment() {
        for (String tag : openFragmentTags) {
            BaseFragment topDialog = (BaseFragment) getActivity().getSupportFragmentManager().findFragmentByTag(tag);
            if (topDialog != null && topDialog.isVisible()) {
                BaseFragment fragment = topDialog;
                if (fragment != null) {
                    fragment.isLoadingEnabled();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Releases both rudders and removes pending label hides, so the task cannot run after the
     * views go away. Then, on a worker thread, it logs out of NetSDK and removes the device from
     * LCSDK_Login, using the same Sn form that was registered.
     */
    @Override
    public void onDestroy() {
        showDefaultDialog();
        if (ptzRudder != null) {
            ptzRudder.release();
        }
        if (verticalRudder!=null){
            verticalRudder.release();
        }

        // 清理消息
        if (landscapePageText != null) {
            landscapePageText.removeCallbacks(hideViewsTask);
        }

        if (pageText != null) {
            pageText.removeCallbacks(hideViewsTask);
        }

        hideViewsTask = null;


        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (loginHandle != 0) {
                    INetSDK.Logout(loginHandle);
                }
                DHChannel channel = createChannel(playParams.ex);
                // The removal JSON holds only the Sn, in the form [{"Sn":"..."}].
                String[] devices = new String[1];
                String did = PtzCommandHelper.appendAccountId(channel.getDeviceId() + "0");
                devices[0] = "{\"Sn\":\"" + did + "\"}";
                String deviceJson = "[" + devices[0] + "]";
                LCSDK_Login.getInstance().delDevices(deviceJson);
            }
        });
        super.onDestroy();
    }

    /**
     * Stores the mode on the window, then updates the controls for modes 2 and 0; other values are
     * only stored. When detached it returns early, and nothing is stored either.
     */
    private void setPtzMode(int state, int winId) {
        if (!isAdded()) {
            return;
        }
        videoView.putIntProperty(winId, "MEDIA_CONTROLLER_STATE", state);
        boolean supportPtz = playParams.supportPtz;
        switch (state) {
            case 2:
                boolean enable;
                // Mode 2 shows the PT panel and the PTZ controls, and the rudders work only while
                // the window is PLAYING.
                PlayState playState = videoView.getPlayState(winId);
                if (playState == PlayState.PLAYING) {
                    enable = true;
                } else {
                    enable = false;
                }
                horizontalToolBar.setPTZVisibility(View.VISIBLE);
                ptzRudder.setRudderEnabled(enable);
                verticalRudder.setRudderEnabled(enable);
                ptContentLayout.setVisibility(View.VISIBLE);
                videoControlBar.setButtonVisibility(View.VISIBLE,"control_btn_ptz");
                videoControlBar.setButtonSelected(false,"control_btn_ptz");
                videoControlBar.setButtonEnabled(true,"control_btn_ptz");
                break;
            case 0:
                // Mode 0 hides the PT panel. The PTZ button and toolbar entry show only with
                // supportPtz and are enabled only with hasPtzRight. The landscape rudder stays
                // only in full screen while the toolbar reports PTZ on.
                boolean hasRight = playParams.hasPtzRight;
                videoControlBar.setButtonSelected(true,"control_btn_ptz");
                videoControlBar.setButtonEnabled(hasRight,"control_btn_ptz");
                videoControlBar.setButtonVisibility(supportPtz ? View.VISIBLE : View.GONE,"control_btn_ptz");
                ptzRudder.setVisibility(fullScreen && horizontalToolBar.getPTZ() ? View.VISIBLE : View.GONE);
                horizontalToolBar.setPTZVisibility(supportPtz ? View.VISIBLE : View.GONE);
                horizontalToolBar.setPtzEnabled(hasRight);
                ptContentLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Animates each view over 300 ms, using Y deltas from getBottom to getTop when the view is
     * shown and the reverse when it is hidden. An existing animation is restarted as it is, so the
     * deltas chosen on first use are kept.
     */
    private void animateViews(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            Animation animation = view.getAnimation();
            if (animation == null) {
                animation = new TranslateAnimation(view.getLeft(), view.getLeft(), view.isShown() ? view.getBottom() : view.getTop(), view.isShown() ? view.getTop() : view.getBottom());
                animation.setDuration(300);
                view.setAnimation(animation);
            }
            animation.start();
        }
    }

    /**
     * Handles the Wi-Fi disconnect alarm only while the view exists, and only when the alarm's
     * data equals the selected channel's backup id. It logs out on a worker thread and shows a
     * one-button dialog. Confirming opens the IP device search with the disconnect flag and
     * finishes this activity.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (!viewDestroyed) {
            if (event instanceof AlarmEvent) {
                if (event.getCode().equals("IP_DEVICE_WIFI_DISCONNECTED")) {
                    LCChannel channel = (LCChannel) videoView.getPlaySource(videoView.getSelectedWinID());
                    if (channel != null && ((String) ((AlarmEvent) event).getData()).equals(channel.getBackupDid())) {
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (loginHandle != 0) {
                                    INetSDK.Logout(loginHandle);
                                }
                            }
                        });
                        DialogUtils.showSingleButtonDialog(this.getActivity(), new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                                ARouter.getInstance().build("/P2pDeviceModule/activity/IPDeviceSearchActivity").withBoolean("IP_DEVICE_WIFI_DISCONNECTED", true).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                                getActivity().finish();
                            }
                        }, getString(R.string.mobile_common_lan_preview), getString(R.string.device_alert_hint_local_network_disconnect), getString(R.string.common_confirm), false);
                    }
                }
            }
        }
    }

    /**
     * Network change, disconnect and onPlay callbacks do nothing here; Wi-Fi loss is handled
     * through the alarm event in onMessageEvent.
     */
    @Override
    protected void onNetworkChanged(String oldNetType, String newNetType) {

    }

    @Override
    protected void onNetworkDisconnected(String tip) {
    }

    @Override
    public void onPlay(int winId) {
    }

    /**
     * No presenter is used, so the base class receives null.
     */
    @Override
    protected AbstractPresenter createPresenter() {
        return null;
    }


    /**
     * Hides the views it was built with when it runs. showControlsTemporarily posts it on the page
     * labels, and onDestroy removes it.
     */
    static final class HideViewsTask implements Runnable {
        private final Reference<IpLivePreviewFragment> fragmentRef;
        final List<View> viewsToHide = new ArrayList<View>();

        HideViewsTask(IpLivePreviewFragment activity, View... views) {
            fragmentRef = new WeakReference<IpLivePreviewFragment>(activity); // 避免出现内存泄露
            Collections.addAll(viewsToHide, views);
        }

        @Override
        public void run() {
            if (fragmentRef == null) {
                if (viewsToHide != null) {
                    viewsToHide.clear();
                }
                return;
            }
            // The fragment may already be collected, so the result is checked before use.
            IpLivePreviewFragment activity = fragmentRef.get();
            // Views are hidden only while the fragment still exists and is attached; any
            // other outcome clears the list.
            if (activity != null && activity.isAttached() && viewsToHide != null) {
                for (View v : viewsToHide) {
                    if (v != null) {
                        v.setVisibility(View.GONE); // 只是隐藏view,并非真的销毁
                    }
                }
            } else {
                if (viewsToHide != null) {
                    viewsToHide.clear();
                }
            }
        }
    }

}
