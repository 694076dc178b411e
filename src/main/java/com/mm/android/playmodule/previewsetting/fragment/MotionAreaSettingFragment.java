/*
 * Runs a landscape, full-screen editor for a motion-detection grid laid over a single live video
 * window. initComponents installs a PreviewSettingPresenter and restores it from the fragment
 * arguments; initViews binds the editor views and then asks that presenter to start the preview.
 * The grid arrives through showRegions and is cached as the window property "motionRegion", so
 * onWindowPlayBegin and onPause can redraw or keep it across stream restarts. Stream control goes
 * through getPlayPresenter() cast to PlaybackView, while edits enable the save button, which calls
 * stopPreview on the presenter.
 */
package com.mm.android.playmodule.previewsetting.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.videoview.CellViewFactory;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.DeviceCamera;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.cover.CoverViewAdapter;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.cover.SmartCoverViewAdapter;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.playview.PlaybackView;
import com.mm.android.playmodule.playview.VideoHost;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.presenter.LivePlayPresenter;
import com.mm.android.playmodule.previewsetting.contract.PreviewSettingContract;
import com.mm.android.playmodule.previewsetting.presenter.PreviewSettingPresenter;
import com.mm.android.playmodule.previewsetting.views.MotionAreaView;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

public class MotionAreaSettingFragment<T extends PreviewSettingContract.PreviewView>
        extends MediaPlayBaseFragment<T>
        implements View.OnClickListener, PasswordDialog.CallViewListener, VideoHost, PreviewSettingContract.LinkageView, MotionAreaView.MotionAreaChangedListener {

    /**
     * Gates onClick: while false, every click is ignored, including back, save and guide confirm.
     * Only setLinkageEnabled changes it.
     */
    protected boolean linkageEnabled = true;
    protected MotionAreaView motionAreaView;
    protected Button saveButton;
    protected TextView clearButton;
    protected TextView reverseButton;
    protected TextView wipeButton;

    private RelativeLayout guideLayout;
    private TextView guideConfirmView;

    @Override
    protected PlayerListenerAdapter createVideoViewController(LCVideoView videoView) {
        return createCoverViewAdapter(videoView);
    }

    /**
     * The "channel_id" and "device_id" arguments are handed unchanged to the presenter's
     * restoreState in initComponents.
     */
    public static MotionAreaSettingFragment newInstance(String deviceId, String channelId) {
        MotionAreaSettingFragment fragment = new MotionAreaSettingFragment<>();
        Bundle args = new Bundle();
        args.putString("channel_id", channelId);
        args.putString("device_id", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onMessage(Message message) {
        // For what 12291, arg1 carries the window id and obj an address string. The video view is
        // rebound every time, but a replay happens only for other addresses and only if the window
        // still reports that it needs to play.
        if (message.what == 12291) {
            int winId = message.arg1;
            String address = (String) message.obj;
            // Example: an address of "RECEIVE_CAMERA_OPEN_NOTIFY" gives restart false whatever the
            // window state. Any other address with isWindowNeedToPlay(winId) true leads to
            // onReplay(winId).
            boolean restart = !"RECEIVE_CAMERA_OPEN_NOTIFY".equals(address);
            restart &= videoView.isWindowNeedToPlay(winId);
            ((PlaybackView) getPlayPresenter()).bindVideoView(videoView);
            if (restart) {
                onReplay(winId);
            }
        } else if (message.what == 12292) {
            onPlaybackEnd();
        }
    }

    @Override
    protected void onNetworkDisconnected(String name) {
        ((PlaybackView) getPlayPresenter()).setVideoUrl(videoView, name);
    }

    @Override
    protected void onNetworkChanged(String connectionType, String message) {
        ((PlaybackView) getPlayPresenter()).attachVideoListener(videoView, false, this);
    }

    /**
     * Errors do not close the player and sound is not muted. createVideoViewController returns
     * this adapter as the view's listener.
     */
    protected CoverViewAdapter createCoverViewAdapter(LCVideoView videoView) {
        return new SmartCoverViewAdapter(videoView, this, null,
                new PlayerConfig.Builder()
                        .setCloseOnError(false)
                        .setMuted(false)
                        .setActivity(getActivity())
                        .build());
    }

    @Override
    protected void initViews(View rootView) {
        // The editor views must be bound before startPreview, because showRegions and
        // onPlaybackEnd dereference motionAreaView and the buttons.
        createTitleViews(rootView);
        ((PreviewSettingContract.PreviewView) presenter).startPreview();
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(PlayModuleResources.LayoutRes.fragment_motion_area_setting, null);
    }

    @Override
    protected CommonTitle createTitle(View rootView) {
        // No shared title bar is used; the back button lives in this fragment's own layout.
        return null;
    }

    @Override
    protected LCVideoView createVideoView(View rootView) {
        return (LCVideoView) rootView.findViewById(PlayModuleResources.IdRes2.motion_area_setting_play_view);
    }

    @Override
    protected AbstractPresenter createPresenter() {
        return new LivePlayPresenter(this, getClass().getSimpleName());
    }

    @Override
    public CellViewFactory getVideoConfig() {
        return getVideoViewController();
    }

    @Override
    protected void initVideoView(LCVideoView videoView) {
        videoView.setNeedRefreshAllCellWindowLayout(false);
        ((PlaybackView) getPlayPresenter()).setVideoCallback(videoView, this, true, true);
    }

    @Override
    public void reset() {
        // Replaces whatever createPresenter produced with a PreviewSettingPresenter, through an
        // unchecked cast to T. Every later "presenter" cast to PreviewView relies on this.
        presenter = (T) new PreviewSettingPresenter<>(this);
    }

    @Override
    protected void initComponents() {
        // reset runs first so that the restored arguments land on the new presenter rather than a
        // discarded one.
        reset();
        ((PreviewSettingContract.PreviewView) presenter).restoreState(getArguments());
    }

    @Override
    public void closeActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showRegions(byte[][] regions) {
        // A null grid is ignored, and any grid already shown stays as it was.
        if (regions == null) {
            return;
        }
        // The regions are cached on the window so that onWindowPlayBegin can redraw them after the
        // stream restarts, without asking the presenter again.
        videoView.putWindowProperty(getWindowId(), "motionRegion", regions);
        // Grid size is taken as rows = regions.length and columns = regions[0].length, so the
        // array needs at least one row. For example, an 18-by-22 array gives setGridSize(18, 22).
        motionAreaView.setGridSize(regions.length, regions[0].length);
        motionAreaView.setAreas(regions);
        // The editor and its four buttons appear only while the window is PLAYING. Otherwise they
        // are hidden, and the cached grid waits for onWindowPlayBegin.
        if (videoView.getPlayState(getWindowId()) == PlayState.PLAYING) {
            motionAreaView.setVisibility(View.VISIBLE);
            UiUtils.setViewsVisibility(View.VISIBLE, new View[]{saveButton, clearButton, reverseButton, wipeButton});
            if (FunctionConfigProvider.getInstance().isFunctionGuideEnable()) {
                // The guide is shown only when guides are enabled, the app type is not 0, and the
                // current user has not yet confirmed it through saveGuideFlag.
                guideLayout.setVisibility((ProviderLocator.getAppProvider().getAppType() == 0 || hasGuideFlag("MOTION_AREA_GUIDE_TIP_FLAG")) ? View.GONE : View.VISIBLE);
            }
        } else {
            onPlaybackEnd();
        }
    }

    public void onPlaybackEnd() {
        // Hides the editor and its buttons but leaves the guide layout's visibility unchanged.
        motionAreaView.setVisibility(View.GONE);
        UiUtils.setViewsVisibility(View.GONE, new View[]{saveButton, clearButton, reverseButton, wipeButton});
    }

    @Override
    public byte[][] getRegions() {
        // Returns the grid as currently drawn, unsaved edits included.
        return motionAreaView.getAreas();
    }

    @Override
    public void setLinkageEnabled(boolean enable) {
        linkageEnabled = enable;
    }

    @Override
    public void onCameraAdded(int winId) {
        // winId is not used; the channel from the presenter is always played in this fragment's
        // videoView.
        playCurrentChannel();
    }

    @Override
    public void onWindowStopped(int winId) {
        // A stop on the window hides the editor, just as playback ending does.
        onPlaybackEnd();
    }

    @Override
    public void onWindowPlayBegin(int winId) {
        // The play source is cast to both DeviceCamera and CameraCommand so the password that just
        // worked can be stored for the device's serial.
        PlaySourceInfo info = videoView.getPlaySource(winId);
        if (info != null) {
            ProviderLocator.getDeviceProvider().savePassword(((DeviceCamera) info).getDeviceSn(),
                    ((CameraCommand) info).getPassword(), false);
        }
        videoView.putWindowBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), winId);
        // A cached grid, from an earlier showRegions or from onPause, is redrawn directly. Without
        // one, the editor stays hidden and the presenter is asked to start the preview again.
        byte[][] regions = (byte[][]) videoView.getWindowProperty(winId, "motionRegion");
        if (regions != null) {
            showRegions(regions);
        } else {
            onPlaybackEnd();
            ((PreviewSettingContract.PreviewView) presenter).startPreview();
        }
    }

    @Override
    public void onWindowKeyMismatch(int winId, boolean rtspAuthFailed) {
        // The auth-failure flag is stored on the window before the dialog is shown, so the dialog
        // and later retries can see it.
        videoView.putWindowBooleanProperty(winId, "lc.player.property.RTSP_AUTH_FAILED", rtspAuthFailed);
        PlayModuleUtils.showEncryptDialogWithError(getActivity(), winId, PlayModuleUtils.hasTcmAbility(((PreviewSettingContract.PreviewView) presenter).getDevice().getDeviceId()), rtspAuthFailed);
    }

    @Override
    public void onWindowPlayError(int winId, String errorCode, int errorType) {
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), winId);
    }

    private void playCurrentChannel() {
        // Does nothing until the presenter knows both the device and the channel.
        if ((((PreviewSettingContract.PreviewView) presenter).getDevice() == null) || (((PreviewSettingContract.PreviewView) presenter).getChannel() == null)) {
            return;
        }
        ((PlaybackView) getPlayPresenter()).playChannel(((PreviewSettingContract.PreviewView) presenter).getChannel(), ((PreviewSettingContract.PreviewView) presenter).getDevice(), videoView);
    }

    private void createTitleViews(View rootView) {
        // Dragging animation is turned off, and this fragment listens for changes so it can enable
        // save.
        motionAreaView = ((MotionAreaView) rootView.findViewById(PlayModuleResources.IdRes2.motion_area_setting_motion_area_view));
        motionAreaView.setDraggingAnimation(false);
        motionAreaView.setMotionAreaChangedListener(this);

        rootView.findViewById(PlayModuleResources.IdRes2.motion_area_setting_back_btn).setOnClickListener(this);
        saveButton = ((Button) rootView.findViewById(PlayModuleResources.IdRes2.motion_area_setting_save_btn));
        saveButton.setOnClickListener(this);
        // Save starts disabled. Only onMotionAreaChanged, reverse and a confirmed clear enable it.
        UiUtils.setViewsEnabledAnimated(false, new View[]{saveButton});
        clearButton = ((TextView) rootView.findViewById(PlayModuleResources.IdRes2.motion_area_setting_clear_btn));
        clearButton.setOnClickListener(this);
        reverseButton = ((TextView) rootView.findViewById(PlayModuleResources.IdRes2.motion_area_setting_reverse_btn));
        reverseButton.setOnClickListener(this);
        wipeButton = ((TextView) rootView.findViewById(PlayModuleResources.IdRes2.motion_area_setting_wipe_btn));
        wipeButton.setOnClickListener(this);

        guideLayout = (RelativeLayout) rootView.findViewById(PlayModuleResources.IdRes2.motion_area_guide_rl);
        guideConfirmView = (TextView) rootView.findViewById(PlayModuleResources.IdRes2.guide_confirm);
        guideLayout.setOnClickListener(this);
        guideConfirmView.setOnClickListener(this);

        // Everything stays hidden until playback starts and showRegions decides to show it.
        onPlaybackEnd();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Leaves the base full-screen mode and then forces the activity full screen in orientation
        // 0. Every stream is stopped, then this channel in particular, before play is started
        // through the usual callbacks.
        exitFullScreen();
        UiUtils.setFullScreen(getActivity());
        setRequestedOrientation(0);
        ((PlaybackView) getPlayPresenter()).stopAll();
        ((PlaybackView) getPlayPresenter()).stopChannel(((PreviewSettingContract.PreviewView) presenter).getChannel(), ((PreviewSettingContract.PreviewView) presenter).getDevice(), videoView);
    }

    @Override
    public void onResume() {
        ((PlaybackView) getPlayPresenter()).attachVideoListener(videoView, false, this);
        super.onResume();
    }

    @Override
    public void onPause() {
        // The window is stopped first, so no play callback can overwrite the cache between these
        // two steps.
        videoView.stopWindow(getWindowId());
        // The current edits, including unsaved ones, overwrite the cached regions, so after resume
        // onWindowPlayBegin shows the user's edits rather than fetching the device copy again.
        videoView.putWindowProperty(getWindowId(), "motionRegion", motionAreaView.getAreas());
        super.onPause();
    }

    @Override
    public boolean isLoadingEnabled() {
        // handleBackPress has side effects here: it may dismiss the encryption dialog or open the
        // unsaved-changes dialog, and either one makes this return true.
        return (handleBackPress()) || (super.isLoadingEnabled());
    }

    @Override
    public void onClick(View view) {
        if (!linkageEnabled) {
            return;
        }
        int id = view.getId();
        // While the presenter reports playing, leaving needs confirmation. Otherwise the activity
        // closes at once.
        if (id == PlayModuleResources.IdRes2.motion_area_setting_back_btn) {
            if (((PreviewSettingContract.PreviewView) presenter).isPlaying()) {
                showUnsavedDialog();
            } else {
                closeActivity();
            }
        } else if (id == PlayModuleResources.IdRes2.motion_area_setting_save_btn) {
            ((PreviewSettingContract.PreviewView) presenter).stopPreview();
        } else if (id == PlayModuleResources.IdRes2.motion_area_setting_clear_btn) {
            showClearDialog();
        } else if (id == PlayModuleResources.IdRes2.motion_area_setting_reverse_btn) {
            motionAreaView.reverseAreas();
            UiUtils.setViewsEnabledAnimated(true, new View[]{saveButton});
        } else if (id == PlayModuleResources.IdRes2.motion_area_setting_wipe_btn) {
            // Toggles the wipe state. The selected state picks both the highlighted icon and
            // editor mode 1, and unselected means mode 0.
            view.setSelected(!view.isSelected());
            wipeButton.setCompoundDrawablesWithIntrinsicBounds(0, view.isSelected() ? PlayModuleResources.DrawableRes2.setting_icon_erase_h : PlayModuleResources.DrawableRes2.setting_icon_erase, 0, 0);
            motionAreaView.setMode(view.isSelected() ? 1 : 0);
        } else if (id == PlayModuleResources.IdRes2.guide_confirm) {
            // The flag is stored per user, so the guide stays hidden for this user only.
            saveGuideFlag("MOTION_AREA_GUIDE_TIP_FLAG");
            guideLayout.setVisibility(View.GONE);
        }
    }

    private void showUnsavedDialog() {
        // Cancel only dismisses the dialog. Exit closes the activity without saving the grid.
        new MessageDialog.MessageDialogBuilder(getActivity()).setTitle(getString(PlayModuleResources.StringRes2.device_manager_not_saved_tip)).setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, null).setRightButton(getString(PlayModuleResources.StringRes2.device_manager_exit), new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                closeActivity();
            }
        }).build().show(getChildFragmentManager(), null);
    }

    private void showClearDialog() {
        new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitle(getString(PlayModuleResources.StringRes2.media_play_motion_area_clear_tip))
                .setLeftButtonRes(PlayModuleResources.StringRes2.common_cancel, null)
                .setRightButton(getString(PlayModuleResources.StringRes2.common_clear), new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // Clearing happens only after the user confirms, and it counts as an edit,
                        // so save becomes enabled.
                        motionAreaView.clearAreas();
                        UiUtils.setViewsEnabledAnimated(true, new View[]{saveButton});
                    }
                })
                .build().show(getChildFragmentManager(), null);
    }

    @Override
    public void onReplay(int winId) {
        // A replay is handled exactly like a fresh play request.
        onPlay(winId);
    }

    @Override
    public void onPlay(int winId) {
        ((PlaybackView) getPlayPresenter()).attachVideoListener(videoView, true, this);
    }

    @Override
    public void onLockClick(int winId) {
        ((PlaybackView) getPlayPresenter()).setRecordListener(this, winId, false);
    }

    @Override
    public void onRetryAuth(int winId) {
        // The base handling runs before the record listener is reset with true. onLockClick resets
        // it with false.
        super.onRetryAuth(winId);
        ((PlaybackView) getPlayPresenter()).setRecordListener(this, winId, true);
    }

    @Override
    public void onCancel() {
        // Dismisses the encryption dialog for any window, because the password prompt was
        // cancelled.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
    }

    @Override
    public void onPasswordInput(int winId, String password) {
        ((PlaybackView) getPlayPresenter()).restartDevicePlay(videoView, winId, ((PreviewSettingContract.PreviewView) presenter).getDevice(), ((PreviewSettingContract.PreviewView) presenter).getChannel(), password);
    }

    @Override
    public void onDestroy() {
        // The encryption dialog is dismissed before teardown so it does not outlive the fragment.
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
        super.onDestroy();
    }

    public boolean handleBackPress() {
        // Checks run in this order: first an open encryption dialog is closed, then unsaved edits
        // are confirmed, but only while the editor is visible and the presenter is playing. A
        // false result leaves the back press to the default handling.
        if (PlayModuleUtils.isVideoEncryptDialogShowing(getActivity())) {
            PlayModuleUtils.dismissVideoEncryptDialog(getActivity());
            return true;
        }
        if (motionAreaView.getVisibility() == View.VISIBLE && ((PreviewSettingContract.PreviewView) presenter).isPlaying()) {
            showUnsavedDialog();
            return true;
        }
        return false;
    }

    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return intentFilter;
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction())) {
            Bundle data = intent.getExtras();
            // With no extras nothing happens. Otherwise "CAMERA_CLOSE_STATE" is read, with the
            // Bundle default of false when it is absent, together with the "sncode" string.
            if (intent.getExtras() == null) {
                return;
            }
            boolean isClose = data.getBoolean("CAMERA_CLOSE_STATE");
            String snCode = intent.getStringExtra("sncode");
            ((PlaybackView) getPlayPresenter()).startChannelPlay(videoView, getHandler(), ((PreviewSettingContract.PreviewView) presenter).getChannel(), snCode, isClose);
        }
    }

    @Override
    public void onReplayAction(int winId, String key) {
        // After the base handling, play restarts on the same window using the given key and the
        // presenter's channel.
        super.onReplayAction(winId, key);
        ((PlaybackView) getPlayPresenter()).startPlay(videoView, winId, getHandler(), ((PreviewSettingContract.PreviewView) presenter).getChannel(), key);
    }

    @Override
    public void onMotionAreaChanged(byte[][] regions) {
        // Any change to the drawn grid enables save. The new grid is read later through
        // getRegions.
        UiUtils.setViewsEnabledAnimated(true, new View[]{saveButton});
    }

    public void saveGuideFlag(String key) {
        // Key example: "MOTION_AREA_GUIDE_TIP_FLAG" with user id 42 is stored as
        // "MOTION_AREA_GUIDE_TIP_FLAG42" = true.
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putBoolean(key + ProviderLocator.getUserProvider().getUserId(), true);
    }

    public boolean hasGuideFlag(String key) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext());
        // With no preference helper the flag counts as unset, so the guide may still be shown.
        if (preferenceHelper != null) {
            return preferenceHelper.getBoolean(key + ProviderLocator.getUserProvider().getUserId());
        }
        return false;
    }

    // This screen shows a single play window.
    public int getWindowId() {
        // showRegions and onPause read and write the grid cache on window 0, while
        // onWindowPlayBegin reads it with the callback's winId. The two agree only because there
        // is one window.
        return 0;
    }
}
