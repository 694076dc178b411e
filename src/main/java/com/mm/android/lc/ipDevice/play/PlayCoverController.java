/*
 * Drives the overlay views laid over one video channel's window: a cover image, a loading spinner
 * with a simulated percentage, a replay/refresh/error panel, speed and recording-time labels, a
 * debug stream label and brief PTZ limit arrows. The constructor looks up the child views once
 * from the root view, and setPlayer and setConfig must be called before anything that queries play
 * state or posts to the activity. Timers are CoverTask Runnables posted on label handlers; the
 * speed and record tasks tick each second and pass UI writes to the activity's UI thread through
 * companion update tasks. Bytes fed to onDataReceived flow into the speed samples, and replayState
 * tells onClick whether a tap means refresh or play.
 */
package com.mm.android.lc.ipDevice.play;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.WindowStateProvider;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.DevRecordCamera;
import com.lorreno.videoview.command.DeviceCamera;
import com.lorreno.videoview.command.LocalFileCamera;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.cover.PlayerConfig;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayStart;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayStop;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayerResult;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Only the replay icon registers this class as its click listener, so onClick sees only that view.
 */
public class PlayCoverController implements View.OnClickListener
{

    /**
     * Time in milliseconds a PTZ limit arrow stays on screen after the last limit report before
     * its hide runnable removes it.
     */
    private static final int PTZ_COVER_DURATION = 1150;

    /**
     * Fixed id given to the debug tip label so removeTipView can find it again in p2pText's
     * parent; it must not clash with another child id there.
     */
    private final int tipViewId = 0x12345678;

    /**
     * Resource ids reused as the ids of PTZ limit ImageViews created at runtime, so later calls
     * find the same view instead of adding another.
     */
    private final int ptzLimitHorId = PlayModuleResources.IdRes2.cover_view_ptz_limit_hor;

    private final int ptzLimitVerId = PlayModuleResources.IdRes2.cover_view_ptz_limit_ver;

    /**
     * One hide runnable per limit view id, created on first use and reused, so removeCallbacks and
     * postDelayed always get the same instance for that id.
     */
    private ConcurrentHashMap<Integer, Runnable> pendingRunnables = new ConcurrentHashMap<Integer, Runnable>();

    /**
     * Container whose children the constructor and the camera-close lookups search; release sets
     * it to null.
     */
    private View rootView;

    private LinearLayout replayLayout;

    private final ImageView coverImage;

    private final ImageView replayIcon;

    private final TextView replayDescription;

    private final LinearLayout waitingLayout;

    private final ImageView waitingLogo;

    /**
     * Package-visible so ProgressCountTask can write the percentage; release sets it to null,
     * which that task checks before each write.
     */
    TextView waitingProgressText;

    /**
     * Read by SpeedUpdateTask, and its handler carries the repeating SpeedTask posts.
     */
    final TextView speedText;

    /**
     * Its handler carries the repeating RecordTimerTask posts, and RecordUpdateTask writes the
     * elapsed time into it.
     */
    final TextView recordingText;

    /**
     * Besides showing stream info, its parent is the container that receives the debug tip and the
     * PTZ limit images.
     */
    private final TextView p2pText;

    /**
     * Supplies play state, play source and P2P status for a channel index; nearly every status
     * method reads it, so setPlayer must come first.
     */
    WindowStateProvider player;

    private final int channelIndex;

    /**
     * 1 while the play button is shown, 2 while a refresh, replay tip or error is shown, -1 after
     * the panel is hidden, and 0 before any panel call; onClick acts only on 1 and 2.
     */
    private int replayState;

    private ReplayActionListener clickListener;

    private final boolean enabled = true;

    /**
     * Gives the activity used by runOnUiThread in the timer tasks and the controls flag read when
     * a cover fade ends.
     */
    PlayerConfig coverParam;

    /**
     * Receives the channel index and either "BTN_TAG_REFRESH_PLAY" or "BTN_TAG_PLAY" from onClick.
     */
    public interface ReplayActionListener
    {
        void onReplayAction(final int channelIndex, final String tag);
    }

    /**
     * Every view is looked up by resource id under rootView; iv_replay must exist, since
     * setOnClickListener is called on the result.
     */
    public PlayCoverController(final View rootView, int channelIndex) {
        this.channelIndex = channelIndex;
        this.rootView = rootView;
        replayLayout = (LinearLayout) rootView
                .findViewById(PlayModuleResources.IdRes2.replay_layout);
        coverImage = (ImageView) rootView.findViewById(PlayModuleResources.IdRes2.cover);
        replayIcon = (ImageView) rootView.findViewById(PlayModuleResources.IdRes2.iv_replay);
        replayLayout = (LinearLayout) rootView.findViewById(PlayModuleResources.IdRes2.replay_layout);
        replayDescription = (TextView) rootView
                .findViewById(PlayModuleResources.IdRes2.tv_replay_description);
        waitingLayout = (LinearLayout) rootView
                .findViewById(PlayModuleResources.IdRes2.waiting_progress_layout);
        waitingLogo = (ImageView) rootView.findViewById(PlayModuleResources.IdRes2.waiting_logo);
        waitingProgressText = (TextView) rootView
                .findViewById(PlayModuleResources.IdRes2.waiting_progressbar);
        replayIcon.setOnClickListener(this);
        speedText = (TextView) rootView.findViewById(PlayModuleResources.IdRes2.tv_speed_tips);
        recordingText = (TextView) rootView.findViewById(PlayModuleResources.IdRes2.tv_recording);
        p2pText = (TextView) rootView.findViewById(PlayModuleResources.IdRes2.tv_live_p2p);
        // The root's tag is cleared because cancelAnimation treats an ObjectAnimator in the tag as
        // a running fade.
        getRootView().setTag(null);

    }

