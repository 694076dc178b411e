/*
 * Runs the live-share flow for the selected window of a multi-window video view: it asks the
 * channel provider for a channel's public live info, creates, changes or ends a timed share, and
 * opens the share popup. Every provider reply is cached through the device cache provider and then
 * fed back into refreshLiveShareState, which sets the title-bar menu and the cover text for that
 * window. Most steps check isViewActive before touching the UI, so replies that arrive after
 * release or after the host detaches are dropped. showLoading and hideLoading bracket each dialog
 * by leaving and re-entering full screen.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupWindow;

import com.lorreno.videoview.BaseComponent;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.callback.ProgressCallback;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonMenu4Lc;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.cover.SmartCoverViewAdapter;
import com.mm.android.playmodule.dialog.DateTimePickerDialog;
import com.mm.android.playmodule.playview.VideoHost;
import com.mm.android.playmodule.popupwindow.LCSharePopupWindow;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;

/**
 * Holds the UI collaborators passed in by the host and runs each share step as an async provider
 * call whose reply is handled in a MessageCallback.
 */
public class LiveSharePresenter {
    private CommonTitle titleBar;
    private VideoHost playView;
    /**
     * Receives message 8197 for the countdown refresh and message 8198 when a query fails with
     * code 3036; the window id travels with each message.
     */
    private Handler handler;

    public LiveSharePresenter(VideoHost playView, ProgressCallback helper, LCVideoView videoView,
                              CommonTitle titleBar, BaseComponent playerControl,
                              Handler handler) {
        this.progressHelper = helper;
        this.playView = playView;
        this.videoView = videoView;
        this.titleBar = titleBar;
        this.playerControl = playerControl;
        this.handler = handler;
    }

