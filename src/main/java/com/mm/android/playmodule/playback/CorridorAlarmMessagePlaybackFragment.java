/*
 * Plays back the video record tied to one alarm message and shows that message's encrypted cover
 * picture over the player window. Start-up reads the message, an optional record and a
 * message-switch flag from the arguments. A not-opened-door message opens the alarm image
 * fragment; any other message queries for a record, either by message id as a cloud video message
 * or by a time window around the alarm, and the match goes through bindRecord to the RecordPlayer
 * presenter. When the player adds the source, configurePlayer attaches channel and device, sets
 * the time range and picks the stream password. The window callbacks then keep the toolbar, the
 * speed image, the check image and the saved passwords in step. messageInfo, recordInfo,
 * recordDuration, queryFailed, queryCallback and the three capability flags are shared across
 * these paths, and onSeekFinished restarts from the start and offset times that onProgressChanged
 * and onWindowFinished write into the source.
 */
package com.mm.android.playmodule.playback;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.alarmimage.AlarmImageFragment;
import com.mm.android.playmodule.cover.CoverController;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.dialog.GuideDialog;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.playview.PlayerHolder;
import com.mm.android.playmodule.popupwindow.PicturePreviewPopup;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.presenter.RecordPlayer;
import com.mm.android.playmodule.ui.PlaybackEvents;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.mm.android.playmodule.utils.EncryptedImageDecoder;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.playmodule.utils.RecordUtils;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Player fragment for one alarm message's recording, built on PlaybackRecordFragment, that also
 * receives save results and item selections from the picture popups and thumb clicks. Its
 * controller is a CoverController, so the fragment both drives playback and decides when the
 * window's cover picture is loaded, dismissed or started.
 */