    public void setPlayer(WindowStateProvider player) {
        this.player = player;
    }

    // 清楚调试提示
    public void removeTipView() {
        // The tip lives in p2pText's parent, the same container showTipView adds it to, and it is
        // found by tipViewId.
        TextView textView = (TextView) ((ViewGroup) p2pText.getParent()).findViewById(tipViewId);
        if (textView == null)
        {
            return;
        }
        ((ViewGroup) p2pText.getParent()).removeView(textView);
    }

    public void showTipView(String tip) {
        // The tip appears only while debug logging is on; otherwise the call does nothing and an
        // existing tip stays.
        if (!LogUtils.debugEnabled)
        {
            return;
        }
        // Removing first keeps at most one view with tipViewId in the container.
        removeTipView();
        Context cx = ProviderLocator.getAppProvider().getAppContext();
        TextView textView = new TextView(cx);
        textView.setText(tip);
        textView.setTextColor(cx.getResources().getColor(PlayModuleResources.ColorRes.c10));
        textView.setAlpha(0.5f);
        textView.setId(tipViewId);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The margin is in raw pixels, not dp, so its visible size changes with screen density.
        layoutParams.topMargin = 40;
        textView.setLayoutParams(layoutParams);
        ((ViewGroup) p2pText.getParent()).addView(textView);
    }

    /**
     * Expects a "horizontal,vertical" pair such as "1,-1", which shows the left arrow at the left
     * edge and the up arrow at the top edge; a value other than "1" or "-1" leaves that axis
     * alone.
     */
    public void showPtzLimit(String ptzPositionInfo) {
        LogUtils.log("cacheLog ptzMove", "_", getClass().getSimpleName(), Thread.currentThread()
                .getId(), "showPtzLimit " + ptzPositionInfo);
        // split drops trailing empty parts, so "1," gives one element and is ignored along with
        // any string that lacks exactly two parts.
        String[] infos = ptzPositionInfo.split(",");
        if (infos == null || infos.length != 2)
        {
            return;
        }
        showPtzLimitImage(infos[0], true);
        showPtzLimitImage(infos[1], false);

    }

    private void showPtzLimitImage(String ptzPositionInfo, final boolean isHor) {
        // For the horizontal axis "1" maps to the left arrow at the left edge and "-1" to the
        // right arrow at the right edge; for the vertical axis "1" maps to the down arrow at the
        // bottom and "-1" to the up arrow at the top.
        if ("-1".equals(ptzPositionInfo) || "1".equals(ptzPositionInfo))
        {
            ImageView limitImage = (ImageView) findOrCreateImageView(isHor
                    ? ptzLimitHorId
                    : ptzLimitVerId);
            if ("1".equals(ptzPositionInfo))
            {
                limitImage.setImageResource(isHor ? PlayModuleResources.DrawableRes2.play_module_video_cloudstage_direction_limit_left
                        : PlayModuleResources.DrawableRes2.play_module_video_cloudstage_direction_limit_down);
            } else
            {
                limitImage.setImageResource(isHor ? PlayModuleResources.DrawableRes2.play_module_video_cloudstage_direction_limit_right
                        : PlayModuleResources.DrawableRes2.play_module_video_cloudstage_direction_limit_up);
            }
            limitImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // A horizontal arrow wraps its width and fills the height so it runs along a side
            // edge; a vertical arrow fills the width and runs along the top or bottom edge.
            FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(isHor
                    ? FrameLayout.LayoutParams.WRAP_CONTENT
                    : FrameLayout.LayoutParams.MATCH_PARENT, isHor
                    ? FrameLayout.LayoutParams.MATCH_PARENT
                    : FrameLayout.LayoutParams.WRAP_CONTENT);
            if ("1".equals(ptzPositionInfo))
            {
                mParams.gravity = isHor ? Gravity.LEFT : Gravity.BOTTOM;
            } else
            {
                mParams.gravity = isHor ? Gravity.RIGHT : Gravity.TOP;
            }
            limitImage.setLayoutParams(mParams);
            // The view comes from findOrCreateImageView, so a second report only makes the
            // existing arrow visible instead of adding a duplicate.
            showOrAddView(limitImage, isHor ? ptzLimitHorId : ptzLimitVerId);
            Runnable hideRun = createHideRunnable(isHor ? ptzLimitHorId : ptzLimitVerId);
            // Clearing the pending hide before posting again restarts the timer, so with reports
            // 500 ms apart the arrow disappears 1150 ms after the last one.
            limitImage.removeCallbacks(hideRun);
            p2pText.postDelayed(hideRun, PTZ_COVER_DURATION);
        }
    }

