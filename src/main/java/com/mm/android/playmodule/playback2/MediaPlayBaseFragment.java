/*
 * Abstract base fragment for a video player screen that runs a fixed creation sequence: subclasses
 * build the root view, title bar, video view and its listener adapter, and this class wires them
 * together. It then tracks lifecycle state. That covers a screen wake lock while resumed, page
 * start and end statistics, registration in a player cache while attached, and a list of Lifecycle
 * listeners told onHide and onDestroy. Player callbacks arrive from the video view; most are empty
 * hooks, while a player error with code "-2" re-initialises the login SDK and REST API on a
 * background thread. It also offers recording, snapshots, orientation requests gated by
 * attachment, suspension and lock flags, a timed mask dialog dismissed through handler message
 * 257, and wrappers around a shared password dialog.
 */
package com.mm.android.playmodule.playback2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.videoview.CellViewFactory;
import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlayerEventListener;
import com.lorreno.videoview.PlayerListenerAdapter;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.SdkHelper;
import com.lorreno.videoview.ValueCommand;
import com.lorreno.videoview.command.Command;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.eventbus.event.DownloadSettings;
import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.android.mobilecommon.utils.CalendarUtils;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.ErrorCodeMapper;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.PlayerCacheUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.StorageUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.CoverView;
import com.mm.android.playmodule.dialog.PasswordDialog;
import com.mm.android.playmodule.handler.WeakActivityHandler;
import com.mm.android.playmodule.liveplaybackmix.model.IntHolder;
import com.mm.android.playmodule.playview.Lifecycle;
import com.mm.android.playmodule.playview.OrientationHelper;
import com.mm.android.playmodule.playview.PlayerHost;
import com.mm.android.playmodule.presenter.AbstractPresenter;
import com.mm.android.playmodule.utils.MediaPlayStatisticsUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.playmodule.utils.SoundPlayer;
import com.mm.android.router.ProviderLocator;
import com.mm.android.router.common.UserService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T types the presenter field, which is only released in onDestroyView; the play presenter from
 * createPresenter is kept separately and driven through the Lifecycle listener list.
 */
public abstract class MediaPlayBaseFragment<T extends Presenter> extends BaseFragment implements PlayerEventListener, BaseView, CommonTitle.OnTitleClickListener, CoverView.CoverListener, PlayerHost {

    protected LCVideoView videoView;
    protected PlayerListenerAdapter videoViewController;
    protected T presenter;

    /**
     * Created in onCreate; message 257 dismisses the mask dialog, and every message, 257 included,
     * is then passed on to onMessage.
     */
    private Handler handler;
    /**
     * Acquired anew in each onResume and released and nulled in onPause, so it is held only while
     * the fragment is resumed.
     */
    private PowerManager.WakeLock wakeLock;
    private View rootView;
    private CommonTitle commonTitle;

    /**
     * Recreated on every onCreateView with sound slot 0 loaded; released both there and in
     * onDestroy.
     */
    private SoundPlayer captureHelper;

    /**
     * Called first in onCreateView; its result becomes rootView and is passed to createTitle,
     * createVideoView and initViews.
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract CommonTitle createTitle(View view);

    /**
     * onDestroyView calls uninit on the result with no null check, so this must return a view.
     */
    protected abstract LCVideoView createVideoView(View view);

    /**
     * The result is also what getVideoConfig returns, and onDestroyView releases it
     * unconditionally.
     */
    protected abstract PlayerListenerAdapter createVideoViewController(LCVideoView videoView);

    /**
     * Runs after the controller exists and before initViews, so setup here can use both videoView
     * and videoViewController.
     */
    protected abstract void initVideoView(LCVideoView videoView);

    protected abstract void initViews(View view);

    /**
     * Set once per onCreate and registered as a Lifecycle listener, so it receives onHide on
     * registration and onDestroy in onDestroy.
     */
    private AbstractPresenter playPresenter;

    /**
     * Called in onCreate right after initComponents, so it can use whatever initComponents
     * prepared.
     */
    protected abstract AbstractPresenter createPresenter();

    protected AbstractPresenter getPlayPresenter() {
        return playPresenter;
    }