    /**
     * Silent variant used to restore state for a window: it shows no dialogs or toasts, only
     * updates the cache and the cover.
     */
    public void requestLiveShare(final int windowId) {
        final DHChannel channel = (DHChannel) videoView.getWindowProperty(windowId, "channelInfo");
        final DHDevice device = (DHDevice) videoView.getWindowProperty(windowId, "deviceInfo");
        // The request is sent only when the utility reports a public expiry for the channel and a
        // device is attached to the window.
        if (PlayModuleUtils.hasLivePublicExpire(channel) && device != null) {
            ProviderLocator.getChannelProvider().queryPublicLiveInfo(channel.getUuid(), channel.getChannelIdInterValue(), new MessageCallback() {
                @Override
                public void onMessage(Message msg) {
                    // The reply can arrive after release() or after the host detaches, so it is
                    // dropped in that case.
                    if (!isViewActive()) {
                        return;
                    }
                    // A what of 1 marks success; any failure is ignored here.
                    if (1 == msg.what) {
                        UniPublicLiveInfo uniPublicLiveInfo = (UniPublicLiveInfo) msg.obj;
                        // A missing or empty page is treated as "no share", so the cache is
                        // cleared with a null token and expiry 0.
                        if (uniPublicLiveInfo != null && uniPublicLiveInfo.getPage() != null && !uniPublicLiveInfo.getPage().equals("")) {
                            saveLiveShareInfo(windowId, channel, uniPublicLiveInfo.getToken(), uniPublicLiveInfo.getPublicExpire());
                        } else {
                            saveLiveShareInfo(windowId, channel, null, 0);
                        }
                        // The countdown cover only makes sense on a playing window; otherwise the
                        // cover is simply hidden.
                        if (videoView.getPlayState(windowId) == PlayState.PLAYING) {
                            refreshLiveShareState(windowId, channel, device);
                        } else {
                            if (getPlayerControl() != null) {
                            ((SmartCoverViewAdapter) getPlayerControl()).hideCover(windowId);
                        }
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the share UI for one window from the cached expiry; it is called after every cache
     * write in this class.
     */
    public void refreshLiveShareState(int windowId, final DHChannel channel, final DHDevice device) {
        if (channel == null || device == null) {
            return;
        }

        // Only the selected window drives the shared title bar, so refreshes for other windows do
        // nothing.
        if (videoView == null || windowId != videoView.getSelectedWinID()) {
            return;
        }

        // For these devices the share menu (title-bar menu index 3) is hidden and no cover is
        // shown.
        if (PlayModuleUtils.isIhgOrShared(device, channel)) {
            ((SmartCoverViewAdapter) getPlayerControl()).hideCover(windowId);
            getTitleBar().setMenuVisible(false, 3);
            return;
        }

        // The cache has just been written by saveLiveShareInfo, so this check reflects the latest
        // reply.
        boolean hasLivePublicExpire = PlayModuleUtils.hasLivePublicExpire(channel);
        if (hasLivePublicExpire) {
            getTitleBar().setMenuVisible(true, 3);
            showLiveShareCountdown(windowId, channel);
        } else {
            getTitleBar().setMenuVisible(true, 3);
            ((SmartCoverViewAdapter) getPlayerControl()).hideCover(windowId);
        }
    }

    /**
     * Entry point for the title-bar share button; it always acts on the currently selected window.
     */
    public void onLiveShareClicked() {
        ProviderLocator.getStatisticsProvider().onEvent("E04_realPlay_liveShare", "E04_realPlay_liveShare");
        int selectedWnd = videoView.getSelectedWinID();
        DHChannel channel = (DHChannel) videoView.getWindowProperty(selectedWnd, "channelInfo");
        DHDevice device = (DHDevice) videoView.getWindowProperty(selectedWnd, "deviceInfo");

        // An encrypted device cannot be shared directly; the user is sent to the encryption
        // settings dialog instead.
        if (isDeviceEncrypted(device)) {
            showEncryptionShareDialog(channel);
            return;
        }

        startLiveShare(selectedWnd, channel, device);
    }

    /**
     * Drops every collaborator. Afterwards isViewActive returns false and the null-checked helpers
     * do nothing, so pending provider callbacks end early.
     */
    public void release() {
        if (playView != null) {
            playView = null;
        }

        if (progressHelper != null) {
            progressHelper = null;
        }

        if (videoView != null) {
            videoView = null;
        }

        if (titleBar != null) {
            titleBar = null;
        }

        if (playerControl != null) {
            playerControl = null;
        }

        if (handler != null) {
            handler = null;
        }
    }

    /**
     * start share
     */
    private void startLiveShare(final int windowId, final DHChannel channel,
                               final DHDevice device) {
        // Queries the current share first so that an active share opens the options menu and an
        // inactive one asks for a deadline.
        if (channel == null || device == null) {
            return;
        }
        //显示加载框
        showProgressDialog(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);

        // The progress dialog is dismissed before the active check so it never stays on screen,
        // and dismissProgressDialog tolerates a released helper.
        ProviderLocator.getChannelProvider().queryPublicLiveInfo(channel.getUuid(), channel.getChannelIdInterValue(), new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                //关闭加载框
                dismissProgressDialog();

                if (!isViewActive()) {
                    return;
                }

                if (1 == msg.what) {
                    UniPublicLiveInfo uniPublicLiveInfo = (UniPublicLiveInfo) msg.obj;
                    // A share counts as active only with a non-empty page and a positive expiry; a
                    // page with expiry 0 or below falls through to setting a deadline.
                    if (uniPublicLiveInfo != null && uniPublicLiveInfo.getPage() != null && !uniPublicLiveInfo.getPage().equals(""))

                    {
                        // A cached token is kept only when the server reports time left.
                        if (uniPublicLiveInfo.getPublicExpire() <= 0) {
                            //没有过期时间，弹框让用户设置过期时间
                            saveLiveShareInfo(windowId, channel, null, 0);
                            confirmShareDeadline(windowId, channel, device);
                        } else {
                            //分享
                            saveLiveShareInfo(windowId, channel, uniPublicLiveInfo.getToken(), uniPublicLiveInfo.getPublicExpire());
                            showShareOptionsMenu(windowId, channel, device, uniPublicLiveInfo.getPublicExpire());
                        }
                    } else {
                        saveLiveShareInfo(windowId, channel, null, 0);
                        confirmShareDeadline(windowId, channel, device);
                    }
                    //刷新分享状态
                    refreshLiveShareState(windowId, channel, device);
                } else if (msg.arg1 == 3036) {
                    // Error code 3036 is not shown as a toast; it is passed to the host handler as
                    // message 8198 with the window id as obj.
                    if (handler != null) {
                        handler.obtainMessage(8198, windowId).sendToTarget();
                    }
                } else {
                    // Any other failure code is mapped to a localized string and shown as a toast.
                    showMessage(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        });
    }

    private BaseComponent getPlayerControl() {
        return playerControl;
    }

    private CommonTitle getTitleBar() {
        return titleBar;
    }

    /**
     * Treats a released presenter (playView null) the same as a detached view, which is the guard
     * used by nearly every UI step.
     */
    private boolean isViewActive() {
        if (playView == null) {
            return false;
        }
        return playView.isAttached();
    }

    /**
     * Writes "sharing" plus the remaining time onto the cover and schedules a repeat refresh.
     */
    private void showLiveShareCountdown(int windowId, DHChannel channel) {
        if (!isViewActive()) {
            return;
        }
        // The remaining time comes from the device cache, not from the last reply; with no cached
        // extra it shows a duration of 0.
        DHChannelExtra channelExtra = ProviderLocator.getDeviceCacheProvider().getChannelExtra(
                channel.getDeviceId(), channel.getChannelId());

        ((SmartCoverViewAdapter) getPlayerControl()).setCoverStatus(windowId, getString(PlayModuleResources.StringRes.play_module_video_menu_live_sharing)
                + PlayModuleUtils.formatDuration(channelExtra != null ? channelExtra.getLivePublicExpire() : 0));

        if (handler != null) {
            // Pending 8197 messages are removed first so that repeated refreshes leave at most one
            // countdown tick queued, 60000 ms (one minute) later.
            handler.removeMessages(8197);
            Message message = Message.obtain(handler, 8197, windowId, 0);
            handler.sendMessageDelayed(message, 60000L);
        }
    }

    /**
     * confirm time what not sets when live share is turned on
     */
    private void confirmShareDeadline(final int windowId, final DHChannel channel, final DHDevice device) {
        // Reached when no share exists or it has no expiry; the user must pick a period before a
        // link can be made.
        if (!isViewActive()) {
            return;
        }

        final PreferenceHelper ph = PreferenceHelper.getInstance(getActivity());

        // Once the user ticks "do not remind", the hint is skipped and the picker opens directly.
        boolean noTips = ph.getBoolean("media_play_is_never_remind_live_share_deadline", false);

        if (!noTips) {
            // Leaves full screen while the hint dialog is up; both buttons below re-enter it.
            showLoading();
            MessageDialog messageDialog = new MessageDialog.MessageDialogBuilder(getActivity())
                    .setTitleRes(PlayModuleResources.StringRes.common_hint)
                    .setMessageRes(PlayModuleResources.StringRes.device_live_share_set_valid_period_first)
                    .setShowCheckbox(true)
                    .setCheckboxRes(PlayModuleResources.StringRes.mobile_common_not_remind_tip)
                    .setLeftButtonRes(PlayModuleResources.StringRes.common_cancel, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            // Cancel only restores full screen; no request is sent and the cache
                            // stays cleared.
                            playView.enterFullScreen();
                        }
                    })
                    .setRightButtonRes(PlayModuleResources.StringRes.common_confirm, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            // The preference flag is written after the picker opens, and only when
                            // the checkbox was ticked.
                            hideLoading();

                            //先设置，后分享
                            showEndTimeDialog(windowId, channel, device);
                            if (isChecked) {
                                ph.putBoolean("media_play_is_never_remind_live_share_deadline", true);
                            }
                            //上报直播分享操作
                            EventReporter.report(EventBean.EventType.lp_share_lp_success.type,
                                    EventBean.EventType.lp_share_lp_success.object,
                                    EventBean.EventType.lp_share_lp_success.name);


                        }
                    }).build();
                    // Uses this.getActivity(), which returns null after release; isViewActive was
                    // checked above.
                    messageDialog.show(this.getActivity().getSupportFragmentManager(), "mForegroundDialog");
        } else {
            showEndTimeDialog(windowId, channel, device);
        }
    }

    /**
     * First-time deadline picker; its confirm sets a new expiry with setPublicLiveExpire.
     */
    private void showEndTimeDialog(final int windowId, final DHChannel channel, final DHDevice device) {
        if (!isViewActive()) {
            return;
        }
        final DateTimePickerDialog picker = new DateTimePickerDialog();
        picker.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker returns a duration in seconds from now, not an absolute time.
                long endTime = picker.getDurationSeconds();

                // A zero or negative duration is ignored and the picker stays open so the user can
                // choose again.
                if (endTime <= 0) {
                    return;
                }

                applyShareEndTime(windowId, channel, device, picker, endTime);
            }
        });

        Bundle bundle = new Bundle();
        // The picker is given an empty Bundle as its arguments.
        picker.setArguments(bundle);
        picker.show(getActivity().getSupportFragmentManager(), "EndTimeSettingNoDaysDialog");
    }

    /**
     * Turns the picked duration into a public share and opens the share popup on success.
     */
    private void applyShareEndTime(final int windowId, final DHChannel channel, final DHDevice device, final DateTimePickerDialog picker, final long endTime) {
        if (channel == null || device == null) {
            return;
        }

        showProgressDialog(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);

        // The same endTime in seconds is later passed to showSharePopup, e.g. 7200 gives a popup
        // end time of 7,200,000 ms.
        ProviderLocator.getChannelProvider().setPublicLiveExpire(channel.getUuid(), channel.getChannelIdInterValue(), endTime, new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                // Unlike startLiveShare, the progress dialog is dismissed only after the active
                // check, so a detached view leaves it to the host.
                if (!isViewActive()) {
                    return;
                }

                dismissProgressDialog();

                if (1 == msg.what) {
                    UniPublicLiveInfo uniPublicLiveInfo = (UniPublicLiveInfo) msg.obj;
                    // Here only a null page counts as failure; an empty page still opens the
                    // popup.
                    if (null != uniPublicLiveInfo && null != uniPublicLiveInfo.getPage()) {
                        showSharePopup(uniPublicLiveInfo.getPage(), channel.getPicUrl(), endTime);
                        saveLiveShareInfo(windowId, channel, uniPublicLiveInfo.getToken(), uniPublicLiveInfo.getPublicExpire());
                        refreshLiveShareState(windowId, channel, device);
                    } else {
                        showMessage(PlayModuleResources.StringRes.device_live_share_set_end_time_failed);
                    }
                    if (null != picker) {
                        picker.dismiss();
                    }
                } else if (2 == msg.arg1) {
                    showMessage(PlayModuleResources.StringRes.mobile_common_share_result_failed);
                } else {
                    if (null != picker) {
                        picker.dismiss();
                    }
                    showMessage(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        });
    }

    /**
     * Null-checked so that toasts requested after release are dropped.
     */
    private void showMessage(int strResId) {
        if (playView != null) {
            playView.showToast(strResId);
        }
    }

    /**
     * Opens the bottom menu for an existing share, headed by its end time.
     */
    private void showShareOptionsMenu(final int windowId, final DHChannel channel, final DHDevice device, final long publicExpire) {
        if (!isViewActive()) {
            return;
        }

        // Three entries are passed: set time, close share and cancel, in that order; the last uses
        // the bottom-button drawable and colour c51.
        final ArrayList<CommonMenu4Lc> menuList = new ArrayList<CommonMenu4Lc>();
        CommonMenu4Lc setLiveTimeMenu = new CommonMenu4Lc();
        setLiveTimeMenu.setStringId(PlayModuleResources.StringRes.play_module_live_share_set_live_time_menu);
        setLiveTimeMenu.setTextAppearance(PlayModuleResources.StyleResources.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        setLiveTimeMenu.setDrawId(PlayModuleResources.DrawableRes.play_module_greyline_btn);
        setLiveTimeMenu.setColorId(PlayModuleResources.ColorRes.c32);
        menuList.add(setLiveTimeMenu);
        CommonMenu4Lc closeShareMenu = new CommonMenu4Lc();
        closeShareMenu.setStringId(PlayModuleResources.StringRes.device_live_share_close_live_share_menu);
        closeShareMenu.setTextAppearance(PlayModuleResources.StyleResources.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        closeShareMenu.setDrawId(PlayModuleResources.DrawableRes.play_module_greyline_btn);
        closeShareMenu.setColorId(PlayModuleResources.ColorRes.c32);
        menuList.add(closeShareMenu);

        CommonMenu4Lc cancelMenu = new CommonMenu4Lc();
        cancelMenu.setStringId(PlayModuleResources.StringRes.common_cancel);
        cancelMenu.setTextAppearance(PlayModuleResources.StyleResources.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        cancelMenu.setDrawId(PlayModuleResources.DrawableRes.play_module_greyline_bottom_btn);
        cancelMenu.setColorId(PlayModuleResources.ColorRes.c51);
        menuList.add(cancelMenu);

        showLoading();

        // Example: with publicExpire 3600 the title shows now + 3,600,000 ms, one hour ahead.
        final BottomMenuDialog shareOptionsDialog = new BottomMenuDialog();
        // The expiry is the seconds left, so the share ends that long from now.
        shareOptionsDialog.setCloseTime(PlayModuleResources.LayoutRes.play_module_dialog_title_layout, DateUtils.formatDateTime(System.currentTimeMillis() + publicExpire * 1000));
        shareOptionsDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(CommonMenu4Lc item) {
                // Matches on the string resource id of the tapped item; the cancel entry has no
                // branch here.
                if (item.getStringId() == PlayModuleResources.StringRes.device_live_share_continue_share_menu) {
                    continueLiveShare(windowId, channel, device);
                } else if (item.getStringId() == PlayModuleResources.StringRes.play_module_live_share_set_live_time_menu) {
                    showSetLiveTimeDialog(windowId, channel, device);

                } else if (item.getStringId() == PlayModuleResources.StringRes.device_live_share_close_live_share_menu) {
                    confirmCloseLiveShare(windowId, channel, device);
                }
            }
        });
        Bundle args = new Bundle();
        // The menu items are passed under the key BUTTON_KEY_LIST inside the fragment arguments.
        args.putParcelableArrayList("BUTTON_KEY_LIST", menuList);
        shareOptionsDialog.setArguments(args);
        shareOptionsDialog.show(getActivity().getSupportFragmentManager(), shareOptionsDialog.getClass().getSimpleName());
        shareOptionsDialog.setOutsideCancelable(true);
        shareOptionsDialog.setCancelable(true);
        // Set after show(); closing the menu by any path re-enters full screen.
        shareOptionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideLoading();
            }
        });

    }