    /**
     * The runnable removes the view from the container rather than hiding it, so the next report
     * creates a fresh ImageView with that id.
     */
    private Runnable createHideRunnable(final int rid) {
        Runnable hideRun = pendingRunnables.get(rid);
        if (hideRun == null)
        {
            hideRun = new Runnable() {

                @Override
                public void run() {
                    removeViewById(rid);
                }
            };
            pendingRunnables.put(rid, hideRun);
        }
        return hideRun;
    }

    private void showOrAddView(View view, int rid) {
        // The check is by id, so a view already present with this id is shown again and the passed
        // instance is left unattached.
        View old = ((ViewGroup) p2pText.getParent()).findViewById(rid);
        if (old == null)
        {
            ((ViewGroup) p2pText.getParent()).addView(view);
        } else
        {
            old.setVisibility(View.VISIBLE);
        }
    }

    private void removeViewById(int rid) {
        View v = ((ViewGroup) p2pText.getParent()).findViewById(rid);
        if (v == null)
        {
            return;
        }
        ((ViewGroup) p2pText.getParent()).removeView(v);
    }

    private View findOrCreateImageView(int id) {
        // A view found by id is reused with its current image and layout, which the caller then
        // overwrites.
        ImageView imageView = (ImageView) ((ViewGroup) p2pText.getParent()).findViewById(id);
        if (imageView == null)
        {
            Context cx = p2pText.getContext();
            imageView = new ImageView(cx);
            imageView.setId(id);
        }
        return imageView;
    }

    /**
     * A null config is rejected here, although release sets the field back to null afterwards.
     */
    public void setConfig(PlayerConfig coverParam) {
        if (coverParam == null)
        {
            throw new IllegalArgumentException("CoverViewParamInfo must not be null");
        }

        this.coverParam = coverParam;
    }