public class CorridorAlarmMessagePlaybackFragment extends PlaybackRecordFragment implements PlayerHolder,
        PicturePreviewPopup.SaveResultListener, PicturePreviewPopup.ItemActionListener<UniAlarmMessageInfo>,
        ThumbImageView.OnThumbClickListener {

    private final String logTag = "CorridorAlarmMessagePlaybackFragment";

    /**
     * Open-cloud-storage prompt from showOpenCloudDialog, kept so dismissCloudDialog and onDestroy
     * can close it; null when none is tracked.
     */
    private MessageDialog alertDialog;

    /**
     * Whether the channel offers local video recording; set in initComponents and refreshed by
     * every isChannelUnavailable call. When this flag and the next two are all false, playback,
     * seeking and the no-record path show the no-authority toast.
     */
    private boolean localRecordSupported;

    /**
     * Channel videoRecord function flag, kept the same way as the flag above.
     */
    private boolean videoRecordSupported;

    /**
     * Channel cloudRecordManage flag. It starts true, so the all-false authority check cannot trip
     * until a channel lookup has succeeded; a lookup that throws keeps the previous value.
     */
    private boolean cloudRecordSupported = true;

    /**
     * Record length in whole seconds, set by bindRecord from the record and overwritten in
     * configurePlayer for device records; start 1,000,000 ms and end 1,030,500 ms give 30.
     * clampOffset and the near-end restart in onSeekFinished measure against it.
     */
    private int recordDuration; // seconds

    /**
     * The alarm message on screen. It is read from MESSAGE_INFO, replaced with a rebuilt copy on
     * the message-id query path, and replaced with the chosen item in onItemChanged.
     */
    private UniAlarmMessageInfo messageInfo;

    /**
     * From the is_message_switch_support argument. When true, the popups receive
     * ALARM_MESSAGE_LIST so the user can switch between messages, and the swipe guide may be
     * shown.
     */
    private boolean messageSwitchSupported = false;

    /**
     * Set when a record query outside the message-id path fails or returns nothing. While it is
     * set, cover decrypt errors leave the cover alone instead of calling refreshCoverState.
     * onItemChanged clears it before querying again.
     */
    private boolean queryFailed = false;

    /**
     * The one outstanding query callback. Each new query and onDestroy call cancel on it first,
     * and each callback also returns early once isAttached() is false.
     */
    private MessageCallback queryCallback;

    /**
     * True when the message's alarm type equals the notOpenedDoor name, ignoring case. Such
     * messages show the alarm image fragment and skip the record query.
     */
    private boolean doorNotOpened = false;

    /**
     * Returns the same CoverController that createPlaybackController builds, which is why
     * videoViewController is cast to CoverViewAdapter and CoverController throughout.
     */
    @Override
    public PlayerListenerAdapter createVideoViewController(LCVideoView tdnsPlayer) {
        return createPlaybackController(tdnsPlayer);
    }

    /**
     * The record passed in the arguments is bound before the query, so the message-id query
     * returns at once when a record was passed in. The cover is loaded from the message in
     * between.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Landscape at creation means the fragment starts in full screen.
        fullScreen = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(getWindowIndex());
        getCoverUrl(messageInfo);
        ((CoverController) videoViewController).setCoverEnabled(getWindowIndex(), false);

        // A record from MediaPlayBackRecordItem starts presenter playback here; a null record is
        // ignored.
        bindRecord(recordInfo);

        // Loads the message cover picture into the window, decrypting it with the cloud password.
        deleteRecord();

        // Without arguments, both the record query and the superclass step are skipped.
        if (getArguments() == null) {
            return;
        }

        // Door messages were already routed to the alarm image fragment by initComponents.
        if (!doorNotOpened) {
            queryRecords(true);
        }

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Loads the current message's cover into the window and decrypts it with the stored cloud
     * password, or with the device serial when none is stored. An empty cover URL shows the
     * default full cover instead. On success the URL is recorded as loaded and an idle cover is
     * dismissed. On failure it is marked failed and, unless a query has already failed,
     * refreshCoverState chooses between the lock button and dismissing the cover.
     */
    private void deleteRecord() {
        LogUtils.d(logTag, "showCoverPreviewByPassword");
        if (messageInfo == null) {
            return;
        }

        final String sncode = messageInfo.getDeviceId();
        String password = ProviderLocator.getDeviceProvider().getCloudPassword(sncode);
        if (TextUtils.isEmpty(password)) {
            // use sncode(default password) when the device is strange.
            password = sncode;
        }
        final String coverUrl = getCoverUrl(messageInfo);
        final int index = getWindowIndex();
        if (TextUtils.isEmpty(coverUrl)) {
            ((CoverViewAdapter) videoViewController).setPlayMode(index,
                    PlayModuleResources.DrawableRes2.play_module_common_defaultcover_full);
            ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(index);
            return;
        }

        ((CoverViewAdapter) videoViewController).loadPicture(index, coverUrl, imageLoadingListener,
                new DeviceImageDecoder(EncryptedImageDecoder.identity(password), sncode,
                        new EncryptedImageDecoder.DecryptCallback() {
                            @Override
                            public void onSuccess(String key) {
                                // loadingFlags records per URL whether decrypting failed: false
                                // here, true in onError.
                                loadingFlags.put(coverUrl, false);
                                LogUtils.d(logTag, "onSuccess" + key);
                                refreshCover(index);
                            }

                            @Override
                            public void onError(int errorCode) {
                                loadingFlags.put(coverUrl, true);
                                LogUtils.d(logTag, "onError" + errorCode);
                                // The decrypt callbacks post their UI work with runOnUiThread and
                                // do nothing once the fragment has no activity.
                                if (getActivity() == null) {
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After a failed query, the cover started by
                                        // deleteRecordFromDevice or handleQueryError is left as it
                                        // is.
                                        if (!queryFailed)
                                            refreshCoverState();
                                    }
                                });
                            }
                        }));
    }

    /**
     * Dismisses the given window's cover on the UI thread if it is idle; does nothing once the
     * fragment is detached.
     */
    private void refreshCover(final int index) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((CoverViewAdapter) videoViewController)
                        .dismissCoverIfIdle(index);
            }
        });
    }

    /**
     * Keeps the superclass title setup and replaces the centre text with the message name when a
     * message exists.
     */
    @Override
    protected void bindTitle(CommonTitle title) {
        super.bindTitle(title);
        if (messageInfo != null) {
            title.setTitleTextCenter(messageInfo.getName());
        }
    }

    /**
     * Cover URL rule: take the first picture URL; if the picture list is empty, take the message
     * thumb; if the list is null, take nothing. An empty result then falls back to the bound
     * record's background thumb. Example: a null picture list with a record thumb present returns
     * the record thumb; with neither, the empty string is returned.
     */
    private String getCoverUrl(UniAlarmMessageInfo info) {
        String imagUrl = "";

        if (info != null) {
            List<String> urlList = info.getPicurlArray();
            if (urlList != null) {
                if (urlList.isEmpty()) {
                    imagUrl = info.getThumbUrl();
                } else {
                    imagUrl = urlList.get(0);
                }
            }
        }

        if (TextUtils.isEmpty(imagUrl) && recordInfo != null) {
            return recordInfo.getBackgroudThumbUrl();
        }
        return imagUrl;
    }

    /**
     * The player adds a source when the presenter starts a record, and configurePlayer finishes
     * that source's setup for the window.
     */
    @Override
    public void onCameraAdded(int index) {
        PlaySourceInfo source = videoView.getPlaySource(index);
        configurePlayer(source);
    }

    /**
     * 配置播放器属性
     */
    private void configurePlayer(PlaySourceInfo source) {

        // Runs only when both a bound record and a play source exist. It attaches channel and
        // device to the window as the properties that onWindowSpeedChanged and onWindowPlayBegin read
        // back. It also fixes device record end times and chooses the stream password.
        if (recordInfo != null && source != null) {

            // device and channel stay null when the cache lookup throws, which skips the password
            // step below.
            DHDevice device = null;
            RecordInfo recordBean = recordInfo;
            DHChannel channel = null;
            try {
                // The channel is looked up from the record's serial and channel index, not from
                // the message.
                channel = ProviderLocator.getDeviceCacheManager().getChannel(recordInfo.getDeviceSnCode(), recordInfo.getChannelIndex());
                if (channel != null) {
                    videoView.setProperty(getWindowIndex(), "channelInfo", channel);
                    device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
                    videoView.setProperty(getWindowIndex(), "deviceInfo", device);
                    if ((device != null) && (source != null) && (source instanceof DevRecordCamera)) {
                        // Clearing the file name makes the device record time-based, which
                        // onSeekFinished and onProgressChanged rely on.
                        if (MediaPlayFuncSupportUtils.canPlayback(device, recordInfo.getType())) {
                            ((DevRecordCamera) source).setFileName("");
                        }

                        // Device manual and device normal records are made time-based as well,
                        // whatever canPlayback returns.
                        if (RecordInfo.RecordEventType.DeviceManual == recordBean.getEventType() || RecordInfo.RecordEventType.DeviceNormal == recordBean.getEventType()) {
                            ((DevRecordCamera) source).setFileName("");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // encryptType 1 triggers a stored-password lookup below; 0 stays for sources that are
            // neither device nor cloud records.
            int encryptType = 0;
            String password = null;
            if (channel != null && device != null) {
                boolean bENC = channel.isStreamEncrypt();
                boolean isDeviceRecord = source instanceof DevRecordCamera;
                boolean isCloudRecord = source instanceof CloudRecordCamera;

                if (isDeviceRecord) {
                    DevRecordCamera deviceRecord = (DevRecordCamera) source;
                    // The end time comes from the message time, the message's record stop time and
                    // the record. The toolbar shows that absolute range and recordDuration becomes
                    // its length; for example, start 1,000,000 ms and end 1,060,000 ms give 60 s.
                    long time = messageInfo.getTime();
                    long startTime = RecordUtils.adjustRecordPlayTime(time, deviceRecord);
                    long endTime = RecordUtils.getRecordEndPosition(time, messageInfo.getLrecordStopTime(), recordBean);
                    deviceRecord.setEndTime(endTime);
                    this.toolBar.setAbsoluteStartTime(startTime);
                    this.toolBar.setAbsoluteEndTime(endTime);
                    recordDuration = (int) ((endTime - startTime) / 1000);
                    if (source != null) {
                        ((CameraCommand) source).setEncrypt(bENC);
                    }

                    // Device records take the encryption mode from the device; mode 1 looks up the
                    // stored device password.
                    encryptType = device.getEncryptModeIntValue();
                    if (encryptType == 1) {
                        password = ProviderLocator.getDeviceProvider().getDevicePassword(channel.getDeviceId());
                    }
                } else if (isCloudRecord) { // 是否是公有云记录
                    // Cloud records take the encryption mode from the record and, for mode 1, the
                    // stored cloud password. stopIfPlaying only updates the toolbar's download
                    // state.
                    stopIfPlaying(recordBean);
                    encryptType = recordBean.getEncryptMode();
                    if (encryptType == 1) {
                        password = ProviderLocator.getDeviceProvider().getCloudPassword(
                                channel.getDeviceId());
                    }
                }

                // Password choice. An unencrypted stream that is not a cloud record plays with an
                // empty password and CAN_PLAY set. Otherwise mode 1 keeps the stored password; if
                // none is stored, cloud records use the AES-decrypted device password on TCM
                // devices and the serial on other devices, and device records use an empty
                // password. Every other mode uses the serial. Example: a cloud record in mode 0
                // gets the serial.
                if (!bENC && !isCloudRecord) {
                    videoView.setProperty(getWindowIndex(), "lc.player.property.CAN_PLAY", true);
                    password = "";
                } else if (encryptType == 1) {
                    if (TextUtils.isEmpty(password)) {
                        boolean isTCMDevice = device.hasAbility("TCM");
                        password = isCloudRecord ? (isTCMDevice ? SecureStringUtils.decryptAes(
                                device.getDevicePassword(), device.getDeviceId())
                                : channel.getDeviceId()) : "";
                    }
                } else {
                    /**********
                     * 单通道统一传设备序列号
                     **********/
                    password = channel.getDeviceId();
                }

                // Reached only when both channel and device were found; otherwise the window keeps
                // whatever password it already had.
                videoView.setPassword(getWindowIndex(), password);
            }

            /*********** 关闭封面显示 **************/
            ((CoverController) videoViewController).stopCover(0);

            // The title and toolbar are reset for fresh playback: progress cleared, the record
            // item unselected and disabled, and the progress bar made touchable.
            if (messageInfo != null)
                getCommonTitle().setTitleTextCenter(messageInfo.getName());

            toolBar.resetProgress();
            toolBar.setItemSelected(false, "record");
            toolBar.setItemEnabled(false, "record");
            toolBar.setRecordProgressBarTouchable(true);
            // This is a local variable; the cloudRecordSupported field is not changed here.
            // Without cloud record management, the share item (title id 2) and download stay
            // disabled.
            boolean cloudRecordSupported = MediaPlayFuncSupportUtils.isFunctionAvailable(channel,
                    DHDevice.Function.cloudRecordManage);
            if (!cloudRecordSupported) {
                getCommonTitle().setTitleEnabled(false, 2);
                getCommonTitle().getTextViewRight().setAlpha(0.3f);
                toolBar.setItemEnabled(false, "download");
            }

            // Cloud video messages from the message-id query never allow share or download, even
            // though bindRecord enabled them for public cloud records. They also get the
            // PLAYER_AUDIO property.
            if (recordInfo.getEventType() == RecordInfo.RecordEventType.CloudVideoMsg) {
                getCommonTitle().setTitleEnabled(false, 2);
                getCommonTitle().getTextViewRight().setAlpha(0.3f);
                toolBar.setItemEnabled(false, "download");
                videoView.setProperty(getWindowIndex(), "lc.player.property.PLAYER_AUDIO", true);
            }

            // checkImage stays shown until onWindowPlayBegin or onWindowLoading hides it.
            UiUtils.setViewVisibility(checkImage, View.VISIBLE);
        }
    }

    /**
     * Only updates the toolbar: when the record was already downloaded, the download state is
     * shown. A null record does nothing.
     */
    private void stopIfPlaying(RecordInfo info) {
        if (info == null) {
            return;
        }
        if (isRecordDownloaded()) {
            toolBar.showDownloadState();
        }
    }

    /**
     * download and play are handled here first, and the superclass still receives every tag, these
     * two included. A play tap with no bound record starts a query that plays on success.
     */
    @Override
    public void onToolBarClick(View v, String tag) {
        if (TextUtils.equals(tag, "download")) {
            onDownloadClicked();
        } else if (TextUtils.equals(tag, "play")) {
            if (recordInfo == null) {
                queryRecords(true);
            } else {
                playIfAuthorized();
            }
        }
        super.onToolBarClick(v, tag);
    }

    /**
     * Share and download start disabled, with the right title item dimmed to 0.3; bindRecord
     * enables them for public cloud records.
     */
    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        getCommonTitle()
                .setTitleRight(PlayModuleResources.DrawableRes2.play_module_nav_icon_share_nor_white);
        getCommonTitle().setTitleEnabled(false, 2);
        getCommonTitle().getTextViewRight().setAlpha(0.3f);
        toolBar.setItemEnabled(false, "download");
    }

    /**
     * Reads the arguments and decides the start-up route. With no arguments nothing is set, and
     * onActivityCreated also stops early. The capability flags come from the message's channel; a
     * lookup that throws leaves their defaults of false, false and true.
     */
    @Override
    protected void initComponents() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        if (arguments.containsKey("MESSAGE_INFO")) {
            messageInfo = (UniAlarmMessageInfo) getArguments().getSerializable("MESSAGE_INFO");
        }
        if (arguments.containsKey("is_message_switch_support")) {
            messageSwitchSupported = getArguments().getBoolean("is_message_switch_support");
        }
        // From here on the code needs MESSAGE_INFO to have been supplied.
        String deviceId = messageInfo.getDeviceId();
        String channelId = messageInfo.getChildId();
        try {
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            localRecordSupported = MediaPlayFuncSupportUtils.isFunctionAvailable(channel,
                    DHDevice.Function.localVideoRecord);
            videoRecordSupported = MediaPlayFuncSupportUtils.isFunctionAvailable(channel,
                    DHDevice.Function.videoRecord);
            cloudRecordSupported = MediaPlayFuncSupportUtils.isFunctionAvailable(channel,
                    DHDevice.Function.cloudRecordManage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        doorNotOpened = UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(messageInfo.getAlarmMessageType());
        if (arguments.containsKey("MediaPlayBackRecordItem")) {
            recordInfo = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
        }

        // Door messages open the alarm image fragment at once. Others fetch their pictures 500 ms
        // later through handler message 8199, which onMessage handles.
        if (doorNotOpened) {
            // alarm image preview.
            showDeleteRecordDialog();
        } else {
            getHandler().sendEmptyMessageDelayed(8199, 500);
        }
    }

    /**
     * The superclass sees every message first; only 8199 is handled here.
     */
    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        if (msg.what == 8199) {
            showDeleteDownloadedDialog();
        }
    }

    /**
     * Runs from message 8199. When the message has no picture URLs yet, they are fetched and the
     * cover is shown once they arrive. The result is ignored while isAttached() returns false.
     */
    private void showDeleteDownloadedDialog() {
        getCoverUrl(messageInfo);
        // Pictures are fetched only when the message has none. The callback stores them on
        // messageInfo and redraws the cover through showCoverPreview.
        if (messageInfo.getPicurlArray() == null
                || messageInfo.getPicurlArray().size() == 0) {
            ProviderLocator.getMessageProvider().getAlarmPictures(
                    messageInfo, new MessageCallback() {
                        @Override
                        public void onMessageResult(Message xmMsg) {
                            if (!isAttached()) {
                                return;
                            }
                            // The callback's obj is treated as the list of picture URLs.
                            ArrayList<String> picArrayList = (ArrayList<String>) xmMsg.obj;
                            messageInfo.setPicurlArray(picArrayList);
                            showCoverPreview(messageInfo);
                        }
                    });
        }
    }

    /**
     * Delegates to showPopupWindow for the current message.
     */
    private void showDeleteRecordDialog() {
        showPopupWindow(messageInfo);
    }

    /**
     * Shows the alarm image fragment for a message, reusing the one already added under its
     * class-name tag. It passes CLOUD_PASSWORD (the stored cloud password, or the serial when none
     * is stored), the serial, the message, its cover URL, the switch flag and, when switching is
     * supported, the message list. When the popup is shown the screen leaves full screen, and it
     * re-enters full screen when the popup is dismissed. Does nothing without a message or a
     * fragment manager.
     */
    private void showPopupWindow(UniAlarmMessageInfo messageInfo) {
        if (messageInfo == null)
            return;

        if (getFragmentManager() == null)
            return;
        AlarmImageFragment fragment = (AlarmImageFragment) getFragmentManager().findFragmentByTag(AlarmImageFragment.class.getSimpleName());
        String deviceId = messageInfo.getDeviceId();
        String password = ProviderLocator.getDeviceProvider().getCloudPassword(deviceId);
        if (TextUtils.isEmpty(password)) {
            // use sncode(default password) when the device is strange.
            password = deviceId;
        }
        ArrayList<UniAlarmMessageInfo> messages = null;
        // Without switch support, or without ALARM_MESSAGE_LIST, the list argument is null.
        if (messageSwitchSupported) {
            if (getArguments() != null) {
                if (getArguments().containsKey("ALARM_MESSAGE_LIST")) {
                    messages = (ArrayList<UniAlarmMessageInfo>) getArguments().getSerializable("ALARM_MESSAGE_LIST");
                }
            }
        }
        String imageUrl = getCoverUrl(messageInfo);
        // A new fragment is added over root_layout with the popup animations and put on the back
        // stack, so Back pops it. commitAllowingStateLoss lets this run after state has been
        // saved.
        if (fragment == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_MESSAGE_SWITCH_SUPPORT", messageSwitchSupported);
            bundle.putString("DEVICE_SNCODE", deviceId);
            bundle.putString("CLOUD_PASSWORD", password);
            bundle.putSerializable("ALARM_MESSAGE_LIST", messages);
            bundle.putSerializable("MESSAGE_INFO", messageInfo);
            bundle.putString("SINGLE_IMAGE_URL", imageUrl);
            fragment = AlarmImageFragment.newInstance(bundle);

            getFragmentManager().beginTransaction()
                    .setCustomAnimations(PlayModuleResources.AnimRes.play_module_popup_window_enter, PlayModuleResources.AnimRes.play_module_popup_window_exit)
                    .add(PlayModuleResources.IdRes2.root_layout, fragment, AlarmImageFragment.class.getSimpleName())
                    .addToBackStack(null)
                    .commitAllowingStateLoss();

            fragment.setSaveListener(this);
            fragment.setSelectListener(this);
            fragment.setLifecycleListener(new PicturePreviewPopup.PopupStateListener() {
                @Override
                public void onPopupShown() {
                    exitFullScreen();
                }

                @Override
                public void onPopupDismissed(boolean isDeleted) {
                    enterFullScreen();
                }
            });

        } else {
            // An existing fragment gets its argument bundle updated in place and reloaded with
            // loadArguments, and is then shown again.
            Bundle arguments = fragment.getArguments();
            if (getArguments() == null) {
                arguments = new Bundle();
            }

            arguments.putBoolean("IS_MESSAGE_SWITCH_SUPPORT", messageSwitchSupported);
            arguments.putString("DEVICE_SNCODE", deviceId);
            arguments.putString("CLOUD_PASSWORD", password);
            arguments.putSerializable("ALARM_MESSAGE_LIST", messages);
            arguments.putSerializable("MESSAGE_INFO", messageInfo);
            arguments.putString("SINGLE_IMAGE_URL", imageUrl);

            fragment.loadArguments(arguments, false);

            fragment.setSelectListener(this);
            fragment.setLifecycleListener(new PicturePreviewPopup.PopupStateListener() {
                @Override
                public void onPopupShown() {
                    exitFullScreen();
                }

                @Override
                public void onPopupDismissed(boolean isDeleted) {
                    enterFullScreen();
                }
            });

            getFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();

        }

        if (getActivity() == null)
            return;
        // The swipe guide appears only while the preference
        // media_play_is_cover_preview_guide_shown is false, message switching is supported and the
        // function guide is enabled.
        boolean shouldGuideShown = PreferenceHelper.getInstance(getActivity()).getBoolean("media_play_is_cover_preview_guide_shown");
        if (!shouldGuideShown && messageSwitchSupported && FunctionConfigProvider.getInstance().isFunctionGuideEnable()) {
            GuideDialog guideDialog = new GuideDialog.Builder()
                    .setGravity(Gravity.CENTER)
                    .setMargin(0)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setImageRes(PlayModuleResources.MipmapRes.play_module_guide_videotape_slide)
                    .setShownKey("media_play_is_cover_preview_guide_shown")
                    .build();
            guideDialog.show(getActivity().getSupportFragmentManager(), guideDialog.getClass().getName());
        }
    }

    /**
     * Tapping the window's play icon with no record bound starts a query that plays once a record
     * is found; otherwise the superclass plays.
     */
    @Override
    public void onPlay(int index) {
        if (recordInfo == null) {
            // corridor play icon.
            queryRecords(true);
        } else {
            super.onPlay(index);
        }
    }

    /**
     * Finds the record for the current message and binds it, playing it when playOnQueryFinished
     * is set. With a message_id argument the cloud video message is fetched and turned into a
     * PublicCloud record. Otherwise records from 30 s before to 60 s after the alarm are queried,
     * and pickClosestRecord chooses one. Failures go to handleQueryError and empty results to
     * deleteRecordFromDevice, while a cancelable progress dialog covers the query.
     */
    private void queryRecords(final boolean playOnQueryFinished) {
        // judge the corridor device is deleted from platform.
        if (isChannelUnavailable(messageInfo)) {
            // isChannelUnavailable also refreshes the three capability flags, and it shows the
            // deleted toast when devices are loaded but the channel is gone.
            return;
        }
        if (getArguments() != null && getArguments().containsKey("message_id")) {
            // On the message-id path, a bound record means there is nothing to query.
            if (recordInfo != null) {
                return;
            }
            final long messageId = getArguments().getLong("message_id");
            // Only one query is outstanding: the previous callback is cancelled before a new one
            // is made.
            if (queryCallback != null) {
                queryCallback.cancel();
                queryCallback = null;
            }

            queryCallback = new MessageCallback() {
                @Override
                public void onMessageResult(Message msg) {
                    // Results are handled only while isAttached() returns true.
                    if (!isAttached()) {
                        return;
                    }
                    dismissProgress();

                    // what 1 is handled as the VideoMessageInfo result; any other value is treated
                    // as an error.
                    if (msg.what == 1) {
                        VideoMessageInfo message = (VideoMessageInfo) msg.obj;
                        if (message != null) {
                            // update message info
                            final UniAlarmMessageInfo oldInfo = messageInfo;
                            // A fresh message is built from the result: serial, channel index,
                            // time, the old region, and the message_id as its id. The name taken
                            // from mChannelName is replaced a few lines down by the previous
                            // message's name.
                            UniAlarmMessageInfo newInfo = new UniAlarmMessageInfo();
                            newInfo.setDeviceId(message.getDeviceSnCode());
                            newInfo.setChildId(message.getChanneIndex() + "");
                            newInfo.setTime(message.getTime());
                            newInfo.setRegion(oldInfo.getRegion());
                            newInfo.setId(messageId);
                            newInfo.setName(message.mChannelName);

                            // Existing picture URLs are kept; only a message without pictures
                            // takes the result's single picture URL.
                            ArrayList<String> thumbImageList = new ArrayList<String>();
                            if (messageInfo.getPicurlArray() != null && messageInfo.getPicurlArray().size() > 0) {
                                thumbImageList.addAll(messageInfo.getPicurlArray());
                            } else {
                                thumbImageList.add(message.mPicUrl);
                            }

                            newInfo.setPicurlArray(thumbImageList);
                            newInfo.setName(messageInfo.getName());

                            // The new message takes over, and its cover is reloaded before the
                            // record is bound.
                            messageInfo = newInfo;
                            deleteRecord();
                            // A record id of 0 counts as no record.
                            if (message.mRecordInfo.getId() != 0) {
                                RecordInfo record = message.mRecordInfo;
                                record.setBackgroudThumbUrl(message.mPicUrl);
                                record.setChannelIndex(message.getChanneIndex() + "");
                                record.setDeviceSnCode(message.getDeviceSnCode());
                                // The record is completed from the message and marked as a public
                                // cloud video message. bindRecord therefore plays it as a cloud
                                // record, and configurePlayer later disables share and download
                                // for it.
                                record.setEventType(RecordInfo.RecordEventType.CloudVideoMsg);
                                record.setType(RecordInfo.RecordType.PublicCloud);
                                bindRecord(record);
                                if (playOnQueryFinished) {
                                    playIfAuthorized();
                                }
                            } else {
                                deleteRecordFromDevice();
                            }
                        } else {
                            deleteRecordFromDevice();
                        }
                    } else {
                        handleQueryError(msg);
                    }
                }
            };

            showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);
            setProgressCancelable(true);

            // Query keys: serial, numeric channel id, the CloudVideoMsg event description, region,
            // and the message's record id.
            RecordQueryParams queryParams = new RecordQueryParams();
            queryParams.setDeviceId(messageInfo.getDeviceId());
            queryParams.setChannelId(Integer.valueOf(messageInfo.getChildId()));
            queryParams.setEventType(RecordInfo.RecordEventType.CloudVideoMsg.getDescription());
            queryParams.setRegion(messageInfo.getRegion());
            queryParams.setRecordId(messageInfo.getRecordId());

            ProviderLocator.getRecordProvider().queryVideoMessage(queryParams, queryCallback);
        } else {
            if (messageInfo == null) {
                return;
            }

            if (queryCallback != null) {
                queryCallback.cancel();
                queryCallback = null;
            }

            showProgress(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);
            setProgressCancelable(true);

            queryCallback = new MessageCallback() {
                @Override
                public void onMessageResult(Message msg) {
                    if (!isAttached()) {
                        return;
                    }
                    cancelProgress();

                    // what 1 and 3 both carry a record list; 4 returns without touching the view;
                    // any other value is an error.
                    switch (msg.what) {

                        case 1:
                        case 3:
                            LogUtils.d(logTag, "HMC_BATCH_MIDDLE_RESULT ");

                            List<RecordInfo> records = (List<RecordInfo>) msg.obj;
                            if (records != null && !records.isEmpty()) {

                                // The chosen record contains the alarm time or, failing that, lies
                                // nearest to it; the message's channel id is copied onto it.
                                RecordInfo record = pickClosestRecord(records);
                                if (record != null) {
                                    record.setChannelIndex(messageInfo.getChildId());

                                    // When the message has no cover URL yet, the record's
                                    // background thumb becomes its picture, and the cover is
                                    // reloaded before binding.
                                    if (TextUtils.isEmpty(getCoverUrl(messageInfo))) {
                                        ArrayList<String> picUrlList = new ArrayList<>();
                                        picUrlList.add(record.getBackgroudThumbUrl());
                                        messageInfo.setPicurlArray(picUrlList);
                                        deleteRecord();
                                    }

                                    bindRecord(record);
                                    if (playOnQueryFinished) {
                                        playIfAuthorized();
                                    }
                                } else {
                                    deleteRecordFromDevice();
                                }

                            } else {
                                // show error tip.
                                deleteRecordFromDevice();
                            }
                            break;
                        case 4:
                            return;
                        default:
                            handleQueryError(msg);
                            break;
                    }
                }
            };

            // Human alarms query CloudHeaderDetect records; every other alarm type queries all
            // record types.
            RecordInfo.RecordEventType recordType = RecordInfo.RecordEventType.All;
            if (TextUtils.equals(messageInfo.getAlarmMessageType(), UniAlarmMessageType.human.name()))
                recordType = RecordInfo.RecordEventType.CloudHeaderDetect;

            try {
                // The window runs from 30 s before to 60 s after the alarm, in ms; an alarm at
                // 1,000,000 gives 970,000 to 1,060,000. At most 10 records are requested.
                long startTime = messageInfo.getTime() - 30 * 1000;
                long endTime = messageInfo.getTime() + 60 * 1000;

                RecordQueryParams queryParams = new RecordQueryParams();
                queryParams.setDeviceId(messageInfo.getDeviceId());
                queryParams.setChannelId(Integer.valueOf(messageInfo.getChildId()));
                queryParams.setEventType(recordType.getDescription());
                queryParams.setToken(messageInfo.getToken());
                queryParams.setStartTime(startTime);
                queryParams.setEndTime(endTime);
                queryParams.setPageSize(10);
                queryParams.setMaxCount(10);
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(
                        messageInfo.getDeviceId());
                // A cached device without the LocalStorage ability is not asked for local records;
                // an unknown device keeps the default.
                if (device != null && !device.hasAbility("LocalStorage")) {
                    queryParams.setQueryLocalRecord(false);
                }

                ProviderLocator.getRecordProvider().queryRecords(queryParams, recordType, queryCallback);
            } catch (NumberFormatException e) {
                // A channel id that is not a number ends here with the query-failed toast; any
                // other exception is shown as a deleted device. Both close the progress dialog
                // first.
                cancelProgress();
                showToast(PlayModuleResources.StringRes2.play_module_message_query_video_failed);
                e.printStackTrace();
            } catch (Exception e) {
                cancelProgress();
                showToast(PlayModuleResources.StringRes2.mobile_common_bec_device_has_deleted);
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the player and explains a failed query. The cache is checked first, and a missing
     * channel or device shows the deleted toast. Outside the message-id path, the cover starts on
     * window 0 and queryFailed is set. A channel that could store to the cloud but has no plan
     * gets the open-cloud dialog; otherwise msg.arg1 picks the toast, and unlisted codes use the
     * generic query-failed text.
     */
    private void handleQueryError(Message msg) {
        resetPlaybackState();
        LogUtils.d(logTag, "HMC_EXCEPTION errorCode " + msg.arg1);

        try {
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(messageInfo.getDeviceId(), messageInfo.getChildId());
            if (channel == null) {
                showToast(PlayModuleResources.StringRes2.mobile_common_bec_device_has_deleted);
                return;
            }
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(messageInfo.getDeviceId());
            if (device == null) {
                showToast(PlayModuleResources.StringRes2.mobile_common_bec_device_has_deleted);
                return;
            }

            if (getArguments() != null && !getArguments().containsKey("message_id")) {
                ((CoverController) videoViewController).startCover(0);
                queryFailed = true;
            }

            // Open-cloud offer: not on the message-id path, channel not shared, SD card status
            // empty, device has CloudStorage, storage strategy notExist or expired, and cloud
            // storage enabled in the function config. All six must hold.
            if (!getArguments().containsKey("message_id") && !channel.isShared()
                    && DHDevice.SdcardStatus.empty.name().equals(device.getSdcardStatus())
                    && device.hasAbility("CloudStorage")
                    && (DHChannel.StorageStatus.notExist.name().equals(channel.getStorageStrategyStatus())
                    || DHChannel.StorageStatus.expired.name().equals(channel.getStorageStrategyStatus()))
                    && FunctionConfigProvider.getInstance().isCloudStorageEnable()) {
                showOpenCloudDialog();
            } else {
                switch (msg.arg1) {
                    case 23029:
                    case 4:
                    case 14700:
                        showToast(PlayModuleResources.StringRes2.play_record_no_record);
                        break;
                    case 12:
                        showToast(PlayModuleResources.StringRes2.mobile_common_bec_common_network_unusual);
                        break;
                    case 11:
                        showToast(PlayModuleResources.StringRes2.mobile_common_bec_common_timeout);
                        break;
                    case 5:
                        showToast(PlayModuleResources.StringRes2.play_module_message_query_video_failed);
                        break;
                    case 3009:
                        showToast(PlayModuleResources.StringRes2.mobile_common_bec_device_offline);
                        break;
                    case 3016:
                        // For this code, the toast depends on whether the device list has loaded:
                        // not loaded gives query failed, loaded gives deleted device.
                        boolean needCheck = ProviderLocator.getDeviceProvider().hasLoadedDevices();
                        if (!needCheck) {
                            showToast(PlayModuleResources.StringRes2.play_module_message_query_video_failed);
                        } else {
                            showToast(PlayModuleResources.StringRes2.mobile_common_bec_device_has_deleted);
                        }
                        break;
                    default:
                        showToast(PlayModuleResources.StringRes2.play_module_message_query_video_failed);
                        break;
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            showToast(PlayModuleResources.StringRes2.mobile_common_bec_device_has_deleted);
        }
    }

    /**
     * Handles a query that found no record. After the reset, the message-id path only shows the
     * no-record toast. Otherwise the cover starts on window 0, queryFailed is set, and the message
     * is chosen in order: deleted device when channel or device is gone; no authority when all
     * three capability flags are false; the open-cloud dialog under the same six conditions as
     * handleQueryError; and no record in any other case.
     */
    private void deleteRecordFromDevice() {
        resetPlaybackState();

        if (getArguments() != null && getArguments().containsKey("message_id")) {
            showToast(PlayModuleResources.StringRes2.play_record_no_record);
        } else {
            ((CoverController) videoViewController).startCover(0);
            queryFailed = true;

            try {
                DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(messageInfo.getDeviceId(), messageInfo.getChildId());
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(messageInfo.getDeviceId());

                if (channel == null || device == null) {
                    showToast(PlayModuleResources.StringRes2.mobile_common_bec_device_has_deleted);
                    return;
                }

                if (!localRecordSupported && !videoRecordSupported && !cloudRecordSupported) {
                    showToast(PlayModuleResources.StringRes2.common_no_authority);
                    return;
                }

                if (!getArguments().containsKey("message_id") && !channel.isShared()
                        && DHDevice.SdcardStatus.empty.name().equals(device.getSdcardStatus())
                        && device.hasAbility("CloudStorage")
                        && (DHChannel.StorageStatus.notExist.name().equals(channel.getStorageStrategyStatus())
                        || DHChannel.StorageStatus.expired.name().equals(channel.getStorageStrategyStatus()))
                        && FunctionConfigProvider.getInstance().isCloudStorageEnable()) {
                    showOpenCloudDialog();
                } else {
                    showToast(PlayModuleResources.StringRes2.play_record_no_record);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(PlayModuleResources.StringRes2.mobile_common_bec_device_has_deleted);
            }
        }
    }

    /**
     * Clearing recordInfo makes the next play tap or play icon run queryRecords again. Capture,
     * record, download and share are disabled, the progress bar is cleared and made untouchable,
     * the speed image is hidden and checkImage is shown.
     */
    private void resetPlaybackState() {
        if (recordInfo != null) {
            recordInfo = null;
        }

        setCoverVisible(false);
        toolBar.setItemEnabled(false, "capture");
        toolBar.setItemEnabled(false, "record");
        toolBar.setItemEnabled(false, "download");
        getCommonTitle().setTitleEnabled(false, 2);
        getCommonTitle().getTextViewRight().setAlpha(0.3f);
        toolBar.resetProgress();
        toolBar.disableControls();
        toolBar.setRecordProgressBarTouchable(false);
        UiUtils.setViewVisibility(checkImage, View.VISIBLE);
    }

    /**
     * A previously visible dialog is dismissed first, so alertDialog tracks a single dialog. The
     * left button only closes the dialog; the right button calls openCloudService.
     */
    private void showOpenCloudDialog() {
        if (getActivity() == null) {
            return;
        }
        dismissCloudDialog();

        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitleRes(PlayModuleResources.StringRes2.common_hint);
        builder.setMessageRes(PlayModuleResources.StringRes2.play_record_is_open_cloud_while_not_store_record);

        builder.setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, null);
        builder.setRightButtonRes(PlayModuleResources.StringRes2.play_module_storage_strategy_open_service,
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        openCloudService();
                    }
                });
        alertDialog = builder.build();
        alertDialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    /**
     * Opens the app's cloud storage screen for the message's channel, passing its uuid, serial,
     * numeric index and request code 10086. A missing channel, or an exception during lookup,
     * shows the deleted toast.
     */
    private void openCloudService(){

        if (messageInfo == null)
            return;

        String deviceId = messageInfo.getDeviceId();
        String channelId = messageInfo.getChildId();
        try {
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
            if (channel == null){
                showToast(PlayModuleResources.StringRes2.mobile_common_bec_device_has_deleted);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("CHANNEL_UUID",channel.getUuid());
            bundle.putString("DEVICE_SNCODE",channel.getDeviceId());
            bundle.putInt("CHANNEL_INDEX",channel.getChannelIdInterValue());
            bundle.putInt("request_code",10086);
            ProviderLocator.getAppProvider().openCloudStorage(getActivity(),bundle);
        }catch (Exception e){
            e.printStackTrace();
            showToast(PlayModuleResources.StringRes2.mobile_common_bec_device_has_deleted);
        }
    }

    /**
     * Only a visible dialog is dismissed and forgotten; a hidden one keeps its reference.
     */
    private void dismissCloudDialog() {
        if (alertDialog != null && alertDialog.isVisible()) {
            alertDialog.dismissAllowingStateLoss();
            alertDialog = null;
        }
    }

    /**
     * Cancels the pending query and the cloud dialog before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (queryCallback != null) {
            queryCallback.cancel();
            queryCallback = null;
        }

        dismissCloudDialog();
        super.onDestroy();
    }

    /**
     * The speed image shows the speed through its drawable level, so the level equals the window's
     * speed value.
     */
    private void updateSpeedLevel(int speed) {
        secondaryImage.setImageLevel(speed);
    }

    /**
     * Any speed change stops a running recording. Sound is allowed only while playing or paused at
     * speed 1, and only when the channel and device stored by configurePlayer support audio
     * encoding; record is allowed only while playing at speed 1. Example: speed 2 while playing
     * disables both.
     */
    @Override
    public void onWindowSpeedChanged(int index) {
        super.onWindowSpeedChanged(index);
        final int windowSpeed = videoView.getSpeed(index);
        updateSpeedLevel(windowSpeed);
        if (videoView.isRecording(index)) {
            videoView.stopRecord(index);
        }

        final PlayState windowState = videoView.getPlayState(index);
        boolean audioSupport = ((windowState == PlayState.PLAYING || windowState == PlayState.PAUSE)
                && windowSpeed == 1);
        if(audioSupport){
            DHChannel channel = (DHChannel)videoView.getProperty(index, "channelInfo");
            DHDevice device = (DHDevice)videoView.getProperty(index, "deviceInfo");
            audioSupport = MediaPlayFuncSupportUtils.isAudioEncodeSupported(channel,device);
        }
        boolean recordSupport = (windowState == PlayState.PLAYING && windowSpeed == 1);
        toolBar.setItemEnabled(audioSupport, "sound");
        toolBar.setItemEnabled(recordSupport, "record");
    }

    /**
     * Only cloud record windows refresh the speed image when selected.
     */
    @Override
    public void onWindowSelected(int index, float x, float y) {
        super.onWindowSelected(index, x, y);
        PlaySourceInfo source = videoView.getPlaySource(index);
        if (source != null && source instanceof CloudRecordCamera) {
            int speed = videoView.getSpeed(index);
            updateSpeedLevel(speed);
        }
    }

    /**
     * Steps the selected window to the next speed given by PlayModuleUtils.nextWindowMode;
     * inactive windows are ignored.
     */
    private void toggleSpeed() {
        int window = videoView.getSelectedWinID();
        if (!videoView.isWindowActive(window)) {
            return;
        }

        int speed = videoView.getSpeed(window);
        int newSpeed = PlayModuleUtils.nextWindowMode(speed);
        videoView.setSpeed(window, newSpeed);
    }

    /**
     * Shows or hides the speed image; GONE also removes it from the layout.
     */
    private void setCoverVisible(boolean visible) {
        secondaryImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Makes a record current and starts it through the RecordPlayer presenter. The toolbar range
     * and recordDuration come from the record's times, and capture stays disabled. Public cloud
     * records show the speed image, enable share and download, and play as cloud records. All
     * others hide the speed image, disable both, and play as device records. A null record is
     * ignored, leaving the previous one bound.
     */
    private void bindRecord(RecordInfo record) {
        if (record == null) {
            return;
        }

        toolBar.setItemEnabled(false, "capture");

        recordInfo = record;

        toolBar.showPaused();
        toolBar.setAbsoluteStartTime(recordInfo.getStartTime());
        toolBar.setAbsoluteEndTime(recordInfo.getEndTime());
        recordDuration = (int) ((recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000);
        if (record.getType() == RecordInfo.RecordType.PublicCloud) {
            setCoverVisible(true);
            updateSpeedLevel(videoView.getSpeed(getWindowIndex()));

            getCommonTitle().getTextViewRight().setAlpha(1f);
            getCommonTitle().setTitleEnabled(true, 2);
            toolBar.setItemEnabled(true, "download");
            ((RecordPlayer) getPlayPresenter()).playCloudRecord(videoView, recordInfo);
        } else {
            setCoverVisible(false);
            getCommonTitle().setTitleEnabled(false, 2);
            getCommonTitle().getTextViewRight().setAlpha(0.3f);
            toolBar.setItemEnabled(false, "download");
            ((RecordPlayer) getPlayPresenter()).playDeviceRecord(videoView, recordInfo);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 2 goes to shareRecord instead of closing.
        if (id == CommonTitle.ID_RIGHT) {
            shareRecord();
        } else {
            super.onCommonTitleClick(id);
        }
    }

    /**
     * Picks the record for the alarm time. The first record whose range contains the time wins.
     * Otherwise the record whose nearer edge is closest wins, and ties keep the earlier record.
     * Example: time 100 with [0,50] and [120,200] picks [120,200] at distance 20; adding [90,110]
     * picks that one, since it contains 100. Null or empty input returns null.
     */
    private RecordInfo pickClosestRecord(List<RecordInfo> recordList) {
        List<RecordInfo> targetRecords = new ArrayList<>();
        if (recordList == null || recordList.isEmpty()) {
            return null;
        }

        RecordInfo targetRecord = recordList.get(0);
        long messageTime = messageInfo.getTime();
        double delta = Math.min(
                Math.abs(targetRecord.getStartTime() - messageTime),
                Math.abs(messageTime - targetRecord.getEndTime()));

        for (int i = 0; i < recordList.size(); i++) {
            // if recordRange Params intersects messageParams time, retrieve
            // those record params.
            RecordInfo record = recordList.get(i);
            long start = record.getStartTime();
            long end = record.getEndTime();
            if (messageTime >= start && messageTime <= end) {
                targetRecords.add(record);
            } else {
                double distance = Math.min(Math.abs(start - messageTime),
                        Math.abs(messageTime - end));
                if (distance < delta) {
                    targetRecord = record;
                    delta = distance;
                }
            }
        }

        return targetRecords.isEmpty() ? targetRecord : targetRecords.get(0);
    }

    /**
     * Downloads by the message's device serial; nothing happens without a message.
     */
    private void onDownloadClicked() {
        if (messageInfo != null) {
            downloadRecord(messageInfo.getDeviceId());
        }
    }

    /**
     * A statistics event is sent before the superclass handles the end of playback.
     */
    @Override
    protected void onPlaybackEnd() {
        ProviderLocator.getStatisticsProvider().onEvent( "C04_playBack_record", "C04_playBack_record");
        super.onPlaybackEnd();
    }

    /**
     * A statistics event is sent before the superclass handles the start of playback.
     */
    @Override
    protected void onPlaybackStart() {
        ProviderLocator.getStatisticsProvider().onEvent("A06_realPlay_snapshot", "A06_realPlay_snapshot");
        super.onPlaybackStart();
    }

    /**
     * Controller setup: errors do not close the window, built-in controls are off, and playback
     * starts muted.
     */
    @Override
    public CoverViewAdapter createPlaybackController(LCVideoView tdnsPlayer) {
        return new CoverController(tdnsPlayer, this, null, new PlayerConfig.Builder().setCloseOnError(false).setControlsEnabled(false).setMuted(true).setActivity(getActivity()).build());
    }

    /**
     * bindRecord casts the presenter to RecordPlayer, so the presenter must stay this type.
     */
    @Override
    protected AbstractPresenter createPresenter() {
        return new RecordPlayer(this,getClass().getSimpleName());
    }

    /**
     * A tap opens the alarm picture popup; rapid repeated taps are dropped.
     */
    @Override
    protected void onSoundClick() {
        if (UiUtils.isRapidClick()) {
            return;
        }
        showAlarmPopupWindow();
    }

    /**
     * Shows the alarm picture popup over the video after leaving full screen. While the popup is
     * open, POPUP_WINDOW_SHOWN is set and the window is paused if playing or stopped otherwise; an
     * already paused window is left alone. On dismissal with isDeleted, the window resumes when
     * paused, or plays unless its state is null or FINISHED. Full screen is entered again in every
     * case.
     */
    private void showAlarmPopupWindow() {

        if (messageInfo == null) {
            return;
        }

        // exit full screen anyway.
        exitFullScreen();

        ProviderLocator.getStatisticsProvider().onEvent("B11_message_see_alarm_message_cover", "B11_message_see_alarm_message_cover");

        if (getActivity() == null) {
            return;
        }

        PicturePreviewPopup popup = new PicturePreviewPopup(getActivity(),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new PicturePreviewPopup.PopupStateListener() {
            @Override
            public void onPopupShown() {
                videoView.setProperty(getWindowIndex(), "POPUP_WINDOW_SHOWN", true);
                PlayState state = videoView.getPlayState(getWindowIndex());
                if (state != PlayState.PAUSE) {

                    if (state == PlayState.PLAYING) {
                        videoView.pause(getWindowIndex());
                    } else {
                        videoView.stop(getWindowIndex());
                    }
                }
            }
            @Override
            public void onPopupDismissed(boolean isDeleted) {
                videoView.setProperty(getWindowIndex(), "POPUP_WINDOW_SHOWN", false);
                if (isDeleted) {
                    final int window = videoView.getSelectedWinID();

                    PlayState windowState = videoView.getPlayState(window);
                    if (windowState == PlayState.PAUSE) {

                        resumeWindow(window);
                    } else {
                        if (windowState != null && windowState != PlayState.FINISHED) {
                            playWindow(window);
                        }
                    }
                }
                enterFullScreen();
            }
        });
        popup.setHostActivity(getActivity().getSupportFragmentManager(), getActivity());
        String deviceId = messageInfo.getDeviceId();
        String password = ProviderLocator.getDeviceProvider().getCloudPassword(deviceId);
        // The popup decrypts with the stored cloud password, or with the serial when none is
        // stored.
        popup.setDeviceSerial(TextUtils.isEmpty(password) ? deviceId : password);
        // With switching, the full list is shown when present and the single message otherwise.
        // Without switching, only the cover picture is shown, with the flag from
        // RecordUtils.shouldDisplayAlarm inverted.
        if(messageSwitchSupported){
            if (getArguments() != null && getArguments().containsKey("ALARM_MESSAGE_LIST")) {
                ArrayList<UniAlarmMessageInfo> messages = (ArrayList<UniAlarmMessageInfo>) getArguments().getSerializable("ALARM_MESSAGE_LIST");
                popup.showAlarmList(messages,messageInfo);
            }else {
                popup.showAlarmInfo(messageInfo);
            }
        }else {
            popup.showImageWithState(getCoverUrl(messageInfo),
                    deviceId,
                    !RecordUtils.shouldDisplayAlarm(messageInfo));
        }

        popup.setDismissListener(this);
        popup.setLoadListener(this);
        popup.showAtLocation(getVideoContainer(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        // Same one-time swipe guide as showPopupWindow, without the size and scale settings.
        boolean shouldGuideShown = PreferenceHelper.getInstance(getActivity()).getBoolean("media_play_is_cover_preview_guide_shown");
        if (!shouldGuideShown && messageSwitchSupported && FunctionConfigProvider.getInstance().isFunctionGuideEnable()) {
            GuideDialog guideDialog = new GuideDialog.Builder()
                    .setGravity(Gravity.CENTER)
                    .setMargin(0)
                    .setImageRes(PlayModuleResources.MipmapRes.play_module_guide_videotape_slide)
                    .setShownKey("media_play_is_cover_preview_guide_shown")
                    .build();
            guideDialog.show(getActivity().getSupportFragmentManager(), guideDialog.getClass().getName());
        }
    }

    /**
     * While the alarm image fragment is visible, its loading setting wins over the superclass's.
     */
    @Override
    public boolean isLoadingEnabled() {
        BaseFragment visibleDialog = PlayModuleUtils.getVisibleDialogByTag(getActivity(), AlarmImageFragment.class.getSimpleName());
        if (visibleDialog != null && visibleDialog.isVisible()) {
            return visibleDialog.isLoadingEnabled();
        }
        return super.isLoadingEnabled();
    }

    /**
     * Applies a seek from the progress bar; offset is in seconds from the start of the record. A
     * stopped, finished or unset window is restarted from the source position stored by
     * onProgressChanged. A playing or paused window seeks in place.
     */
    @Override
    public void onSeekFinished(PlaybackEvents events, int offset) {

        // Checks run in order: the channel still exists, some record capability is available, the
        // window is active, and the window has a play source.
        if (isChannelUnavailable(messageInfo)) {
            return;
        }
        if (!localRecordSupported && !videoRecordSupported && !cloudRecordSupported) {
            showToast(PlayModuleResources.StringRes2.common_no_authority);
            return;
        }

        if (!videoView.isWindowActive(getWindowIndex())) {
            return;
        }

        final int window = getWindowIndex();
        final PlayState windowState = videoView.getPlayState(window);
        PlaySourceInfo param = videoView.getPlaySource(window);
        if (param == null) {
            return;
        }

        boolean isDeviceRecord = param instanceof DevRecordCamera;
        String fileName = null;
        int playedSeconds = 0;
        // File-based device records seek relative to the played seconds from
        // getOffsetTimeForNvrRecord; time-based device records and all cloud records seek from
        // zero.
        if (isDeviceRecord) {
            fileName = ((DevRecordCamera) param).getFileName();
            playedSeconds = ((DevRecordCamera) param).getOffsetTimeForNvrRecord();
        }

        boolean canSeekWithTime = TextUtils.isEmpty(fileName);
        // if window is stopped or finished, call playWindow()
        if (windowState == null || windowState == PlayState.STOPPED || windowState == PlayState.FINISHED) {
            // Restarting near the end: an offset within 3 of recordDuration moves the stored
            // position back before the restart. Cloud start time and the file-based offset go back
            // by 3, and the time-based device start goes back by 3000 ms. Example: duration 30 and
            // offset 28 trigger the step back.
            if (param instanceof CloudRecordCamera) {
                if (offset >= recordDuration - 3) {
                    ((CloudRecordCamera) param).setStartTime(((CloudRecordCamera) param).getStartTime() - 3);
                }
            } else if (param instanceof DevRecordCamera && offset >= recordDuration - 3) {
                if (canSeekWithTime) {
                    ((DevRecordCamera) param).setStartTime(((DevRecordCamera) param).getStartTime() - 3 * 1000);
                } else {
                    ((DevRecordCamera) param).setOffsetTime(((DevRecordCamera) param).getOffsetTime() - 3);
                }
            }
            // Playback restarts from the start or offset stored by onProgressChanged, adjusted
            // above.
            playWindow(window);

        } else if (windowState == PlayState.PAUSE || windowState == PlayState.PLAYING) {
            // Seek target: offset 0 becomes 1 and other offsets are clamped to recordDuration
            // minus 3, plus the played seconds on file-based records. Example: a time-based record
            // of duration 30 with offset 29 seeks to 27.
            int seconds = canSeekWithTime ? 0 : playedSeconds;
            videoView.seekTo(getWindowIndex(), seconds + (offset == 0 ? 1 : clampOffset(offset)));
        }
    }

    /**
     * Returns true when playback must not go on: there is no message, or channel or device is
     * missing from the cache once devices have loaded, which also shows the deleted toast. Before
     * the device list loads, a missing entry counts as available. Each call refreshes the three
     * capability flags. A BusinessException from hasLoadedDevices returns true with no toast.
     */
    private boolean isChannelUnavailable(UniAlarmMessageInfo messageInfo) {
        if (messageInfo == null) {
            return true;
        }

        DHChannel channel = null;
        DHDevice device = null;
        try {
            channel = ProviderLocator.getDeviceCacheManager().getChannel(messageInfo.getDeviceId(), messageInfo.getChildId());
            device = ProviderLocator.getDeviceCacheManager().getDevice(messageInfo.getDeviceId());
            localRecordSupported = MediaPlayFuncSupportUtils.isFunctionAvailable(channel,
                    DHDevice.Function.localVideoRecord);
            videoRecordSupported = MediaPlayFuncSupportUtils.isFunctionAvailable(channel,
                    DHDevice.Function.videoRecord);
            cloudRecordSupported = MediaPlayFuncSupportUtils.isFunctionAvailable(channel,
                    DHDevice.Function.cloudRecordManage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (channel == null || device == null) {
            try {
                if (!ProviderLocator.getDeviceProvider().hasLoadedDevices()) {
                    return false;
                }
                showToast(PlayModuleResources.StringRes2.mobile_common_bec_device_has_deleted);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Example with recordDuration 30: offsets 20 and 27 stay as they are, while 28 and 40 become
     * 27.
     */
    private int clampOffset(int offset) {
        // keep the position at least 3 seconds before the end of the record
        return offset >= recordDuration - 3 ? recordDuration - 3 : offset;
    }

    /**
     * Writes the progress position into the source, so a restart from onSeekFinished begins there.
     * Cloud records take it as their start time and file-based device records as their offset.
     * Time-based device records take the record start plus progress times 1000 ms; start 1,000,000
     * with progress 12 gives 1,012,000. Without a bound record, the start is progress times 1000
     * alone.
     */
    @Override
    public void onProgressChanged(PlaybackEvents events, int progress) {

        PlaySourceInfo param = videoView.getPlaySource(getWindowIndex());
        if (param == null) {
            return;
        }

        if (param instanceof CloudRecordCamera) {
            ((CloudRecordCamera) param).setStartTime(progress);
        } else if (param instanceof DevRecordCamera) {
            String fileName = ((DevRecordCamera) param).getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                ((DevRecordCamera) param).setOffsetTime(progress);
            } else {
                if (recordInfo != null) {
                    ((DevRecordCamera) param).setStartTime(recordInfo.getStartTime() + progress * 1000);
                } else {
                    ((DevRecordCamera) param).setStartTime(progress * 1000);
                }
            }
        }
    }

    /**
     * Handles selection of another message in a popup. An unknown channel or device shows the
     * deleted toast, and door messages reopen the alarm image fragment. A different message, or a
     * window that is neither paused nor stopped, gets its cover redrawn. The same message only
     * gets the cloud password check and returns when a record is bound. Otherwise the message
     * becomes current, queryFailed is cleared, the title is updated and a query runs that plays
     * when it finishes.
     */
    @Override
    public void onItemChanged(UniAlarmMessageInfo messageInfo, boolean listenMode, String headImageUrl) {
        if (messageInfo == null)
            return;

        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(messageInfo.getDeviceId(), messageInfo.getChildId());
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(messageInfo.getDeviceId());
        // The door flag is updated before the channel check, so it already reflects the new
        // message when the toast returns early.
        doorNotOpened = UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(messageInfo.getAlarmMessageType());
        if (channel == null || device == null) {
            showToast(PlayModuleResources.StringRes2.mobile_common_bec_device_has_deleted);
            return;
        }

        if (doorNotOpened){
            showPopupWindow(messageInfo);
            return;
        }

        int selWindow = videoView.getSelectedWinID();
        PlayState state = videoView.getPlayState(selWindow);
        if (!messageInfo.equals(this.messageInfo)
                || (state != PlayState.PAUSE
                && state != PlayState.STOPPED)) {

            ((CoverController) videoViewController).stopCover(0);
            showCoverPreview(messageInfo);
        }

        if (messageInfo.equals(this.messageInfo)) {

            applyCloudPassword(headImageUrl);
            if (recordInfo != null) {
                return;
            }
        }
        ((CoverController) videoViewController).setCoverEnabled(getWindowIndex(), false);
        queryFailed = false;
        this.messageInfo = messageInfo;

        getCommonTitle().setTitleTextCenter(this.messageInfo.getName());

        queryRecords(true);
    }

    /**
     * Applies headImageUrl as the window password only for an active cloud record window with a
     * bound record, and only when it equals the cloud password stored for the record's serial;
     * CAN_PLAY is then set. In every other case the player is left unchanged.
     */
    private void applyCloudPassword(String headImageUrl) {
        PlaySourceInfo param = videoView.getPlaySource(getWindowIndex());

        if (!hasRecordInfo())
            return;

        if (TextUtils.isEmpty(headImageUrl)) {
            return;
        }

        if (!videoView.isWindowActive(getWindowIndex()))
            return;

        boolean isCloudRecord = param != null && (param instanceof CloudRecordCamera);
        if (!isCloudRecord) {
            return;
        }

        String deviceCode = ProviderLocator.getDeviceProvider().getCloudPassword(recordInfo.getDeviceSnCode());
        if (headImageUrl.equals(deviceCode)) {
            videoView.setPassword(getWindowIndex(), headImageUrl);
            videoView.setProperty(getWindowIndex(), "lc.player.property.CAN_PLAY", true);
        }
    }

    /**
     * A failed play reloads the message cover and shows checkImage again.
     */
    @Override
    protected void onPlayFailed() {
        deleteRecord();
        UiUtils.setViewVisibility(checkImage, View.VISIBLE);
    }

    /**
     * Same cover loading as deleteRecord, but for any message. Success dismisses the cover
     * outright and then dismisses it if idle. Failure refreshes the cover state, except for the
     * current message after a failed query, so that the failure cover stays.
     */
    private void showCoverPreview(final UniAlarmMessageInfo messageIndo) {
        LogUtils.d(logTag, "showCoverPreviewByPassword");

        if (messageIndo == null)
            return;

        String sncode = messageIndo.getDeviceId();
        String password = ProviderLocator.getDeviceProvider().getCloudPassword(sncode);
        if (TextUtils.isEmpty(password)) {
            // use sncode(default password) when the device is strange.
            password = sncode;
        }
        final int index = getWindowIndex();
        final String coverUrl = getCoverUrl(messageIndo);
        if (TextUtils.isEmpty(coverUrl)) {
            ((CoverViewAdapter) videoViewController).setPlayMode(index,
                    PlayModuleResources.DrawableRes2.play_module_common_defaultcover_full);
            ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(index);
            return;
        }

        ((CoverViewAdapter) videoViewController).loadPicture(index, coverUrl, imageLoadingListener,
                new DeviceImageDecoder(EncryptedImageDecoder.identity(password), sncode, new EncryptedImageDecoder.DecryptCallback() {
                    @Override
                    public void onSuccess(String key) {
                        loadingFlags.put(coverUrl, false);
                        LogUtils.d(logTag, "onSuccess" + key);
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((CoverViewAdapter) videoViewController)
                                        .dismissCover(index);
                                ((CoverViewAdapter) videoViewController)
                                        .dismissCoverIfIdle(index);
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode) {
                        loadingFlags.put(coverUrl, true);
                        LogUtils.d(logTag, "onError" + errorCode);
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (messageIndo.equals(messageInfo)
                                        && queryFailed) {
                                    return;
                                }
                                refreshCoverState();
                            }
                        });
                    }
                }));
    }

    /**
     * An inactive window, or one that is neither paused nor playing, hides the lock button; a
     * paused or playing window has its cover dismissed.
     */
    private void refreshCoverState() {
        final int index = getWindowIndex();
        PlayState state = videoView.getPlayState(index);
        if (!videoView.isWindowActive(index)
                || (state != PlayState.PAUSE
                && state != PlayState.PLAYING)) {
            ((CoverViewAdapter) videoViewController).hideLockButton(index);

        } else {
            ((CoverViewAdapter) videoViewController).dismissCover(index);
            ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(index);
        }
    }

    /**
     * Save results from the picture popups are reported through toasts; a failure uses the timeout
     * text.
     */
    @Override
    public void onSaveSucceeded() {
        showToast(PlayModuleResources.StringRes2.common_saved_to_my_file);
    }

    @Override
    public void onSaveFailed() {
        showToast(PlayModuleResources.StringRes2.mobile_common_bec_common_timeout);
    }

    /**
     * Action 101 calls setPushSound(true) and action 100 calls setPushSound(false); other actions
     * are ignored.
     */
    @Override
    public void onThumbClick(int action) {
        if (101 == action) {
            setPushSound(true);
        } else if (100 == action) {
            setPushSound(false);
        }
    }

    /**
     * Passes the flag to the app provider's openLocalFiles.
     */
    private void setPushSound(boolean soundEnabled) {
        ProviderLocator.getAppProvider().openLocalFiles(soundEnabled);
    }

    /**
     * Opens live preview for the message's channel; a channel missing from the cache shows the
     * deleted toast.
     */
    @Override
    public void onCheckPreview(int fragmentIndex) {
        LogUtils.d(logTag, "onCheckPreview");
        if (messageInfo == null) {
            return;
        }

        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(messageInfo.getDeviceId(), messageInfo.getChildId());
        if (channel != null) {
            ProviderLocator.getAppProvider().goLivePreview(getActivity(), channel.getDeviceId(), channel.getUuid());
        }
        if (channel == null) {
            showToast(PlayModuleResources.StringRes2.mobile_common_bec_device_has_deleted);
        }
    }

    /**
     * Plays only when the channel still exists and at least one record capability is available;
     * isChannelUnavailable refreshes those flags first.
     */
    private void playIfAuthorized() {

        if (isChannelUnavailable(messageInfo)) {
            return;
        }

        if (!localRecordSupported && !videoRecordSupported && !cloudRecordSupported) {
            showToast(PlayModuleResources.StringRes2.common_no_authority);
            return;
        }

        refreshPlayState();
    }

    /**
     * Shows the video password dialog for a window with the given error string, telling it whether
     * the device has the TCM ability.
     */
    private void showChannelPicker(int value, int stringRes) {
        if (messageInfo == null) {
            return;
        }

        PlayModuleUtils.showVideoEncryptDialog(getActivity(), this, value,
                PlayModuleUtils.hasTcmAbility(messageInfo.getDeviceId()), false, stringRes);
    }

    /**
     * Same selection rule as getCoverUrl, applied to the current messageInfo.
     */
    private String getCurrentCoverUrl() {
        String coverUrl = "";
        if (messageInfo != null) {
            List<String> urlList = messageInfo.getPicurlArray();
            if (urlList != null) {
                if (urlList.isEmpty()) {
                    coverUrl = messageInfo.getThumbUrl();
                } else {
                    coverUrl = urlList.get(0);
                }
            }
        }

        if (TextUtils.isEmpty(coverUrl) && recordInfo != null) {
            return recordInfo.getBackgroudThumbUrl();
        }
        return coverUrl;
    }

    /**
     * Handles a password from the encryption dialog. With selectedIndex 101 the password is
     * checked by decrypting the cover. On success the window plays; on failure the dialog shows an
     * error. Without a cover URL the dialog and cover are only dismissed. With selectedIndex 102
     * the password is applied and the window plays directly.
     */
    @Override
    public void onPasswordInput(final int windowId, String password) {
        // The superclass sees the password first. selectedIndex, which is 101 after onLockClick,
        // then chooses the path below.
        super.onPasswordInput(windowId, password);

        if (messageInfo == null) {
            PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
            return;
        }

        if (selectedIndex == 101) {

            ProviderLocator.getStatisticsProvider().onEvent("mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
            final String coverUrl = getCurrentCoverUrl();
            final int index = getWindowIndex();
            // With no cover to test the password against, the dialog is cleared and closed and the
            // cover dismissed; nothing plays.
            if (TextUtils.isEmpty(coverUrl)) {
                PasswordDialog encryptDialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
                if (encryptDialog != null && encryptDialog.isVisible()) {
                    encryptDialog.clearPassword();
                    encryptDialog.hideSoftInput();
                    encryptDialog.dismiss();
                }
                ((CoverViewAdapter) videoViewController).dismissCover(index);
                ((CoverViewAdapter) videoViewController).dismissCoverIfIdle(index);
                return;
            }
            ((CoverViewAdapter) videoViewController).loadPicture(index, coverUrl, imageLoadingListener,
                    new DeviceImageDecoder(EncryptedImageDecoder.identity(password), messageInfo.getDeviceId(), new EncryptedImageDecoder.DecryptCallback() {
                        @Override
                        public void onSuccess(String key) {
                            loadingFlags.put(coverUrl, false);
                            LogUtils.d(logTag, "confirm---->onSuccess" + key);
                            // A key equal to the serial is not saved, since the serial is the
                            // default password. Any other key is saved as the cloud password and
                            // set on the window with CAN_PLAY.
                            String deviceCode = messageInfo.getDeviceId();
                            if (!key.equals(deviceCode)) {
                                ProviderLocator.getDeviceProvider().saveCloudPassword(deviceCode, key);
                                videoView.setPassword(getWindowIndex(), key);
                                videoView.setProperty(getWindowIndex(), "lc.player.property.CAN_PLAY", true);
                            }

                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.d(logTag, "confirm---->onSuccess--->runOnUiThread");
                                    ((CoverViewAdapter) videoViewController)
                                            .dismissCover(index);
                                    ((CoverViewAdapter) videoViewController)
                                            .dismissCoverIfIdle(index);

                                    PasswordDialog dialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
                                    if (dialog != null && dialog.isVisible()) {
                                        dialog.clearPassword();
                                        dialog.hideSoftInput();
                                        dialog.dismiss();
                                    }

                                    // Playback starts only after the cover has decrypted with the
                                    // entered key.
                                    playWindow(getWindowIndex());
                                }
                            });
                        }

                        @Override
                        public void onError(int errorCode) {
                            loadingFlags.put(coverUrl, true);
                            LogUtils.d(logTag, "confirm---->onError");
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A wrong key reopens the dialog with an error and refreshes
                                    // the cover state.
                                    PlayModuleUtils.showEncryptDialogWithError(getActivity(), windowId,
                                            PlayModuleUtils.hasTcmAbility(messageInfo.getDeviceId()), false);
                                    refreshCoverState();
                                }
                            });
                        }
                    }));

        } else if (selectedIndex == 102) {

            // refresh status
            videoView.setPassword(getWindowIndex(), password);
            // The 102 path trusts the password without a cover check and plays straight away.
            videoView.setProperty(getWindowIndex(), "lc.player.property.CAN_PLAY", true);
            videoView.play(getWindowIndex());
        }
    }

    @Override
    public void onLockClick(int window) {
        // Makes the next dialog password go through cover decrypting in onPasswordInput.
        selectedIndex = 101;
        requestRecordPermission(window);
    }

    @Override
    public void onWindowTimeUpdated(int window, long value) {
        toolBar.setCurrentTime(value);
    }

    /**
     * Applies only to the current window: the toolbar shows its stopped state and checkImage is
     * hidden while loading.
     */
    @Override
    public void onWindowLoading(int window) {
        if (window != getWindowIndex()) {
            return;
        }

        toolBar.showStopped();
        checkImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onWindowSeekStart(int window) {
        // the same as onWindowLoading
        onWindowLoading(window);
    }

    /**
     * Called on a key mismatch or RTSP authorization failure. On a key mismatch the source password is
     * cleared and the cover is marked as failed and reloaded. CAN_PLAY is then reset in every case
     * and the password is asked for again. An open dialog shows an error, an empty password
     * requests permission, and a non-empty one reopens the picker with an error.
     */
    @Override
    public void onWindowKeyMismatch(int window, boolean rtspAuthFailed) {
        // The source is cast to CameraCommand below, so the window is expected to have a play
        // source.
        PlaySourceInfo param = videoView.getPlaySource(window);
        if (!rtspAuthFailed) {

            ((CameraCommand) param).setPassword("");
            if (recordInfo != null) {
                loadingFlags.put(recordInfo.getBackgroudThumbUrl(), true);
            }
            ((CoverViewAdapter) videoViewController).hideLockButton(window);
            deleteRecord();
        }
        videoView.setProperty(window, "lc.player.property.CAN_PLAY", false);

        PasswordDialog encryptDialog = PlayModuleUtils.getVideoEncryptDialog(getActivity());
        if (encryptDialog != null && encryptDialog.isVisible()) {
            encryptDialog.showErrorTip(PlayModuleResources.StringRes2.device_manager_password_error);
        } else {
            if (TextUtils.isEmpty(((CameraCommand) param).getPassword())) {
                requestRecordPermission(window);
            } else {
                showChannelPicker(window, PlayModuleResources.StringRes2.device_manager_password_error);
            }
        }

        UiUtils.setViewVisibility(checkImage, View.VISIBLE);
    }

    /**
     * secondaryImage is the speed button; tapping it steps the speed through toggleSpeed.
     */
    @Override
    void bindViews(View rootView) {
        super.bindViews(rootView);
        secondaryImage = (ImageView) rootView.findViewById(PlayModuleResources.IdRes2.iv_corridor_play_speed);
        secondaryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSpeed();
            }
        });
    }

    /**
     * Needs a bound record. For cloud records, speed 1 with audio-encode support enables record
     * and sound, the current speed is set again, and the sound item mirrors the audio state. The
     * password that worked is saved when it differs from the serial, as a cloud or device password
     * depending on the source type. Then checkImage is hidden and the password dialog is closed.
     */
    @Override
    public void onWindowPlayBegin(int window) {
        if (!hasRecordInfo()) {
            return;
        }

        super.onWindowPlayBegin(window);
        String sncode = recordInfo.getDeviceSnCode();

        PlaySourceInfo param = videoView.getPlaySource(window);
        if (param != null) {
            boolean isCloudRecord = param instanceof CloudRecordCamera;
            boolean isDeviceRecord = param instanceof DevRecordCamera;

            if (isCloudRecord) {
                int speed = videoView.getSpeed(window);
                DHChannel channel = (DHChannel)videoView.getProperty(window, "channelInfo");
                DHDevice device = (DHDevice)videoView.getProperty(window, "deviceInfo");
                boolean recordEnabled = speed == 1 && MediaPlayFuncSupportUtils.isAudioEncodeSupported(channel, device);
                videoView.setSpeed(window, speed);
                toolBar.setItemEnabled(recordEnabled, "record");
                toolBar.setItemEnabled(recordEnabled, "sound");
                toolBar.setItemSelected(videoView.isAudioOpened(window), "sound");
            }

            String password = ((CameraCommand) param).getPassword();
            if (!sncode.equals(password)) {
                if (isCloudRecord) {
                    ProviderLocator.getDeviceProvider().saveCloudPassword(sncode, password);
                } else if (isDeviceRecord) {
                    ProviderLocator.getDeviceProvider().savePassword(sncode, password, false);
                }
            }
        }

        UiUtils.setViewVisibility(checkImage, View.INVISIBLE);
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
    }

    /**
     * Applies only to the current window. A running recording is stopped, the toolbar shows its
     * playing state, the progress bar stays touchable, and capture and record are disabled.
     */
    @Override
    public void onWindowStopped(int window) {
        if (window != getWindowIndex()) {
            return;
        }

        if (videoView.isRecording(window)) {
            videoView.stopRecord(window);
        }

        toolBar.showPlaying();
        toolBar.setRecordProgressBarTouchable(true);
        toolBar.setItemEnabled(false, "capture");
        toolBar.setItemEnabled(false, "record");
        UiUtils.setViewVisibility(checkImage, View.INVISIBLE);
    }

    /**
     * checkImage is visible only while the window is paused.
     */
    @Override
    public void onWindowPauseOrResume(int window) {
        PlayState state = videoView.getPlayState(window);
        UiUtils.setViewVisibility(checkImage, PlayState.PAUSE == state ? View.VISIBLE : View.INVISIBLE);
        super.onWindowPauseOrResume(window);
    }

    /**
     * Rewinds the source so the next play starts from the beginning: cloud start time 0, device
     * start at the record start (0 without a record), and device offset 0.
     */
    @Override
    public void onWindowFinished(int window) {
        if (window != getWindowIndex()) {
            return;
        }

        super.onWindowFinished(window);
        PlaySourceInfo param = videoView.getPlaySource(getWindowIndex());
        if (param != null) {
            if (param instanceof CloudRecordCamera) {
                ((CloudRecordCamera) param).setStartTime(0);
            } else if (param instanceof DevRecordCamera) {
                ((DevRecordCamera) param).setStartTime(recordInfo != null ? recordInfo.getStartTime() : 0);
                ((DevRecordCamera) param).setOffsetTime(0);
            }
        }
        UiUtils.setViewVisibility(checkImage, View.INVISIBLE);
        toolBar.showPaused();
    }

    /**
     * An error on the current window closes that window's password dialog.
     */
    @Override
    public void onWindowPlayError(int window, String errorCode, int errorType) {
        if (window != getWindowIndex()) {
            return;
        }
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), window);
    }

    /**
     * The sound item mirrors the window's audio state.
     */
    @Override
    public void onWindowSoundChanged(int window) {
        if (window != getWindowIndex()) {
            return;
        }

        toolBar.setItemSelected(videoView.isAudioOpened(window), "sound");
    }

}