    /**
     * Asks for confirmation, then ends the share by setting the expiry to 0.
     */
    private void confirmCloseLiveShare(final int windowId, final DHChannel channel, final DHDevice device) {
        if (channel == null || device == null) {
            return;
        }
        if (!isViewActive()) {
            return;
        }
        showLoading();
        MessageDialog.MessageDialogBuilder messageDialog = new MessageDialog.MessageDialogBuilder(getActivity());
        messageDialog.setTitleRes(PlayModuleResources.StringRes.common_hint);
        messageDialog.setMessageRes(PlayModuleResources.StringRes.device_live_close_seed_share_msg);

        messageDialog.setLeftButtonRes(PlayModuleResources.StringRes.common_cancel, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                // Cancel restores full screen only when the view is still active.
                if (isViewActive()) {
                    hideLoading();
                }
            }
        });
        messageDialog.setRightButtonRes(PlayModuleResources.StringRes.common_confirm, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                //关闭分享
                if (!isViewActive()) {
                    return;
                }
                hideLoading();

                showProgressDialog(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);

                // An expiry of 0 is the value this class writes to the cache for an ended share.
                ProviderLocator.getChannelProvider().setPublicLiveExpire(channel.getUuid(), channel.getChannelIdInterValue(), 0, new MessageCallback() {
                    @Override
                    public void onMessage(Message msg) {
                        if (!isViewActive()) {
                            return;
                        }
                        dismissProgressDialog();

                        if (1 == msg.what) {
                            UniPublicLiveInfo uniPublicLiveInfo = (UniPublicLiveInfo) msg.obj;
                            if (uniPublicLiveInfo != null) {
                                // The returned token is kept and the expiry is cached as 0, so the
                                // refresh below takes the no-expiry branch and hides the cover.
                                saveLiveShareInfo(windowId, channel, uniPublicLiveInfo.getToken(), 0);

                                refreshLiveShareState(windowId, channel, device);

                                showMessage(PlayModuleResources.StringRes.device_live_share_close_live_success);
                            } else {
                                showMessage(PlayModuleResources.StringRes.device_live_share_close_live_failed);
                            }
                        } else {
                            showMessage(BecErrorMessages.getErrorStringId(msg.arg1));
                        }
                    }
                });


            }
        });

        messageDialog.build().show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    /**
     * Picker for changing an existing share's period; unlike showEndTimeDialog, closing it
     * re-enters full screen.
     */
    private void showSetLiveTimeDialog(final int windowId, final DHChannel channel, final DHDevice device) {
        if (!isViewActive()) {
            return;
        }
        showLoading();
        final DateTimePickerDialog picker = new DateTimePickerDialog();
        picker.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long endTime = picker.getDurationSeconds();

                if (endTime <= 0) {
                    return;
                }

                // Sends the new duration through modifyPublicLiveExpire, which needs the current
                // token.
                applyLiveShareTime(windowId, channel, device, picker, endTime);
            }
        });
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideLoading();
            }
        });
        Bundle bundle = new Bundle();
        picker.setArguments(bundle);
        picker.show(getActivity().getSupportFragmentManager(), "EndTimeSettingNoDaysDialog");
    }

    /**
     * Changes the period of an active share using the cached token, then refreshes the window.
     */
    private void applyLiveShareTime(final int windowId, final DHChannel channel, final DHDevice device, final DateTimePickerDialog picker, final long endTime) {
        if (null == channel || device == null) {
            return;
        }
        showProgressDialog(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);

        // When the cache has no extra for the channel, an empty token string is sent.
        DHChannelExtra dhChannelExtra = ProviderLocator.getDeviceCacheProvider().getChannelExtra(channel.getDeviceId(), channel.getChannelId());

        ProviderLocator.getChannelProvider().modifyPublicLiveExpire(channel.getUuid(), (dhChannelExtra != null ? dhChannelExtra.getLiveToken() : ""), channel.getChannelIdInterValue(), endTime, new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (!isViewActive()) {
                    return;
                }

                dismissProgressDialog();

                if (1 == msg.what) {
                    UniPublicLiveInfo uniPublicLiveInfo = (UniPublicLiveInfo) msg.obj;
                    // On success without a page, the share is treated as gone: the cache is
                    // cleared and an invalid-URL toast is shown.
                    if (null != uniPublicLiveInfo && null != uniPublicLiveInfo.getPage()) {
                        showSharePopup(uniPublicLiveInfo.getPage(), channel.getPicUrl(), endTime);
                        saveLiveShareInfo(windowId, channel, uniPublicLiveInfo.getToken(), uniPublicLiveInfo.getPublicExpire());
                    } else {
                        saveLiveShareInfo(windowId, channel, null, 0);

                        showMessage(PlayModuleResources.StringRes.device_live_share_url_invalid);
                    }

                    // Refresh and picker dismissal run on every success path.
                    refreshLiveShareState(windowId, channel, device);
                    if (null != picker) {
                        picker.dismiss();
                    }
                } else {
                    // Code 3015 clears the cache and refreshes; it then falls into the generic
                    // error toast below and closes the picker.
                    if (msg.arg1 == 3015) {
                        saveLiveShareInfo(windowId, channel, null, 0);
                        refreshLiveShareState(windowId, channel, device);
                    }
                    // Code 2 keeps the picker open for another try, the same as in
                    // applyShareEndTime.
                    if (msg.arg1 == 2) {
                        showMessage(PlayModuleResources.StringRes.mobile_common_share_result_failed);
                    } else {
                        showMessage(BecErrorMessages.getErrorStringId(msg.arg1));
                        if (null != picker) {
                            picker.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Re-queries the live info so the popup uses the current page and remaining time.
     */
    private void continueLiveShare(final int windowId, final DHChannel channel, final DHDevice device) {
        if (channel == null || device == null) {
            return;
        }
        showProgressDialog(PlayModuleResources.LayoutRes.play_module_common_progressdialog_layout);

        ProviderLocator.getChannelProvider().queryPublicLiveInfo(channel.getUuid(), channel.getChannelIdInterValue(), new MessageCallback() {
            @Override
            public void onMessage(Message msg) {

                dismissProgressDialog();

                // The progress dialog was dismissed first, so only the UI work depends on the view
                // being active.
                if (!isViewActive()) {
                    return;
                }
                if (1 == msg.what) {
                    UniPublicLiveInfo uniPublicLiveInfo = (UniPublicLiveInfo) msg.obj;
                    if (null == uniPublicLiveInfo || null == uniPublicLiveInfo.getPage() || uniPublicLiveInfo.getPage().equals("")) {
                        showMessage(PlayModuleResources.StringRes.device_live_share_url_invalid);
                        saveLiveShareInfo(windowId, channel, null, 0);
                    } else {
                        // Passes the remaining seconds; showSharePopup turns a positive value into
                        // a millisecond end time.
                        showSharePopup(uniPublicLiveInfo.getPage(), channel.getPicUrl(), uniPublicLiveInfo.getPublicExpire());

                        saveLiveShareInfo(windowId, channel, uniPublicLiveInfo.getToken(), uniPublicLiveInfo.getPublicExpire());
                    }
                    refreshLiveShareState(windowId, channel, device);
                } else if (msg.arg1 == 3036) {
                    if (handler != null) {
                        handler.obtainMessage(8198, windowId).sendToTarget();
                    }
                } else {
                    showMessage(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        });
    }

    /**
     * Shows the share popup for a page URL and cover picture; time is in seconds.
     */
    private void showSharePopup(final String url, final String picUrl, final long time) {
        if (!isViewActive()) {
            return;
        }
        showLoading();
        // A null anchor from getAnchorView is possible after release, but isViewActive has already
        // been checked.
        LCSharePopupWindow sharePopupWindow = new LCSharePopupWindow(getActivity(), 0, url, picUrl);
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideLoading();
            }
        });
        // A positive time selects the full-title layout with an end time, e.g. 600 s becomes
        // 600,000 ms; zero or below selects the sub-title layout with no end time.
        if (time > 0) {
            sharePopupWindow.setEndTime(time * 1000);
            sharePopupWindow.setShareType(LCSharePopupWindow.SHARE_WEIXIN_TYPE.FULL_TITLE);
            sharePopupWindow.showAtAnchor(getAnchorView());
        } else {
            sharePopupWindow.setShareType(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
            sharePopupWindow.showAtAnchor(getAnchorView());
        }
    }

    /**
     * Single place where reply data reaches the device cache; refreshLiveShareState and
     * showLiveShareCountdown read it back.
     */
    private void saveLiveShareInfo(int windowId, DHChannel channel, String token, long publicExpire) {
        if (channel == null) {
            return;
        }

        // With a token both expiry and token are written; with a null token only the expiry is
        // written.
        if (token != null) {
            ProviderLocator.getDeviceCacheProvider().updateLiveShareInfo(channel.getDeviceId(), channel.getChannelId(), publicExpire, token);
        } else {
            ProviderLocator.getDeviceCacheProvider().updateLiveShareExpire(channel.getDeviceId(), channel.getChannelId(), publicExpire);
        }
    }

    /**
     * Explains that the encrypted device must be configured before sharing and offers a link to
     * its encryption settings.
     */
    private void showEncryptionShareDialog(final DHChannel channel) {
        if (channel == null) {
            return;
        }
        if (!isViewActive()) {
            return;
        }
        MessageDialog messageDialog = new MessageDialog.MessageDialogBuilder(this.getActivity())
                .setMessageRes(PlayModuleResources.StringRes.play_module_dev_encryption_share_message)
                .setTitleRes(PlayModuleResources.StringRes.common_hint)
                .setRightButtonRes(PlayModuleResources.StringRes.common_set, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // The click can come after release, when getActivity() returns null, so
                        // nothing is opened then.
                        if (getActivity() == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("device_id", channel.getDeviceId());
                        bundle.putString("channel_id", channel.getChannelId());
                        // Device id, channel id and request code 513 are passed in the bundle to
                        // the app provider's encryption settings screen.
                        bundle.putInt("request_code", 513);
                        ProviderLocator.getAppProvider().goDeviceEncryptionSetting(getActivity(), bundle);
                    }
                }).setLeftButtonRes(PlayModuleResources.StringRes.common_cancel, null).build();
        // Reads playView directly; the isViewActive check above ensures it is not null here.
        messageDialog.show(playView.getActivity().getSupportFragmentManager(), messageDialog.getClass().getName());
    }

    /**
     * A null device counts as not encrypted, so the share flow goes on and startLiveShare then
     * stops on the null.
     */
    private boolean isDeviceEncrypted(DHDevice device) {
        return device != null && device.getEncryptState();
    }


    /**
     * Anchor for the share popup: the host's video container, or null once released.
     */
    private View getAnchorView() {
        if (playView == null) {
            return null;
        }
        return playView.getVideoContainer();
    }

    /**
     * Leaves full screen while a dialog or popup is shown; does nothing when inactive.
     */
    private void showLoading() {
        if (isViewActive()) {
            playView.exitFullScreen();
        }
    }

    /**
     * Re-enters full screen after a dialog or popup closes; does nothing when inactive.
     */
    private void hideLoading() {
        if (isViewActive()) {
            playView.enterFullScreen();
        }
    }

    private FragmentActivity getActivity() {
        if (playView == null) {
            return null;
        }
        return playView.getActivity();
    }

    /**
     * Null-safe so that callbacks arriving after release() can still call it.
     */
    private void showProgressDialog(int layoutId) {
        if (progressHelper == null) {
            return;
        }
        progressHelper.showProgress(layoutId);
    }

    private void dismissProgressDialog() {
        if (progressHelper == null) {
            return;
        }
        progressHelper.dismissProgress();
    }

    /**
     * Resolves strings from the application context, so it does not depend on the host activity
     * still being there.
     */
    private String getString(int resId) {
        return ProviderLocator.getAppProvider().getAppContext().getString(resId);
    }

    /**
     * Shows and hides the blocking progress dialog around each provider request; set to null by
     * release().
     */
    private ProgressCallback progressHelper;
    /**
     * Source of the selected window id, per-window channel and device properties, and play state.
     */
    private LCVideoView videoView;
    /**
     * Cast to SmartCoverViewAdapter wherever the cover is hidden or its text is set.
     */
    private BaseComponent playerControl;
}