    private int getChannelIndex() {
        return channelIndex;
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////
    // Cover Methods
    // ///////////////////////////////////////////////////////////////////////////////////////////////

    public void setClickListener(ReplayActionListener listener) {
        clickListener = listener;
    }

    /**
     * @brief 显示封面图片
     */
    @SuppressWarnings("deprecation")
    public void showCoverImage(int resId) {
        // Showing the cover hides the loading spinner and, if the layout has one, the
        // camera-closed panel; the replay panel is left as it is.
        coverImage.setVisibility(View.VISIBLE);
        coverImage.setImageDrawable(coverImage.getContext().getResources().getDrawable(resId));
        waitingLayout.setVisibility(View.GONE);
        LinearLayout cameraCloseLayout = (LinearLayout) rootView
                .findViewById(PlayModuleResources.IdRes2.ll_camera_close);
        if (cameraCloseLayout != null)
        {
            cameraCloseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @brief 显示回放提示
     */
    public void showReplayTip() {
        // Shows the replay icon with the replay tip on a tinted background and sets replayState to
        // 2, so a tap reports a refresh.
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon
                .setImageResource(PlayModuleResources.DrawableRes2.play_module_videotape_icon_replay);
        replayIcon.setVisibility(View.VISIBLE);
        replayDescription
                .setText(PlayModuleResources.StringRes2.play_module_media_play_replay_tip);
        replayDescription.setVisibility(View.VISIBLE);
        replayLayout.setBackgroundResource(PlayModuleResources.ColorRes.c40);
        coverImage.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        replayState = 2;
    }

    /**
     * Only a tag holding an ObjectAnimator counts; cancelling it runs the fade listener, which
     * hides the view, so callers must set visibility after this call.
     */
    private void cancelAnimation(View view) {
        if (view.getTag() instanceof ObjectAnimator)
        {
            ObjectAnimator animator = (ObjectAnimator) view.getTag();
            if (animator != null)
            {
                animator.cancel();
                view.setTag(null);
            }
        }

    }

    // 淡出视图
    private void fadeOutView(final View target) {
        // Fades alpha from 1 to 0 over 300 ms; the animator is kept in the view's tag so
        // cancelAnimation can stop it before the view is shown again.
        final ObjectAnimator objectAnimator = ObjectAnimator
                .ofFloat(target, "Alpha", 1f, 0f)
                .setDuration(300);
        objectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // The end and cancel handlers repeat the same logic, and Android calls both on
                // cancel, so the outcome is applied twice with the same result.
                PlaySourceInfo playInfo = player
                        .getPlaySource(PlayCoverController.this.getChannelIndex());
                boolean isPlayLocalOrCloudRecord = playInfo != null
                        && (playInfo instanceof LocalFileCamera
                                || playInfo instanceof CloudRecordCamera || playInfo instanceof DevRecordCamera);
                // Only the cover image can survive a fade, and only when the channel is paused,
                // controls are enabled and the source is a local file, cloud record or device
                // record, so a paused recording keeps its still frame.
                if (target.getId() == PlayModuleResources.IdRes2.cover
                        && PlayCoverController.this.player.getPlayState(PlayCoverController.this
                                .getChannelIndex()) == PlayState.PAUSE
                        && coverParam != null
                        && coverParam.getControlsEnabled()
                        && isPlayLocalOrCloudRecord)
                {
                    target.setAlpha(1f);
                    target.setVisibility(View.VISIBLE);
                    target.setTag(null);
                } else
                {
                    // Alpha goes back to 1 while the view is GONE, so a later plain
                    // setVisibility(VISIBLE) shows it fully opaque without running an animation.
                    target.setAlpha(1f);
                    target.setVisibility(View.GONE);
                    target.setTag(null);
                    if (target instanceof ImageView)
                    {
                        Drawable drawable = ((ImageView) target).getDrawable();
                        // A running AnimationDrawable, such as the spinner logo, is stopped once
                        // its view is gone.
                        if (drawable != null && drawable instanceof AnimationDrawable)
                        {
                            AnimationDrawable ad = (AnimationDrawable) drawable;
                            if (ad.isRunning())
                            {
                                ad.stop();
                            }
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                PlaySourceInfo playInfo = player
                        .getPlaySource(PlayCoverController.this.getChannelIndex());
                boolean isPlayLocalOrCloudRecord = playInfo != null
                        && (playInfo instanceof LocalFileCamera
                                || playInfo instanceof CloudRecordCamera || playInfo instanceof DevRecordCamera);
                if (target.getId() == PlayModuleResources.IdRes2.cover
                        && PlayCoverController.this.player.getPlayState(PlayCoverController.this
                                .getChannelIndex()) == PlayState.PAUSE
                        && coverParam != null
                        && coverParam.getControlsEnabled()
                        && isPlayLocalOrCloudRecord)
                {
                    target.setAlpha(1f);
                    target.setVisibility(View.VISIBLE);
                    target.setTag(null);
                } else
                {
                    target.setAlpha(1f);
                    target.setVisibility(View.GONE);
                    target.setTag(null);
                    if (target instanceof ImageView)
                    {
                        Drawable drawable = ((ImageView) target).getDrawable();
                        if (drawable != null && drawable instanceof AnimationDrawable)
                        {
                            AnimationDrawable ad = (AnimationDrawable) drawable;
                            if (ad.isRunning())
                            {
                                ad.stop();
                            }
                        }
                    }
                }
            }
        });
        target.setTag(objectAnimator);
        objectAnimator.start();
    }

    // 显示一级模块(显示在其他子视图的上面)
    public void showRootView() {
        // Any pending fade is cancelled first, because its listener would otherwise set the root
        // to GONE after this call made it visible.
        cancelAnimation(getRootView());
        getRootView().setVisibility(View.VISIBLE);
        getRootView().bringToFront(); // 将控件放到最顶层
    }

    /**
     * @brief 获取视频的一级视图， 用以隐藏与显示
     */
    private View getRootView() {
        return rootView;
    }

    public void hideSpeedTips() {
        // If speedText sits directly in layout_root only the label is hidden; otherwise its whole
        // wrapping parent is hidden.
        ViewGroup parentView = (ViewGroup) speedText.getParent();
        if (parentView.getId() == PlayModuleResources.IdRes2.layout_root)
        {
            speedText.setVisibility(View.GONE);
        } else
        {
            parentView.setVisibility(View.GONE);
        }
    }

    public void updateSpeedTips() {

        // The speed label shows only while the channel is playing or paused; any other state hides
        // it.
        PlayState tt = player.getPlayState(channelIndex);
        if (tt == PlayState.PLAYING || tt == PlayState.PAUSE)
        {

            ViewGroup parentView = (ViewGroup) speedText.getParent();
            if (parentView.getId() == PlayModuleResources.IdRes2.layout_root)
            {
                speedText.setVisibility(View.VISIBLE);
            } else
            {
                // Both are set visible in the wrapped case, because showWaiting hides speedText
                // itself while the parent may be visible.
                parentView.setVisibility(View.VISIBLE);
                speedText.setVisibility(View.VISIBLE);
            }
        } else
        {
            hideSpeedTips();
        }
    }

    public void hideRecordingText() {

        recordingText.setVisibility(View.GONE);
        recordingText.setText("");
    }

    public void showRecordingText() {
        recordingText.setVisibility(View.VISIBLE);
        // Shows the current recordTime at once, for example 65000 ms as "00:01:05", before the
        // next timer tick.
        recordingText.setText(formatDuration(recordTime));
    }

    // 隐藏片源类型
    public void hideP2pText() {
        p2pText.setVisibility(View.GONE);
        p2pText.setText("");
    }

    /**
     * Builds a debug label from forward type, protocol, encryption and stream suffix, for example
     * "MTS:RTSP:NO-ENCRYPT-play-0" for a live channel with stream type 0 and no P2P, HTTP or
     * encryption; a source that is not a CameraCommand leaves the label unchanged.
     */
    public void updateStreamInfo() {
        final int channel = getChannelIndex();
        // 视频没有播放则不显示
        if (player.getPlayState(channel) != PlayState.PLAYING)
        {
            hideP2pText();
            return;
        }
        if (!LogUtils.debugEnabled)
        {
            hideP2pText();
            return;
        }

        final PlaySourceInfo channelInfo = player.getPlaySource(channel);
        if (channelInfo instanceof CameraCommand)
        {
            String extent = "";
            if (channelInfo instanceof LCChannel)
            {
                // Only a live LCChannel gets a suffix: "-0" for stream type 0 and "-1" for any
                // other value.
                extent = ((LCChannel) channelInfo).getStreamType() == 0 ? "-0" : "-1";
            }
            // 通道正在进行语音对讲 显示P2P类型;否则，显示转发类
            String forwardType = player.isRunP2p(channel)
                    ? getP2pLinkText((DeviceCamera) channelInfo)
                    : "MTS:";
            String streamType = channelInfo.isHttpPlaySupport() == 1 ? "HTTPS:" : "RTSP:";
            String encryption = ((CameraCommand) channelInfo).isEncrypt()
                    ? "ENCRYPT-play"
                    : "NO-ENCRYPT-play";
            // A cloud record overrides all three parts, so it always reads
            // "MTS:HTTPS:ENCRYPT-play".
            if (channelInfo instanceof CloudRecordCamera)
            {
                // 云录像用的是https通道
                forwardType = "MTS:";
                streamType = "HTTPS:";
                encryption = "ENCRYPT-play";
            }
            showP2pText(forwardType + streamType + encryption + extent);
        }
    }

    private String getP2pLinkText(DeviceCamera cameraInfo) {
        // The SDK's link type for the device serial picks the prefix: -1 and 2 both give
        // "P2P_RELAY:", 0 gives "P2P_LOCAL:", 1 gives "P2P_P2P:" and any other value gives
        // "P2P_NULL:".
        int link = LCSDK_Login.getInstance().getP2PLinkType(cameraInfo.getDeviceSn());
        switch (link)
        {
            case -1:
                return "P2P_RELAY:";
            case 0:
                return "P2P_LOCAL:";
            case 1:
                return "P2P_P2P:";
            case 2:
                return "P2P_RELAY:";
            default:
                return "P2P_NULL:";
        }
    }

    private void showP2pText(String text) {
        p2pText.setVisibility(View.VISIBLE);
        p2pText.setAlpha(0.5f);
        p2pText.setText(text);
    }

    public void showWaiting() {
        // Cancelling first matters: the fade's cancel callback sets the layout GONE, and the
        // setVisibility below then overrides it.
        cancelAnimation(waitingLayout);
        waitingLayout.setVisibility(View.VISIBLE);
        waitingLayout.bringToFront();
        ((AnimationDrawable) waitingLogo.getDrawable()).start();
        // 百分比显示
        progress = 0;
        waitingProgressText.setText("0%");
        // Removing before posting keeps only one progress chain running even if showWaiting is
        // called again while loading.
        waitingProgressText.removeCallbacks(progressTask);
        waitingProgressText.post(progressTask);
        replayLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        speedText.setVisibility(View.GONE);
    }

    public void hideWaiting() {

        // The spinner animation is stopped by the fade's end handler; removing the callbacks stops
        // the percentage from rising.
        fadeOutView(waitingLayout);
        waitingProgressText.removeCallbacks(progressTask);
    }

    public void hideCover() {
        // Depending on play state and source, the fade may leave the cover visible.
        fadeOutView(coverImage);
    }

    /**
     * 设置各view大小
     */
    public void applyLayoutSize(boolean nowIsMax) {
        // true applies the larger 14sp text with no extra padding; false applies 12sp text with dp
        // paddings for a small window.
        applyWaitingSize(nowIsMax);
        applyReplaySize(nowIsMax);
    }

    private int dpToPx(float dp) {
        float scale = rootView.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 15 dp at density 1.5 is 22.5 +
        // 0.5, giving 23 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 加载过程的大小设置
     */
    private void applyWaitingSize(boolean nowIsMax) {
        if (nowIsMax)
        {
            waitingLogo.setPadding(0, 0, 0, 0);
            waitingProgressText.setPadding(0, 0, 0, 0);
            waitingProgressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else
        {
            // In a small window the logo is pushed down 20 dp and the percentage lifted 15 dp from
            // the bottom.
            waitingLogo.setPadding(0, dpToPx(20.0f), 0, 0);
            waitingProgressText.setPadding(0, 0, 0, (dpToPx(15.0f)));
            waitingProgressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    /**
     * 重新播放的大小设置
     */
    private void applyReplaySize(boolean nowIsMax) {
        // 重播界面
        LinearLayout cameraCloseLayout = (LinearLayout) rootView
                .findViewById(PlayModuleResources.IdRes2.ll_camera_close);
        // The camera-closed panel and its children may be absent from the layout, so each is
        // null-checked before resizing.
        if (nowIsMax)
        {
            replayIcon.setPadding(0, 0, 0, 0);
            replayDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            speedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            if (cameraCloseLayout != null)
            {
                ImageView cameraCloseIcon = (ImageView) cameraCloseLayout
                        .findViewById(PlayModuleResources.IdRes2.iv_camera_close);
                if (cameraCloseIcon != null)
                {
                    cameraCloseIcon.setPadding(0, 0, 0, 0);
                }
                TextView cameraCloseTv = (TextView) cameraCloseLayout
                        .findViewById(PlayModuleResources.IdRes2.tv_camera_close);
                if (cameraCloseTv != null)
                {
                    cameraCloseTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            }
            p2pText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else
        {
            replayIcon.setPadding(0, dpToPx(15.0f), 0, 0);
            replayDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            speedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if (cameraCloseLayout != null)
            {
                ImageView cameraCloseIcon = (ImageView) cameraCloseLayout
                        .findViewById(PlayModuleResources.IdRes2.iv_camera_close);
                if (cameraCloseIcon != null)
                {
                    cameraCloseIcon.setPadding(0, dpToPx(15.0f), 0, 0);
                }
                TextView cameraCloseTv = (TextView) cameraCloseLayout
                        .findViewById(PlayModuleResources.IdRes2.tv_camera_close);
                if (cameraCloseTv != null)
                {
                    cameraCloseTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
            }
            p2pText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    /**
     * Same panel as an error but with the generic replay description, and replayState is set to 2
     * so a tap reports a refresh.
     */
    public void showReplayRefresh() {
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon
                .setImageResource(PlayModuleResources.DrawableRes2.play_module_videotape_icon_refresh);
        replayIcon.setVisibility(View.VISIBLE);
        replayDescription
                .setText(PlayModuleResources.StringRes2.play_module_video_replay_description);
        replayLayout.setBackgroundResource(PlayModuleResources.ColorRes.c40);
        replayDescription.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        replayState = 2;
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Internal Data
    //
    // //////////////////////////////////////////////////////////////////////////////////////////////

    CoverTask progressTask = new ProgressCountTask(this, "countProgress");

    /** 当前进度 */
    int progress = 0;

    /**
     * Resets the count and removes a pending tick, without touching the label or the waiting
     * layout.
     */
    public void stopProgress() {
        progress = 0;
        waitingProgressText.removeCallbacks(progressTask);
    }

    // //////////////////////////////////////////////////////////////////////
    //
    // Video Replay Processing
    //
    // //////////////////////////////////////////////////////////////////////

    public void showReplayError(final String error, final int errCode) {
        int errStrRes = PlayModuleResources.StringRes2.play_module_video_replay_description;
        if ((errCode == 0 && TextUtils.equals(error, "101"))
                || (errCode == 5 && TextUtils.equals(error, "503006")))
        {
            // 用户被限流
            errStrRes = PlayModuleResources.StringRes2.play_module_video_play_error_stream_limit;

        } else if (errCode == 3)
        {
            try
            {
                // 具体的错误码
                int errorIntCode = Integer.valueOf(error);
                errStrRes = ProviderLocator.getAppProvider().getErrorTip(errorIntCode);
            } catch (NumberFormatException e)
            {
            }
        }else if(errCode==0&& TextUtils.equals(error, "12"))
        {
            errStrRes=PlayModuleResources.StringRes2.play_module_live_play_over;
        }
        else if(errCode==99 && TextUtils.equals(error, "13031"))
        {
        	//用于设备锁定
        	errStrRes=PlayModuleResources.StringRes2.mobile_common_bec_device_locked;
        }

        replayLayout.setVisibility(View.VISIBLE);
        replayIcon
                .setImageResource(PlayModuleResources.DrawableRes2.play_module_videotape_icon_refresh);
        replayIcon.setVisibility(View.VISIBLE);
        // A resource id of 0 gives an empty description instead of a getString call with id 0,
        // which would throw.
        String errStr = errStrRes == 0 ? "" : replayDescription.getResources().getString(errStrRes);
        replayDescription.setText(errStr);
        replayDescription.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        // The progress chain is stopped because the waiting layout is hidden below without a fade.
        waitingProgressText.removeCallbacks(progressTask);
        replayState = 2;
    }

    // 隐藏重试等
    public void hideReplay() {
        replayLayout.setVisibility(View.GONE);
        // With state -1 taps on the icon are ignored until another panel sets it again.
        replayState = -1;
    }

    public void showReplayPlay() {
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(PlayModuleResources.DrawableRes2.play_module_video_icon_play);
        replayIcon.setVisibility(View.VISIBLE);
        // The play button shows on a transparent background with no description, and replayState 1
        // makes a tap report "BTN_TAG_PLAY".
        replayLayout.setBackgroundResource(PlayModuleResources.ColorRes.play_module_transparent);
        replayDescription.setVisibility(View.GONE);
        replayState = 1;
    }

    @Override
    public void onClick(View view) {
        // Nothing is reported without a listener; states other than 1 and 2 are ignored.
        if (view.getId() == PlayModuleResources.IdRes2.iv_replay && clickListener != null)
        {
            if (replayState == 2)
            {
                if (clickListener != null)
                {
                    clickListener.onReplayAction(getChannelIndex(), "BTN_TAG_REFRESH_PLAY"); // 重新播放
                }
            } else if (replayState == 1)
            {
                clickListener.onReplayAction(getChannelIndex(), "BTN_TAG_PLAY"); // 点击播放
            }
        }
    }

    public void hideCloudPlaybackTipView() {
        replayLayout.setVisibility(View.GONE);
        replayDescription.setVisibility(View.GONE);
        replayState = -1;
        // Flow timing for "p2pLive" starts only if the channel is running over P2P when the tip is
        // dismissed.
        if (player.isRunP2p(getChannelIndex()))
        {
            PlayModuleUtils.startFlowTiming(player, getChannelIndex(),
                    "p2pLive");
        }
    }

    /**
     * Reports the flow for "p2pLive" and then sends a stop event only if the source carries a
     * start request id under the key "AndroidPlayStart"; the source must be an LCPlaySource.
     */
    public void reportPlayStop() {
        PlaySourceInfo playInfo = player.getPlaySource(getChannelIndex());
        // ==========================add live log==========================
        PlayModuleUtils.reportFlow(player, getChannelIndex(),
                "p2pLive", "rtsp");
        // ==========================add live log==========================

        LCPlaySource pi = (LCPlaySource) playInfo;
        String start = pi.getStringProperty(AndroidPlayStart.class.getSimpleName());
        if (!TextUtils.isEmpty(start))
        {
            AndroidPlayStop stop = new AndroidPlayStop();
            stop.requestid = start;
            stop.time = System.currentTimeMillis();
            stop.channelInfo = playInfo;

            // Property keys are the simple class name plus a suffix, for example
            // "AndroidPlayStart" plus "totalTime", and a stored value must be a Long or the cast
            // throws.
            Serializable time = pi.getSerializableProperty(AndroidPlayStart.class.getSimpleName()
                    + "totalTime");
            stop.cost = time == null ? 0 : (Long) time;

            Serializable firstFrameCost = pi.getSerializableProperty(AndroidPlayStart.class
                    .getSimpleName() + "costOfFirstDataToIFrame");
            stop.costOfFirstDataToIFrame = firstFrameCost == null ? 0 : (Long) firstFrameCost;
            stop.res = pi.getStringProperty(AndroidPlayerResult.class.getSimpleName());
            // No recorded player result means playback stopped before it began, so the event
            // carries "true" and the result "fail".
            stop.stopBeforePlayBegin = stop.res == null
                    ? "true"
                    : "false";
            stop.res = stop.res == null ? "fail" : stop.res;
            EventReporter.report(EventBean.EventType.AndroidPlayStop.type, stop.toString());
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // Speed Processing
    // ///////////////////////////////////////////////////////////////////////

    /** 数据接收字节 */
    long receivedBytes;

    long lastReceivedBytes;

    /**
     * Average KB/s over the sample window, written by SpeedTask and formatted by SpeedUpdateTask.
     */
    float speedKbps;

    /** 采样数量 */
    final int sampleCount = 4;

    /**
     * Sliding window of per-second byte counts, oldest at index 0 and newest at the last index.
     */
    final long[] speedSamples = new long[sampleCount];

    /**
     * Non-null exactly while the speed timer runs; startSpeedTimer uses it to avoid a second chain
     * and SpeedTask reposts only while it is set.
     */
    CoverTask speedTask;

    public void onDataReceived(int len) {
        // Every byte counts toward the speed; only device-record and live sources also add to the
        // flow totals, under "p2pRecord" and "p2pLive".
        receivedBytes += len;

        PlaySourceInfo currentSourceInfo = player.getPlaySource(getChannelIndex());
        boolean isPlayDevRecord = currentSourceInfo != null && currentSourceInfo instanceof DevRecordCamera;
        boolean isPlayLive = currentSourceInfo != null && currentSourceInfo instanceof LCChannel;
        if (isPlayDevRecord)
        {
            PlayModuleUtils.accumulateFlowLength("p2pRecord",
                    getChannelIndex(), player, len);
        } else if (isPlayLive)
        {
            PlayModuleUtils.accumulateFlowLength("p2pLive",
                    getChannelIndex(), player, len);
        }
    }

    /**
     * Inner abstract Runnable, so subclasses in other files build it with controller.super(name);
     * after cancel, run does nothing, and since cancel cannot be undone a stopped task is replaced
     * rather than restarted.
     */
    abstract class CoverTask implements Runnable {

        private String taskName = "";

        private boolean cancelled = false;

        /**
         * @param name 任务名称
         */
        CoverTask(String name) {
            taskName = name;
        }

        @Override
        public void run() {
            if (cancelled)
            {
                return;
            }
            doTick();
        }

        void cancel() {
            cancelled = true;
        }

        abstract void doTick();
    }

    public void startSpeedTimer() {

        // A second call while a task exists does nothing; the first tick runs as soon as the
        // handler gets to it and SpeedTask reposts every 1000 ms.
        if (speedTask == null)
        {
            speedTask = new SpeedTask(this, "staticsTimer");
            if (speedText != null)
            {
                speedText.post(speedTask);
            }

        }
    }

    public void stopSpeedTimer() {
        if (speedText != null)
        {
            // Removing pending posts and cancelling covers both a queued tick and one already
            // being dispatched, and nulling the field stops SpeedTask from reposting.
            speedText.removeCallbacks(speedTask);
        }
        if (speedTask != null)
        {
            speedTask.cancel();
            speedTask = null;
        }

        receivedBytes = 0;
        // All four samples are zeroed so a restarted timer does not average stale bytes.
        speedSamples[0] = speedSamples[1] = speedSamples[2] = speedSamples[3] = 0;
        speedKbps = 0;

        if (speedText != null)
        {
            speedText.setText("");
        }
    }

    /**
     * Non-null exactly while the record timer runs; RecordTimerTask reposts only while it is set.
     */
    CoverTask recordTimerTask;

    // ///////////////////////////////////////////////////////////////////////
    // Video Record Processing
    // ///////////////////////////////////////////////////////////////////////

    long recordTime = 0;

    public void startRecordTimer() {

        // A second call while recording does nothing, so the elapsed time is not reset
        // mid-recording.
        if (recordTimerTask == null)
        {
            recordTime = 0;

            recordTimerTask = new RecordTimerTask(this, "RecordingTimer");
            if (recordingText != null)
            {
                recordingText.post(recordTimerTask);
            }

        }
    }

    /**
     * Drops whole days and splits the rest into zero-padded h:m:s, truncating milliseconds:
     * 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, so "01:02:05", and 90,061,000 ms (one
     * day plus 3,661,000) gives "01:01:01".
     */
    static String formatDuration(long duration) {

        final long DAY = 24 * 60 * 60 * 1000;
        duration -= duration / DAY * DAY;

        final long HOUR = 60 * 60 * 1000;
        long hour = duration / HOUR;
        duration -= hour * HOUR;

        final long MIN = 60 * 1000;
        long min = duration / MIN;
        duration -= min * MIN;

        final long SEC = 1000;
        long sec = duration / SEC;

        String str = (((hour < 10) ? "0" : "") + hour + ":");
        str += (((min < 10) ? "0" : "") + min + ":");
        str += (((sec < 10) ? "0" : "") + sec);
        return str;
    }

    public void stopRecordTimer() {
        if (recordingText != null)
        {
            // Same stop sequence as the speed timer, so an in-flight tick neither reposts nor
            // updates after this.
            recordingText.removeCallbacks(recordTimerTask);
        }
        if (recordTimerTask != null)
        {
            recordTimerTask.cancel();
            recordTimerTask = null;
        }
        recordTime = 0;
        if (recordingText != null)
        {
            recordingText.setText("");
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // Resource Release
    // ///////////////////////////////////////////////////////////////////////

    public void release() {
        // The image loader is stopped only when the app provider reports app type 1.
        if (ProviderLocator.getAppProvider().getAppType() == 1)
        {
            ImageLoader.getInstance().stop();
        }
        // After this block waitingProgressText and progressTask are null, so showWaiting and the
        // other waiting methods cannot be used after release.
        if (waitingProgressText != null)
        {
            if (progressTask != null)
            {
                progressTask.cancel();
            }
            waitingProgressText.removeCallbacks(progressTask);
            progressTask = null;
            waitingProgressText = null;
        }
        // The UI update tasks are cancelled before the activity is detached, so a runOnUiThread
        // post already queued does nothing.
        if (coverParam != null && coverParam.getActivity() != null)
        {
            if (speedUpdateTask != null)
            {
                speedUpdateTask.cancel();
            }
            if (recordUpdateTask != null)
            {
                recordUpdateTask.cancel();
            }
            speedUpdateTask = null;
            recordUpdateTask = null;

            coverParam.setActivity(null);
            coverParam = null;
        }
        // The timers are stopped after the config is cleared; their tasks then find no activity to
        // post UI updates to.
        stopSpeedTimer();
        stopRecordTimer();
        clickListener = null;
        rootView = null;
        coverParam = null;
        pendingRunnables.clear();
    }

    /** 无录像提示 */
    public void showNoRecordHint() {
        // Shows only the no-record text with the icon hidden, and leaves replayState unchanged,
        // which matters little since the hidden icon takes no taps.
        replayLayout.setBackgroundResource(PlayModuleResources.ColorRes.c40);
        replayDescription
                .setText(PlayModuleResources.StringRes2.play_module_media_play_no_record_here);
        replayDescription.setVisibility(View.VISIBLE);
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
    }

    /**
     * Created once by SpeedTask and reused every tick through the activity's runOnUiThread;
     * release cancels it.
     */
    CoverTask speedUpdateTask;

    /**
     * Created once by RecordTimerTask and reused every tick through the activity's runOnUiThread;
     * release cancels it.
     */
    CoverTask recordUpdateTask;

}