    /**
     * Runs in onCreate after eventHelper is built and before createPresenter.
     */
    protected abstract void initComponents();


    /**
     * Set true at the start of onDestroyView and never cleared here, so isFragmentAvailable stays
     * false after the first view teardown.
     */
    protected boolean viewDestroyed = false;
    /**
     * Mask dialog; showMaskDialog keeps at most one referenced at a time.
     */
    private Dialog dialog;

    /**
     * Read only by showMaskDialog, to choose between the fullscreen and no-title dialog styles.
     */
    protected boolean fullScreen;
    protected PermissionHelper eventHelper;

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public boolean isFragmentAvailable() {
        // Combines the teardown flag with the activity and added checks; any one failing gives
        // false.
        return !this.viewDestroyed && getActivity() != null && isAdded();
    }

    @Override
    public void showToastText(String text) {
        showToast(text);
    }

    @Override
    public void showToastByResId(int resId) {
        showToast(resId);
    }

    @Override
    public void showProgressDialog() {
        showProgress(com.mm.android.mobilecommon.R.layout.mobile_common_progressdialog_layout);
    }

    @Override
    public void hideProgress() {
        dismissProgress();
    }

    protected void bindTitle(CommonTitle commonTitle) {
        if (commonTitle != null) {
            commonTitle.setOnTitleClickListener(this);
        }
    }

    public LCVideoView getVideoView() {
        return videoView;
    }

    protected PlayerListenerAdapter getVideoViewController() {
        return videoViewController;
    }

    protected CommonTitle getCommonTitle() {
        return commonTitle;
    }

    /**
     * Returns the whole root view from createView, not a separate container.
     */
    public View getVideoContainer() {
        return rootView;
    }

    public SoundPlayer getCaptureHelper() {
        return captureHelper;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Guards run in order: a detached or suspended fragment, a missing video view, or a locked
     * orientation each drop the request silently. Any exception from the activity call is caught
     * and printed, so callers never see a failure.
     */
    @SuppressWarnings("ResourceType")
    protected void setRequestedOrientation(int orientation) {
        try {
            if (!isAttached() || isSuspended()) {
                return;
            } else if (videoView == null) {
                return;
            } else if (isOrientationLocked()) {
                return;
            } else {
                getActivity().setRequestedOrientation(orientation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one mask dialog exists at a time: a showing one is dismissed first. The fullScreen
     * field picks the dialog style. The background color and alpha apply only
     * when showBgColor is true.
     */
    private void showMaskDialog(boolean showBgColor, float alpha, int colorResId, long delayDismissMillis) {
        // Without this return, getActivity below could be null.
        if (!isAdded()) return;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        if (fullScreen) {
            dialog = new Dialog(getActivity(), R.style.mobile_common_Dialog_Fullscreen);
        } else {
            dialog = new Dialog(getActivity(), R.style.mobile_common_Dialog_No_Title);
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, since the dialog supplies the window it is shown in.
        View contentView = inflater.inflate(R.layout.play_module_dialog_layout, null, false);
        if (showBgColor) {
            contentView.setBackgroundColor(getResources().getColor(colorResId));
            contentView.setAlpha(alpha);
        }

        dialog.setContentView(contentView);
        // getWindow can be null, so the animation is only set when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.mobile_common_shade_alpha);
        }

        // Dismissal is time-based: with showDelayedMaskDialog the message below arrives 500 ms
        // after show.
        dialog.show();
        // message 257 dismisses the mask dialog
        handler.sendEmptyMessageDelayed(257, delayDismissMillis);

    }

    protected void showDelayedMaskDialog() {
        // No background colour or alpha is applied, and the dialog is dismissed after 500 ms.
        showMaskDialog(false, 0, 0, 500);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler is built before super.onCreate, so it exists for anything the base class
        // triggers during creation.
        this.handler = new WeakActivityHandler(getActivity()) {

            @Override
            public void handleMessageInternal(Message msg) {
                // The dialog is dismissed but the field keeps it; the next showMaskDialog sees
                // isShowing false and just replaces it.
                if (msg.what == 257 && dialog != null) {
                    dialog.dismiss();
                }

                MediaPlayBaseFragment.this.onMessage(msg);
            }
        };

        super.onCreate(savedInstanceState);

        // Built before initComponents so subclasses can use it there.
        eventHelper = new PermissionHelper(this);

        initComponents();
        playPresenter = createPresenter();
        // addListener calls onHide on every listener already in the list as well as the new one.
        addListener(playPresenter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(DownloadSettings result) {
        // The event is ignored only when the fragment is both not attached and not visible.
        if (!isAttached() && !isVisible()) {
            return;
        }
        if (result.connected) {
            // On Wi-Fi the alert dialog is dismissed even when the app is in the background; only
            // the callback below waits for the foreground.
            if (TextUtils.equals(result.networkType, "WIFI")) {
                DialogUtils.dismissAlertDialog(getActivity());
            }
            if (!UiUtils.isAppInForeground(ProviderLocator.getAppProvider().getAppContext())) {
                return;
            }
            onNetworkChanged(result.networkName, result.networkType);
        } else {
            // Disconnection is reported whether or not the app is in the foreground.
            onNetworkDisconnected(result.networkName);
        }
    }

    /**
     * Receives networkName and networkType from the event, only while the app is in the
     * foreground.
     */
    protected abstract void onNetworkChanged(String ssid, String networkType);

    /**
     * Set to null in onDestroy; addListener then adds nothing.
     */
    private ArrayList<Lifecycle> listeners = new ArrayList<>();

    /**
     * Null entries may be added but are skipped in the loop. With two listeners, adding the second
     * sends the first a second onHide.
     */
    private void addListener(Lifecycle listener) {
        if (listeners != null) {
            listeners.add(listener);
            for (Lifecycle lifecycle : listeners) {
                if (lifecycle != null) {
                    lifecycle.onHide();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the title, video view, controller and initVideoView each use what the
        // step before produced, and initViews runs last.
        rootView = createView(inflater, container, savedInstanceState);
        commonTitle = createTitle(rootView);
        bindTitle(commonTitle);
        videoView = createVideoView(rootView);
        videoViewController = createVideoViewController(videoView);
        initVideoView(videoView);
        initViews(rootView);

        // onCreateView can run again on the same fragment instance after onDestroyView, so the
        // earlier sound player is released before it is replaced.
        if (captureHelper != null) {
            captureHelper.release();
        }
        captureHelper = new SoundPlayer(getActivity());
        captureHelper.loadSound(0, R.raw.play_capture);

        // Progress dialogs shown by this fragment cannot be cancelled by the user.
        setProgressCancelable(false);
        return rootView;
    }

    @Override
    public void onResume() {
        if (getActivity() != null) {
            PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while playing;
            // ON_AFTER_RELEASE makes the screen stay on a little longer after onPause releases it.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "LorreNo.MediaPlayBaseFragment");
            wakeLock.acquire();
        }
        super.onResume();

        // The simple class name is the page name, so each subclass reports separately; onPause
        // ends the same page.
        ProviderLocator.getStatisticsProvider().onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        super.onPause();

        ProviderLocator.getStatisticsProvider().onPageEnd(getClass().getSimpleName());
    }

    /**
     * Requests landscape only when the current configuration is portrait, and the request still
     * passes through the guards in setRequestedOrientation.
     */
    public void setLandscapeOrientation() {
        if (!isAdded()) {
            return;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void setPortraitOrientation() {
        if (!isAdded()) {
            return;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * When true, setRequestedOrientation ignores every request.
     */
    private boolean orientationLocked;

    public void setOrientationLocked(boolean locked) {
        this.orientationLocked = locked;
    }

    public boolean isOrientationLocked() {
        return orientationLocked;
    }

    @Override
    public boolean isAttached() {
        // This is true whenever the fragment has an activity and is added. It
        // does not depend on the screen mode.
        if (getActivity() == null) {
            return false;
        } else {
            return isAdded();
        }
    }

    @Override
    public CellViewFactory getVideoConfig() {
        return getVideoViewController();
    }

    @Override
    public void enterFullScreen() {
        // Turns on sensor-based orientation tracking through onPlaybackStart, unless the fragment
        // is detached or suspended.
        if ((!isAttached()) || isSuspended()) return;
        onPlaybackStart();
    }

    /**
     * Set by showControls and cleared only by resume; while set, full-screen changes and
     * orientation requests are ignored.
     */
    private boolean suspended = false;

    private boolean isSuspended() {
        return suspended;
    }

    @Override
    public void exitFullScreen() {
        if ((!isAttached()) || isSuspended()) return;
        // Only disables the orientation sensor listener.
        onSoundClick();
    }

    private OrientationHelper orientationListener;

    /**
     * The helper is created lazily with the application context and enabled only if the sensor can
     * report orientation; otherwise it is explicitly disabled.
     */
    private void onPlaybackStart() {
        if (orientationListener == null) {
            orientationListener = new OrientationHelper(ProviderLocator.getAppProvider().getAppContext(), SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * Null-safe, so it can run from onDestroyView before the helper was ever created.
     */
    private void onSoundClick() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Rapid repeat clicks are ignored, and only id 0 finishes the activity.
        if (UiUtils.isRapidClick()) return;
        // Only the left title button acts, finishing the host activity.
        if (id == CommonTitle.ID_LEFT) {
            if (getActivity() == null)
                return;
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered by full class name, and onDetach unregisters the same name before calling
        // super.
        PlayerCacheUtils.register(getClass().getName());
    }

    @Override
    public void onDetach() {
        PlayerCacheUtils.unregister(getClass().getName());
        super.onDetach();
    }

    /**
     * Casts the host to BaseFragmentActivity, so other hosts would throw, and dismisses every
     * visible dialog fragment it tracks.
     */
    @Override
    public void toggleOrientation() {
        if (getActivity() == null) return;
        List<BaseDialogFragment> dialogFragments = ((BaseFragmentActivity) getActivity()).getDialogFragments();
        if (dialogFragments != null) {
            for (BaseDialogFragment dialogFragment : dialogFragments) {
                if (dialogFragment.isVisible()) {
                    // Allows state loss because this also runs in onDestroyView, which can come
                    // after the state is saved.
                    dialogFragment.dismissAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Set first, so callbacks arriving during teardown see isFragmentAvailable as false.
        viewDestroyed = true;
        if (presenter != null) {
            presenter.release();
        }
        MediaPlayStatisticsUtils.logStatistic("fragment_on_destroy_view_begin_time");
        toggleOrientation();
        onSoundClick();
        // Dropping the helper after disabling it means a later enterFullScreen builds a new one.
        this.orientationListener = null;
        // The video view and controller are released before super.onDestroyView; neither call is
        // null-guarded.
        videoView.uninit();
        videoViewController.release();
        super.onDestroyView();
        MediaPlayStatisticsUtils.logStatistic("fragment_on_destroy_view_end_time");
    }

    @Override
    public void showControls() {
        // Only sets the suspended flag, which blocks full-screen changes and orientation requests
        // until resume.
        suspended = true;
    }

    void resume() {
        suspended = false;
    }

    @Override
    public void onDestroy() {
        // Each listener gets onDestroy once. The list is then cleared and nulled, so no further
        // listener can be added.
        if (listeners != null) {
            for (Lifecycle listener : listeners) {
                if (listener != null) {
                    listener.onDestroy();
                }
            }
            listeners.clear();
            listeners = null;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (captureHelper != null) {
            captureHelper.release();
        }
        if (handler != null) {
            // Removing every pending message stops a delayed 257 or any other message reaching
            // onMessage after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onEventDispatched(EventID eventID, int windowIndex, int data, Object arg) {
        // Only player errors with data 99 are handled, and arg must then be a String. Codes known
        // to ErrorCodeMapper are shown, "-2" triggers the re-initialisation below, and all other
        // codes are ignored.
        if (eventID == EventID.PLAYER_ERROR_CALL_BACK && data == 99) {
            String code = (String) arg;
            if (ErrorCodeMapper.containsErrorCode(code)) {
                CalendarUtils.showError(code);
            } else if (TextUtils.equals(code, "-2")) {
                // The SDK and REST setup runs off the main thread through ThreadUtils.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        String pssAk = "";
                        String pssSk = "YOUR_P2P_SECRET_KEY";
                        int pssPort = 0;
                        String pssIp = "";
                        int p2pPort = 0;
                        String p2pIp = "";
                        List<ServerInfo> serverInfoList;
                        serverInfoList = ProviderLocator.getP2PProvider().getServers();
                        UserService userService = ProviderLocator.getUserProvider();
                        SdkHelper.LoginClientHelper.setClientId(userService.getUserEmail());

                        if (serverInfoList != null) {
                            // For each type the last matching entry wins: "p2p" supplies address,
                            // port and keys, "pss" supplies address and port, and other types are
                            // skipped.
                            for (ServerInfo serverInfo : serverInfoList) {
                                if (serverInfo.getType().equals("p2p")) {
                                    p2pIp = serverInfo.getIp();
                                    p2pPort = serverInfo.getPort();
                                    pssSk = serverInfo.getP2pSK();
                                    pssAk = serverInfo.getP2pAK();
                                } else if (serverInfo.getType().equals("pss")) {
                                    pssIp = serverInfo.getIp();
                                    pssPort = serverInfo.getPort();
                                }
                            }
                        }
                        String serial = userService.getUserName();
                        PreferenceHelper.getInstance(getActivity()).getBoolean("isP2pPlay", true);
                        // App type 1 selects key-based login; the same flag is the default for the
                        // stored relay preference.
                        boolean p2pPlay = ProviderLocator.getAppProvider().getAppType() == 1;
                        boolean isP2pRelay = PreferenceHelper.getInstance(getActivity()).getBoolean("isP2pRelay", p2pPlay);

                        if (!p2pPlay) {
                            // A user name such as "token/abc" becomes a fixed prefix followed by
                            // "abc"; names without that prefix are used as they are.
                            String loginName = serial.startsWith("token/")
                                    ? "LeChange\\Base\\phone\\lcbaseapp\\" + serial.replace("token/", "") : serial;
                            LCSDK_Login.getInstance().initSDK();
                            LCSDK_Login.getInstance().initP2PSeverAfterSDK(p2pIp, p2pPort, pssIp, pssPort, loginName, userService.getUserAccount(), isP2pRelay);
                        } else {
                            LCSDK_Login.getInstance().initSDK();
                            // Both branches call initSDK before initP2PSeverAfterSDK; they differ
                            // only in the two credential arguments.
                            LCSDK_Login.getInstance().initP2PSeverAfterSDK(p2pIp, p2pPort, pssIp, pssPort, pssAk, pssSk, isP2pRelay);
                        }

                        // The REST API is set up last, with the app server URL and the same user
                        // name and account.
                        SdkHelper.RestApiInit.initRestApi(ProviderLocator.getAppProvider().getServerUrl(), userService.getUserName(), userService.getUserAccount());
                    }
                });
            }
        }
    }

    @Subscribe
    public void OnOrientationChangedEvent(IntHolder wrapper) {
        setRequestedOrientation(wrapper.getValue());
    }

    @Override
    public void onWindowReceiveData(int windowIndex, int fileSize) {
        // Received bytes are counted as "p2pLive" for an LCChannel source and "p2pRecord" for a
        // DevRecordCamera; other or missing sources are not counted.
        PlaySourceInfo playSourceInfo = videoView.getPlaySource(windowIndex);
        boolean isRecordCamera = playSourceInfo != null && playSourceInfo instanceof DevRecordCamera;
        boolean isP2PLive = playSourceInfo != null && playSourceInfo instanceof LCChannel;

        if (isP2PLive) {
            PlayModuleUtils.accumulateFlowLength("p2pLive", windowIndex, videoView, fileSize);
        } else if (isRecordCamera) {
            PlayModuleUtils.accumulateFlowLength("p2pRecord", windowIndex, videoView, fileSize);
        }
    }

    protected String[] createRecordFiles(long startTime, String fileName) {
        // Elapsed whole seconds, truncated; a start 10,500 ms ago gives 10.
        int recordTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
        LogUtils.log("recordTime", "renameRecordFile: " + recordTime);

        String targetFileName = ProviderLocator.getAppProvider().getRecordFileName(fileName, recordTime);

        // The image path comes from the target name with every ".mp4" replaced by ".jpg".
        String pathJPG = targetFileName.replace(".mp4", ".jpg");
        // With a null fileName nothing is renamed, but both target paths are still returned.
        if (fileName != null) {
            String snapshotFileName = fileName.replace(".mp4", ".jpg");
            FileUtils.renameFile(snapshotFileName, pathJPG);
            FileUtils.renameFile(fileName, targetFileName);
        }
        return new String[]{targetFileName, pathJPG};
    }

    @Override
    public void showToastMessage(String text) {
        showToast(text);
    }

    /**
     * Acts on the selected window: a recording one is stopped, otherwise recording starts only if
     * storage checks pass. savePaths needs at least two entries, and index 0 is also stored as the
     * record-path property.
     */
    protected void toggleRecording(String[] savePaths) {
        int selectedWinID = videoView.getSelectedWinID();
        if (videoView.isRecording(selectedWinID)) {
            videoView.stopRecord(selectedWinID);
        } else {
            if (checkSdcardAvailable()) {
                videoView.startRecord(selectedWinID, new Command(savePaths[0], savePaths[1], 1));
                videoView.putStringProperty(selectedWinID, "lc.player.property.PLAYER_RECORD_PATH", savePaths[0]);
            }
        }
    }

    /**
     * Goes through toggleRecording, so calling it while the window is recording stops the
     * recording.
     */
    public void startRecording(String fileName) {
        String[] savePaths = ProviderLocator.getAppProvider().getRecordPaths(fileName);
        toggleRecording(savePaths);
    }

    protected void captureSnapshot(String fileName) {
        // Storage is checked before the snapshot path is built; on failure a toast is shown and no
        // capture is made.
        if (checkSdcardAvailable()) {
            String savePath = ProviderLocator.getAppProvider().getSnapshotPath(fileName);
            int selectedWinID = videoView.getSelectedWinID();
            ValueCommand command = new ValueCommand(savePath);
            videoView.snapPicToWindow(selectedWinID, command);
        }
    }

    /**
     * Free space is checked before the mount state; the first failing check shows its toast and
     * returns false. It reads resources from videoView, so the view must exist.
     */
    protected boolean checkSdcardAvailable() {
        if (!StorageUtils.isSpaceAvailable()) {
            showToastWithIconResource(videoView.getResources().getString(R.string.play_module_media_play_record_sdcard_full),
                    R.drawable.play_module_toast_failed_icon);
            return false;
        }
        if (!StorageUtils.isSdCardMounted()) {
            showToastWithIconResource(videoView.getResources().getString(R.string.play_module_media_play_record_no_sdcard),
                    R.drawable.play_module_toast_failed_icon);
            return false;
        }
        return true;
    }

    public PasswordDialog getPlayerHelper() {
        return PlayModuleUtils.getVideoEncryptDialog(getActivity());
    }

    public void applyPlayerOption(PasswordDialog.CallViewListener onSetPasswordListener, int label, boolean cancelOnTouchOutsize, boolean canTouchOutsize, int from) {
        if (!isAttached()) return;
        PlayModuleUtils.showVideoEncryptDialog(getActivity(), onSetPasswordListener, label, cancelOnTouchOutsize, canTouchOutsize, from);

    }

    public boolean isPlaying() {
        // True only while attached and while the password dialog is showing for the activity.
        return isAttached() && PlayModuleUtils.isVideoEncryptDialogShowing(getActivity());
    }

    @Override
    public void onChannelChanged(int index, boolean delay, boolean ignored) {
        // A channel change reuses the player-status path with the password-error text.
        onPlayerStatus(index, R.string.device_manager_password_error, delay, ignored);
    }

    @Override
    public void onPlayerStatus(int windowId, int text, boolean addLabel, boolean ignore) {
        PlayModuleUtils.updateVideoEncryptDialog(getActivity(), windowId, text, addLabel, ignore);
    }

    public void showDefaultDialog() {
        // Index -1 goes to the dismiss call with addLabel false.
        playDialogAction(-1, false);
    }

    public void showDialog(int index) {
        playDialogAction(index, false);
    }

    public void playDialogAction(int index, boolean addLabel) {
        // Dismisses the password dialog for the given window; nothing happens when detached.
        if (!isAttached()) return;
        PlayModuleUtils.dismissVideoEncryptDialog(getActivity(), index, addLabel);
    }

    public void stopAllVideo() {
        // Null-safe, so it is harmless before onCreateView or after a failed createVideoView.
        if (videoView != null) {
            videoView.stopAll();
        }
    }

    @Override
    public boolean isLoadingEnabled() {
        return false;
    }

    @Override
    public void onCameraAdded(int windowId) {

    }

    @Override
    public void onWindowDragEnd(int windowId) {

    }

    @Override
    public void onWindowDeleted(int windowId) {

    }

    @Override
    public void onAddCamera(int windowId) {

    }

    @Override
    public void onWindowPlayBegin(int windowId) {

    }

    @Override
    public void onWindowFinished(int windowId) {

    }

    @Override
    public void onWindowSoundChanged(int windowId) {

    }

    @Override
    public void onWindowSpeedChanged(int windowId) {

    }

    @Override
    public void onWindowRecordStateChanged(int windowId) {

    }

    @Override
    public void onWindowRecordFailed(int windowId) {

    }

    @Override
    public void onWindowSelected(int windowId, float x, float y) {

    }

    @Override
    public void onPlay(int windowId) {

    }

    @Override
    public void onLockClick(int windowId) {

    }

    @Override
    public void onReplay(int windowId) {

    }

    /**
     * Receives every handler message, 257 included, after the mask-dialog check.
     */
    protected abstract void onMessage(Message msg);

    @Override
    public void onWindowSnapSuccess(int windowId) {

    }

    @Override
    public void onWindowSnapFailed(int windowId) {

    }

    @Override
    public void onWindowBadFile(int windowId) {

    }

    @Override
    public void onWindowStopped(int windowId) {

    }

    @Override
    public void onWindowSeekSuccess(int windowId) {

    }

    @Override
    public void onWindowPtzZoomEnd(int windowId, String text) {

    }

    @Override
    public void onWindowDragging(int windowId, boolean pastThreshold) {

    }

    @Override
    public void onWindowSeekFailed(int windowId) {

    }

    @Override
    public void onWindowPauseOrResume(int windowId) {

    }

    @Override
    public void onWindowSeekStart(int windowId) {

    }

    @Override
    public void onWindowDragStart(int windowId) {

    }

    @Override
    public void onWindowFinishBegin(int windowId) {

    }

    @Override
    public void onReplayAction(int windowId, String playTime) {

    }

    @Override
    public void onRetryAuth(int windowId) {

    }

    @Override
    public void onCheckPreview(int windowId) {

    }

    @Override
    public void onPageChangeEnd(int windowId, int currentPage, int pageCount, PageChange reason) {

    }

    @Override
    public void onPageChangeStart(int windowId, int currentPage, int pageCount, PageChange reason) {

    }

    @Override
    public void onWindowTimeUpdated(int windowId, long millis) {

    }

    @Override
    public void onWindowTimeRangeUpdated(int windowId, long beginTime, long endTime) {

    }

    @Override
    public void onWindowPlayError(int windowId, String errorCode, int errorType) {

    }

    @Override
    public void onWindowKeyMismatch(int windowId, boolean rtspAuthFailed) {

    }

    /**
     * Empty hook for subclasses.
     */
    public void reset() {

    }

    /**
     * Empty hook for subclasses.
     */
    public void beforeFinish() {

    }

    /**
     * Receives the event's networkName and is called whether or not the app is in the foreground.
     */
    protected abstract void onNetworkDisconnected(String text);

    @Override
    public void onCameraRemoved(int windowId) {

    }

    @Override
    public void onWindowLoading(int windowId) {

    }

    @Override
    public void onWindowSizeChanged(int windowId, int width, int height) {

    }
}
