/*
 * Drives the overlay layer drawn over one player window: the cover image, a waiting spinner with a
 * simulated percentage, the replay, error, lock and play prompts, the offline and camera-closed
 * panels, and labels that appear only in debug builds. Public show and hide methods switch the
 * visibility of child views that the constructor looks up once from the given root view. Several
 * of them also store a viewState code, and onClick reads that code to decide which CoverListener
 * callback a tap on the replay icon fires. Timers built on the inner CoverTimer class re-post
 * themselves on views to drive the progress text, a four-second rolling speed average fed by
 * addTraffic, and a recording clock. setPlayer and setParamInfo must run before methods that query
 * play state, source or activity, and release cancels the timers and drops the listeners, root
 * view and config.
 */
package com.mm.android.playmodule.cover;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.WindowStateProvider;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.DeviceCamera;
import com.lorreno.videoview.command.DevRecordCamera;
import com.lorreno.videoview.command.LocalFileCamera;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayStart;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayStop;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayerResult;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import com.mm.android.router.common.FileDecodingImageDecoder;

/**
 * Acts as the click listener for the offline help text, camera-close icon, replay icon, check
 * button and check image, which the constructor registers, so every tap is routed through onClick.
 */
public class CoverView implements View.OnClickListener {
    private final boolean enabled = true;
    /**
     * Fixed view id given to the runtime-added talk-mode label, so removeP2pTag and applyTextSize
     * can find it with findViewById in p2pTip's parent.
     */
    private final int p2pTagId = 305419879;
    /**
     * Fixed view id given to the debug tip label, so removeTipView can locate and replace it.
     */
    private final int tipId = 305419896;
    /**
     * Ids for the two PTZ limit bars; showPtzLimitIcon uses ptzLimitHorId when isVertical is true
     * and ptzLimitVerId when it is false.
     */
    private final int ptzLimitHorId = PlayModuleResources.IdRes2.cover_view_ptz_limit_hor;
    private final int ptzLimitVerId = PlayModuleResources.IdRes2.cover_view_ptz_limit_ver;
    /**
     * One hide Runnable per overlay id, built lazily by ptzHideTask, so the same instance can be
     * taken out of the callback queue and posted again; release clears it.
     */
    private ConcurrentHashMap<Integer, Runnable> overlayRunnables = new ConcurrentHashMap<>();
    private CoverListener coverListener;
    private PtzListener ptzListener;
    private final LinearLayout closeLayout;
    private LinearLayout replayLayout;
    private final ImageView coverView;
    private final ImageView replayIcon;
    private final TextView replayDesc;
    private final View offlineLayout;
    private final TextView offlineTips;
    private final TextView offlineHelp;
    private final TextView commonTips;
    private final LinearLayout waitingLayout;
    private final ImageView waitingLogo;
    TextView waitingProgress;
    private final ImageView blurCover;
    private final ImageView checkImage;
    private final LinearLayout checkLayout;
    private final TextView generatingTip;
    private final Button checkButton;
    final TextView speedTip;
    final TextView recordingTip;
    private final TextView shareTimeTip;
    private final TextView p2pTip;
    private final ImageView yuntaiView;
    /**
     * Codes stored by the show methods and read by onClick: 1 after showPlayButton, 2 after
     * showReplayState, showReplayRefresh or showErrorTip, 3 after showLock, 5 after
     * showPasswordLocked, and -1 after hideReplay, hideReplayLayout or resetOnStop. The initial 0
     * matches no onClick branch.
     */
    private int viewState;
    /**
     * Window index passed to every player query and to every listener callback.
     */
    private final int channelIndex;
    private View rootView;
    /**
     * Both option sets show the same placeholder while loading, for an empty uri and on failure,
     * and cache in memory and on disk; the loaders pick the full one when paramInfo.getMuted() is
     * true and the big one otherwise.
     */
    private final DisplayImageOptions defaultOptionsBig;
    private final DisplayImageOptions defaultOptionsFull;
    /**
     * Set through setParamInfo; reads guard against null because release clears it.
     */
    PlayerConfig paramInfo;
    /**
     * Simulated waiting percentage, kept between 0 and 99 by progressTimer.
     */
    private int progress = 0;
    /**
     * Each tick either counts the wake-up seconds down or adds a random step of 0 to 9 to
     * progress, then re-posts itself on waitingProgress. The delay is 1 s per countdown step, or
     * the step size times 100 ms. The chain ends when progress reaches 99, or when waitingProgress
     * is null after release.
     */
    CoverTimer progressTimer = new CoverTimer("countProgress") {
        @Override
        public void tick() {
            // while the device wakes up, a seconds countdown is shown instead of the progress
            if (countdown > 0) {
                // If waitingProgress is null the countdown neither decrements nor re-posts, so the
                // chain stops. With countdown 5 the texts run 5s down to 1s, one per second, and
                // the sixth tick falls through to the percentage branch.
                if (waitingProgress != null) {
                    waitingProgress.setText(waitingProgress.getResources().getString(PlayModuleResources.StringRes2.common_device_waking_up) + countdown+"s");
                    countdown--;
                    waitingProgress.postDelayed(progressTimer, 1000);
                }
                return;
            }
            // Once capped, the tick re-writes 99% and posts nothing more, so the number stays at
            // 99 until showWaiting or showWaitingWithCountdown restarts it.
            if (progress >= 99) {
                progress = 99;
                if (waitingProgress != null) {
                    waitingProgress.setText("99%");
                }
                return;
            }
            // A value in [0, 10); its whole part is both the increment and the delay factor.
            double curTime = Math.random()*10;
            progress += (int)curTime;
            // Example: progress 95 and curTime 7.3 give 102, which is clamped to 99 and ends the
            // chain without a further post.
            if (progress >= 99) {
                progress = 99;
                if (waitingProgress != null) {
                    waitingProgress.setText("99%");
                }
            } else {
                if (waitingProgress != null) {
                    waitingProgress.setText(progress + "%");
                }
                if (waitingProgress != null) {
                    // The cast applies to curTime before the multiplication, so 6.7 gives a 600 ms
                    // delay and any value below 1 adds nothing and re-posts at once.
                    waitingProgress.postDelayed(progressTimer, (int) curTime * 100);
                }
            }
        }
    };
    /**
     * Seconds of wake-up countdown left; showWaiting sets it to 0, and showWaitingWithCountdown
     * sets it to 5 or 0 before the first tick.
     */
    private int countdown = 5;
    /**
     * Runs on the UI thread through the activity and writes speedKbps into speedTip; created once
     * by the statics tick and reused.
     */
    CoverTimer speedUpdater;
    /**
     * Runs on the UI thread through the activity, writes the recording clock and advances
     * recordSeconds; created once by the record tick.
     */
    CoverTimer recordUpdater;
    /**
     * Non-null while the speed sampling chain is running; startStaticsTimer does nothing while it
     * exists.
     */
    CoverTimer staticsTimer;
    /**
     * Non-null while the recording clock is running; startRecordTimer does nothing while it
     * exists.
     */
    CoverTimer recordTimer;
    /**
     * Sizes trafficSamples; the statics tick uses the matching literals 4 and 3 instead of this
     * field.
     */
    final int sampleCount = 4;
    /**
     * Bytes added by addTraffic since the last stopStaticsTimer.
     */
    long trafficTotal = 0L;
    /**
     * trafficTotal as it was at the previous statics tick, so the difference gives the bytes of
     * the last second.
     */
    long lastTraffic = 0L;
    /**
     * Average of the four samples in KB per second, clamped at zero.
     */
    float speedKbps = 0.0F;
    /**
     * Holds elapsed milliseconds, not seconds: the record updater adds 1000 per tick, and
     * formatDuration reads it as milliseconds.
     */
    long recordSeconds = 0L;
    /**
     * Per-second byte counts with the oldest at index 0 and the newest at index 3.
     */
    final long[] trafficSamples = new long[sampleCount];
    /**
     * Source of play state, play source, P2P status and window-activity queries; most methods
     * dereference it without a null check.
     */
    WindowStateProvider player;

    public void setPlayer(WindowStateProvider player) {
        this.player = player;
    }

    /**
     * Does nothing when no talk-mode label is present.
     */
    public void removeP2pTag() {
        TextView tagView = (TextView) ((ViewGroup) this.p2pTip.getParent()).findViewById(p2pTagId);
        if (tagView == null) {
            return;
        }

        ((ViewGroup) this.p2pTip.getParent()).removeView(tagView);
    }

    /**
     * Removing the earlier tag first keeps at most one view with p2pTagId in p2pTip's parent.
     */
    public void showP2pTag(boolean isP2p) {
        this.removeP2pTag();
        // Uses the application context from the provider rather than the view's own context.
        Context context = ProviderLocator.getAppProvider().getAppContext();
        TextView tagView = new TextView(context);
        // isP2p true gives the label "P2P-talk"; false gives "MTS-talk".
        String text = isP2p ? "P2P-talk" : "MTS-talk";
        tagView.setText(text);
        tagView.setTextColor(context.getResources().getColor(PlayModuleResources.ColorRes.c30));
        tagView.setId(this.p2pTagId);
        tagView.setAlpha(0.5F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top-left gravity only takes effect when p2pTip's parent is a FrameLayout, which is what
        // these layout params assume.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        tagView.setLayoutParams(params);
        ((ViewGroup) this.p2pTip.getParent()).addView(tagView);
    }

    /**
     * Same lookup-and-remove pattern as removeP2pTag, keyed by tipId.
     */
    public void removeTipView() {
        TextView tipView = (TextView) ((ViewGroup) this.p2pTip.getParent()).findViewById(tipId);
        if (tipView == null) {
            return;
        } else {
            ((ViewGroup) this.p2pTip.getParent()).removeView(tipView);
        }
    }

    public void showTipView(String text) {
        // Outside debug builds the call returns at once, leaving any tip shown earlier in place.
        if (!LogUtils.isDebug) {
            return;
        }
        this.removeTipView();
        Context context = ProviderLocator.getAppProvider().getAppContext();
        TextView tipView = new TextView(context);
        tipView.setText(text);
        tipView.setTextColor(context.getResources().getColor(PlayModuleResources.ColorRes.c10));
        tipView.setAlpha(0.5F);
        tipView.setId(tipId);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // The 40 px offset (raw pixels, not dp) keeps it below the talk-mode label, which uses the
        // same top-left gravity with no margin.
        params.topMargin = 40;
        tipView.setLayoutParams(params);
        ((ViewGroup) this.p2pTip.getParent()).addView(tipView);
    }

    /**
     * The layout must contain the offline help, camera-close layout, replay icon, check button and
     * check image, because they are dereferenced right away; the camera-close icon inside it is
     * optional.
     */
    public CoverView(View view, int channelIndex) {
        this.channelIndex = channelIndex;
        this.rootView = view;
        this.yuntaiView = view.findViewById(PlayModuleResources.IdRes2.yuntai_iv);
        this.closeLayout = view.findViewById(PlayModuleResources.IdRes2.ll_camera_close);
        this.replayLayout = view.findViewById(PlayModuleResources.IdRes2.replay_layout);
        this.coverView = view.findViewById(PlayModuleResources.IdRes2.cover);
        this.replayIcon = view.findViewById(PlayModuleResources.IdRes2.iv_replay);
        this.replayLayout = view.findViewById(PlayModuleResources.IdRes2.replay_layout);
        this.replayDesc = view.findViewById(PlayModuleResources.IdRes2.tv_replay_description);
        this.offlineLayout = view.findViewById(PlayModuleResources.IdRes2.rl_offline_layout);
        this.offlineTips = view.findViewById(PlayModuleResources.IdRes2.tv_offline_tips);
        this.offlineHelp = view.findViewById(PlayModuleResources.IdRes2.tv_offline_help);
        this.offlineHelp.setOnClickListener(this);
        this.commonTips = view.findViewById(PlayModuleResources.IdRes2.tv_common_tips);
        this.waitingLayout = view.findViewById(PlayModuleResources.IdRes2.waiting_progress_layout);
        this.waitingLogo = view.findViewById(PlayModuleResources.IdRes2.waiting_logo);
        this.waitingProgress = view.findViewById(PlayModuleResources.IdRes2.waiting_progressbar);
        this.blurCover = view.findViewById(PlayModuleResources.IdRes2.iv_blur_cover);
        this.checkImage = view.findViewById(PlayModuleResources.IdRes2.iv_image_check);
        this.checkLayout = view.findViewById(PlayModuleResources.IdRes2.check_preview_layout);
        this.generatingTip = view.findViewById(PlayModuleResources.IdRes2.tv_generating);
        this.checkButton = view.findViewById(PlayModuleResources.IdRes2.btn_check_preview);
        View closeButton = this.closeLayout.findViewById(PlayModuleResources.IdRes2.iv_camera_close);

        // Only a close icon that exists is wired to onClick.
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        this.replayIcon.setOnClickListener(this);
        this.checkButton.setOnClickListener(this);
        this.checkImage.setOnClickListener(this);
        this.speedTip = (TextView) view.findViewById(PlayModuleResources.IdRes2.tv_speed_tips);
        this.recordingTip = (TextView) view.findViewById(PlayModuleResources.IdRes2.tv_recording);
        this.shareTimeTip = (TextView) view.findViewById(PlayModuleResources.IdRes2.tv_live_share_time);
        this.p2pTip = (TextView) view.findViewById(PlayModuleResources.IdRes2.tv_live_p2p);
        // The two option sets differ only in the placeholder drawable; EXIF orientation is applied
        // to decoded images.
        this.defaultOptionsBig = new DisplayImageOptions.Builder().showImageOnLoading(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big).showImageForEmptyUri(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big).showImageOnFail(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        this.defaultOptionsFull = new DisplayImageOptions.Builder().showImageOnLoading(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_full).showImageForEmptyUri(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_full).showImageOnFail(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_full).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        // stopAnimator treats a view's tag as its running fade animator, so the root starts with
        // no tag.
        this.getRootView().setTag(null);
    }

    public void showPtzMoveIcon(String action) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) yuntaiView.getLayoutParams();
        if (params == null) {
            return;
        }
        // Layout params are only re-applied when the gravity differs, which avoids a relayout on
        // every call.
        if (Gravity.CENTER != params.gravity) {
            params.gravity = Gravity.CENTER;
            yuntaiView.setLayoutParams(params);
        }
        yuntaiView.setImageResource(action == "small" ? PlayModuleResources.DrawableRes2.play_module_yuntai_pinch : PlayModuleResources.DrawableRes2.play_module_yuntai_spread);
        yuntaiView.setVisibility(View.VISIBLE);
        // Each call posts its own hide task, which hides the icon 800 ms later.
        yuntaiView.postDelayed(new Runnable() {
            public void run() {
                yuntaiView.setVisibility(View.GONE);
            }
        }, 800);

    }

    /**
     * limitParam holds two comma-separated values: the first drives the isVertical=true bar and
     * the second the other bar. Each value must be "1" or "-1" to show a bar. Example: "1,-1"
     * shows the left-edge bar and the top-edge bar, and "0,1" shows only the bottom-edge bar.
     */
    public void showPtzLimit(String limitParam) {
        LogUtils.log("cacheLog ptzMove", "_", this.getClass().getSimpleName(), Thread.currentThread().getId(), "showPtzLimit " + limitParam);
        String[] params = limitParam.split(",");
        // String.split drops trailing empty strings, so "1," yields one field and is ignored like
        // "1" or "1,0,1".
        if (params == null || params.length != 2) {
            return;
        }

        showPtzLimitIcon(params[0], true);
        showPtzLimitIcon(params[1], false);
    }

    private void showPtzLimitIcon(String limit, boolean isVertical) {
        // Any other value, including "0", leaves an existing bar and its pending hide untouched.
        if (!"-1".equals(limit) && !"1".equals(limit)) {
            return;
        }

        // Reuses a bar already attached under that id, so repeated limit reports do not stack
        // views.
        ImageView iv_ptz_limit = (ImageView) findOrCreateOverlay(isVertical ? ptzLimitHorId : ptzLimitVerId);
        // Mapping: with isVertical true, "1" gives the left-limit image and "-1" the right-limit
        // image; with isVertical false, "1" gives the down-limit image and "-1" the up-limit
        // image.
        iv_ptz_limit.setImageResource("1".equals(limit) ? (isVertical ? PlayModuleResources.DrawableRes2.play_module_video_cloudstage_direction_limit_left : PlayModuleResources.DrawableRes2.play_module_video_cloudstage_direction_limit_down) : isVertical ? PlayModuleResources.DrawableRes2.play_module_video_cloudstage_direction_limit_right : PlayModuleResources.DrawableRes2.play_module_video_cloudstage_direction_limit_up);
        iv_ptz_limit.setScaleType(ImageView.ScaleType.FIT_XY);
        // An isVertical bar is full height and content width; the other is full width and content
        // height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(isVertical ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT, isVertical ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT);
        // Gravity follows the image chosen above: LEFT or RIGHT for isVertical, BOTTOM or TOP
        // otherwise.
        params.gravity = "1".equals(limit)
                ? (isVertical ? Gravity.LEFT : Gravity.BOTTOM)
                : (isVertical ? Gravity.RIGHT : Gravity.TOP);
        iv_ptz_limit.setLayoutParams(params);

        // The layout params set above also reach a bar that is already attached, because
        // findOrCreateOverlay returned that same view.
        addOverlayView(iv_ptz_limit, isVertical ? ptzLimitHorId : ptzLimitVerId);
        // The cached per-id task is reused so a pending hide can be cancelled before a new one is
        // posted.
        Runnable runnable = ptzHideTask(isVertical ? ptzLimitHorId : ptzLimitVerId);
        iv_ptz_limit.removeCallbacks(runnable);
        // The bar is removed from the parent 1150 ms later by removeOverlayView.
        p2pTip.postDelayed(runnable, 1150);
        return;
    }

    /**
     * Creates the hide task for an id on first use and caches it in overlayRunnables.
     */
    private Runnable ptzHideTask(final int id) {
        Runnable task = overlayRunnables.get(id);
        if (task == null) {
            task = new Runnable() {
                @Override
                public void run() {
                    removeOverlayView(id);
                }
            };
            overlayRunnables.put(id, task);
        }

        return task;
    }

    /**
     * Attaches the view only when no view with that id is in p2pTip's parent; otherwise it just
     * makes the existing one visible again.
     */
    private void addOverlayView(View view, int id) {
        View oldView = ((ViewGroup) p2pTip.getParent()).findViewById(id);
        if (oldView == null) {
            ((ViewGroup) p2pTip.getParent()).addView(view);
        } else {
            oldView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removing rather than hiding the bar means the next limit report builds a fresh ImageView
     * through findOrCreateOverlay.
     */
    private void removeOverlayView(final int id) {
        View view = ((ViewGroup) p2pTip.getParent()).findViewById(id);
        if (view == null) {
            return;
        } else {
            ((ViewGroup) p2pTip.getParent()).removeView(view);
        }
    }

    /**
     * A newly created view is not attached here; callers attach it through addOverlayView. A
     * non-ImageView already carrying the id would fail the cast.
     */
    private View findOrCreateOverlay(int id) {
        ImageView overlayView = (ImageView) ((ViewGroup) p2pTip.getParent()).findViewById(id);
        if (overlayView == null) {
            Context context = p2pTip.getContext();
            overlayView = new ImageView(context);
            overlayView.setId(id);
        }
        return overlayView;
    }

    public void setCheckGif(boolean isGif) {
        this.checkImage.setImageResource(isGif ? PlayModuleResources.DrawableRes2.play_module_video_icon_viewgif : PlayModuleResources.DrawableRes2.play_module_video_icon_viewpicture);
    }

    public void setPtzListener(PtzListener listener) {
        this.ptzListener = listener;
    }

    /**
     * Null is rejected with IllegalArgumentException, although release later sets the field to
     * null itself.
     */
    public void setParamInfo(PlayerConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("CoverViewParamInfo must not be null");
        } else {
            this.paramInfo = config;
        }
    }

    private int getChannelIndex() {
        return this.channelIndex;
    }

    public void setCoverListener(CoverListener listener) {
        this.coverListener = listener;
    }

    /**
     * Shows a fixed drawable instead of a loaded image and hides the waiting and camera-closed
     * layers.
     */
    public void showCoverImage(int resId) {
        this.coverView.setVisibility(View.VISIBLE);
        this.coverView.setImageDrawable(this.coverView.getContext().getResources().getDrawable(resId));
        this.waitingLayout.setVisibility(View.GONE);
        if (this.closeLayout != null) {
            this.closeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads through the device decoder when a play source exists.
     */
    public void showCover(String url) {
        this.loadCover(url, true);
    }

    /**
     * An empty or null url shows the default drawable directly. A non-empty url goes through
     * FileDecodingImageDecoder with a DeviceImageDecoder built from the source's device serial
     * when useDecoder is true and a source exists, and through the plain ImageLoader otherwise.
     */
    private void loadCover(String url, boolean useDecoder) {
        this.coverView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            // The source is cast to DeviceCamera below, so any other source type would throw
            // ClassCastException in the decoder branch.
            PlaySourceInfo source = this.player.getPlaySource(this.getChannelIndex());
            if (useDecoder && source != null) {
                FileDecodingImageDecoder.displayImage(url, new ImageViewAware(this.coverView, false), this.paramInfo != null && this.paramInfo.getMuted() ? this.defaultOptionsFull : this.defaultOptionsBig, new DeviceImageDecoder(((DeviceCamera) source).getDeviceSn()));
            } else {
                ImageLoader.getInstance().displayImage(url, new ImageViewAware(this.coverView, false), this.paramInfo != null && this.paramInfo.getMuted() ? this.defaultOptionsFull : this.defaultOptionsBig);
            }
        } else {
            this.coverView.setImageResource(this.paramInfo != null && this.paramInfo.getMuted() ? PlayModuleResources.DrawableRes2.play_module_common_defaultcover_full : PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big);
        }
        // Every branch ends by hiding the waiting layer and the camera-closed layer.
        this.waitingLayout.setVisibility(View.GONE);
        if (this.closeLayout != null) {
            this.closeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for an empty url or a missing source. Unlike loadCover, it neither makes the
     * cover visible nor hides other layers.
     */
    public void loadCoverLocal(String url) {
        if (!TextUtils.isEmpty(url)) {
            PlaySourceInfo source = this.player.getPlaySource(this.getChannelIndex());
            if (source != null) {
                FileDecodingImageDecoder.displayImage(url, new ImageViewAware(this.coverView, false), this.paramInfo != null && this.paramInfo.getMuted() ? this.defaultOptionsFull : this.defaultOptionsBig, new DeviceImageDecoder(((DeviceCamera) source).getDeviceSn()));
            }
        }
    }

    /**
     * Same as showCover but without the device decoder, so the image goes through the plain
     * ImageLoader path with the same caching options.
     */
    public void loadCoverNoCache(String url) {
        this.loadCover(url, false);
    }

    /**
     * The caller supplies the loading listener and the decoder. An empty url keeps the current
     * image, and the camera-closed layer is left alone.
     */
    public void loadCoverWithListener(String url, SimpleImageLoadingListener listener, DeviceImageDecoder decoder) {
        this.coverView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            FileDecodingImageDecoder.displayImage(url, new ImageViewAware(this.coverView, false), this.paramInfo != null && this.paramInfo.getMuted() ? this.defaultOptionsFull : this.defaultOptionsBig, listener, decoder);
        }

        this.waitingLayout.setVisibility(View.GONE);
    }

    /**
     * Passing false only hides the offline layer. Passing true also hides the replay, blur,
     * waiting, check and tip layers, and hides offline help when that feature is disabled;
     * otherwise help keeps its current visibility.
     */
    public void setOfflineVisible(boolean visible) {
        this.offlineLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // Cancelling a running fade makes its listener hide the cover (outside the
            // paused-record case), so visibility must be set after this call, not before.
            CoverView.this.stopAnimator(coverView);
            this.coverView.setVisibility(View.VISIBLE);
            this.replayLayout.setVisibility(View.GONE);
            this.blurCover.setVisibility(View.GONE);
            this.waitingLayout.setVisibility(View.GONE);
            this.checkLayout.setVisibility(View.GONE);
            this.commonTips.setVisibility(View.GONE);
            if (!ProviderLocator.getFuncControlProvider().isOfflineHelpEnabled()) {
                this.offlineHelp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the default cover with the "no record" tip; the check layout is made visible while the
     * replay and offline layers are hidden.
     */
    public void showNoRecord() {
        this.replayLayout.setBackgroundResource(PlayModuleResources.ColorRes.c40);
        this.commonTips.setVisibility(View.VISIBLE);
        this.commonTips.setText(PlayModuleResources.StringRes2.play_module_media_play_no_record_here);
        this.replayLayout.setVisibility(View.GONE);
        this.waitingLayout.setVisibility(View.GONE);
        this.checkLayout.setVisibility(View.VISIBLE);
        this.blurCover.setVisibility(View.GONE);
        this.coverView.setVisibility(View.VISIBLE);
        this.coverView.setImageResource(PlayModuleResources.DrawableRes2.play_module_common_defaultcover_big);
        this.offlineLayout.setVisibility(View.GONE);
    }

    /**
     * Blurred cover with the check button and no generating tip; hideCheckPreview undoes this and
     * brings the replay layout back.
     */
    public void showCheckPreview() {
        this.blurCover.setVisibility(View.VISIBLE);
        this.generatingTip.setVisibility(View.GONE);
        this.checkButton.setVisibility(View.VISIBLE);
        this.replayLayout.setVisibility(View.GONE);
        this.checkLayout.setVisibility(View.VISIBLE);
    }

    public void hideCheckPreview() {
        this.blurCover.setVisibility(View.GONE);
        this.generatingTip.setVisibility(View.GONE);
        this.checkButton.setVisibility(View.GONE);
        this.checkLayout.setVisibility(View.GONE);
        this.replayLayout.setVisibility(View.VISIBLE);
    }

    /**
     * viewState 2 makes a tap on the replay icon call onReplay.
     */
    public void showReplayState() {
        this.replayLayout.setVisibility(View.VISIBLE);
        this.replayIcon.setImageResource(PlayModuleResources.DrawableRes2.play_module_videotape_icon_replay);
        this.replayDesc.setText(PlayModuleResources.StringRes2.play_module_media_play_replay_tip);
        this.replayDesc.setVisibility(View.VISIBLE);
        this.replayLayout.setBackgroundResource(PlayModuleResources.ColorRes.transparent);
        this.coverView.setVisibility(View.GONE);
        this.blurCover.setVisibility(View.GONE);
        this.commonTips.setVisibility(View.GONE);
        this.offlineLayout.setVisibility(View.GONE);
        this.waitingLayout.setVisibility(View.GONE);
        this.checkLayout.setVisibility(View.GONE);
        this.viewState = 2;
    }

    /**
     * Reads the animator stored by fadeOutView. Cancelling it runs the listener's cancel and end
     * handlers, which reset alpha and visibility, and the tag is cleared so a second call does
     * nothing.
     */
    private void stopAnimator(View view) {
        Object tag = view.getTag();
        if (tag instanceof ObjectAnimator) {
            ObjectAnimator animator = (ObjectAnimator) tag;
            if (animator != null) {
                animator.cancel();
                view.setTag(null);
            }
        }
    }

    /**
     * Fades the view's alpha from 1 to 0 over 300 ms, with the animator kept in the view's tag so
     * stopAnimator can cancel it. When the fade ends or is cancelled, the cover stays visible and
     * opaque if the channel is paused, controls are enabled and the source is a local-file, cloud
     * or device recording. Otherwise the view is hidden, and any running frame animation on an
     * ImageView is stopped.
     */
    private void fadeOutView(final View view) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "Alpha", new float[]{1.0F, 0.0F});
        animator.setDuration(300L);
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                PlaySourceInfo source = player.getPlaySource(getChannelIndex());
                boolean isRecordSource = source != null && (source instanceof LocalFileCamera || source instanceof CloudRecordCamera || source instanceof DevRecordCamera);
                // All four conditions are needed; for example, a paused live channel still gets
                // its cover hidden.
                if (view.getId() == PlayModuleResources.IdRes2.cover && player.getPlayState(getChannelIndex()) == PlayState.PAUSE && paramInfo != null && paramInfo.getControlsEnabled() && isRecordSource) {
                    view.setAlpha(1.0F);
                    view.setVisibility(View.VISIBLE);
                    view.setTag(null);
                } else {
                    // Alpha is restored before hiding so that a later setVisibility(VISIBLE) shows
                    // the view opaque.
                    view.setAlpha(1.0F);
                    view.setVisibility(View.GONE);
                    view.setTag(null);
                    // Only views that are themselves ImageViews, such as the cover, reach this
                    // check; fading the waiting layout, a LinearLayout, does not reach it.
                    if (view instanceof ImageView) {
                        Drawable drawable = ((ImageView) view).getDrawable();
                        if (drawable != null && drawable instanceof AnimationDrawable) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                            if (animationDrawable.isRunning()) {
                                animationDrawable.stop();
                            }
                        }
                    }
                }

            }

            // Same handling as onAnimationEnd, so stopAnimator's cancel leaves the view in the
            // same final state as a completed fade.
            public void onAnimationCancel(Animator animation) {
                PlaySourceInfo source = player.getPlaySource(getChannelIndex());
                boolean isRecordSource = source != null && (source instanceof LocalFileCamera || source instanceof CloudRecordCamera || source instanceof DevRecordCamera);
                if (view.getId() == PlayModuleResources.IdRes2.cover && player.getPlayState(getChannelIndex()) == PlayState.PAUSE && paramInfo != null && paramInfo.getControlsEnabled() && isRecordSource) {
                    view.setAlpha(1.0F);
                    view.setVisibility(View.VISIBLE);
                    view.setTag(null);
                } else {
                    view.setAlpha(1.0F);
                    view.setVisibility(View.GONE);
                    view.setTag(null);
                    if (view instanceof ImageView) {
                        Drawable drawable = ((ImageView) view).getDrawable();
                        if (drawable != null && drawable instanceof AnimationDrawable) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                            if (animationDrawable.isRunning()) {
                                animationDrawable.stop();
                            }
                        }
                    }
                }

            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The tag is set before start so stopAnimator can find the animator from the first frame.
        view.setTag(animator);
        animator.start();
    }

    /**
     * Cancels any fade stored on the root, shows it, and raises it above its siblings in the
     * parent's drawing order.
     */
    public void showPlayView() {
        this.stopAnimator(this.getRootView());
        this.getRootView().setVisibility(View.VISIBLE);
        this.getRootView().bringToFront();
    }

    private View getRootView() {
        return this.rootView;
    }

    /**
     * speedTip sits either directly in layout_root, where only it is hidden, or in its own
     * container, where the whole container is hidden, including the ability icons at children 1
     * and 2.
     */
    public void hideStatics() {
        ViewGroup parent = (ViewGroup) this.speedTip.getParent();
        if (parent.getId() == PlayModuleResources.IdRes2.layout_root) {
            this.speedTip.setVisibility(View.GONE);
        } else {
            parent.setVisibility(View.GONE);
        }

    }

    /**
     * Statistics are shown only while the channel is PLAYING or PAUSE; any other state hides them.
     */
    public void showStatics() {
        if (player.getPlayState(channelIndex) != PlayState.PLAYING && player.getPlayState(channelIndex) != PlayState.PAUSE) {
            hideStatics();
            return;
        }
        ViewGroup parent = (ViewGroup) this.speedTip.getParent();
        if (parent.getId() == PlayModuleResources.IdRes2.layout_root) {
            this.speedTip.setVisibility(View.VISIBLE);
        } else {
            parent.setVisibility(View.VISIBLE);
            this.speedTip.setVisibility(View.VISIBLE);
        }

    }

    public void hideRecordingTime() {
        this.recordingTip.setVisibility(View.GONE);
        this.recordingTip.setText("");
    }

    /**
     * Shows the elapsed value at once instead of waiting for the next record tick.
     */
    public void showRecordingTime() {
        this.recordingTip.setVisibility(View.VISIBLE);
        this.recordingTip.setText(formatDuration(this.recordSeconds));
    }

    /**
     * When speedTip has its own container, the top padding goes on the container instead.
     * recordingTip keeps its left, right and bottom padding.
     */
    public void setTopPadding(int top) {
        if (this.speedTip != null) {
            ViewGroup parent = (ViewGroup) this.speedTip.getParent();
            if (parent.getId() == PlayModuleResources.IdRes2.layout_root) {
                this.speedTip.setPadding(0, top, 0, 0);
            } else if (parent.getId() == PlayModuleResources.IdRes2.layout_root) {
                this.speedTip.setPadding(0, top, 0, 0);
            } else {
                parent.setPadding(0, top, 0, 0);
            }
        }

        if (this.recordingTip != null) {
            this.recordingTip.setPadding(this.recordingTip.getPaddingLeft(), top, this.recordingTip.getPaddingRight(), this.recordingTip.getPaddingBottom());
        }

    }

    public void hideShareTime() {
        this.shareTimeTip.setVisibility(View.GONE);
        this.shareTimeTip.setText("");
    }

    public void showShareTime(String text) {
        this.shareTimeTip.setVisibility(View.VISIBLE);
        this.shareTimeTip.setText(text);
    }

    public void hideP2pText() {
        this.p2pTip.setVisibility(View.GONE);
        this.p2pTip.setText("");
    }

    /**
     * Shown only in debug builds while the channel is PLAYING. The label is linkPrefix + protocol
     * + encryption + streamSuffix; for example, an encrypted live channel on a P2P relay link with
     * HTTP play and stream type 0 gives "P2P_RELAY:HTTPS:ENCRYPT-play-0".
     */
    public void updateP2pText() {
        int index = this.getChannelIndex();
        if (this.player.getPlayState(index) != PlayState.PLAYING) {
            this.hideP2pText();
            this.removeP2pTag();
        } else {
            if (!LogUtils.isDebug) {
                this.hideP2pText();
                this.removeP2pTag();
                return;
            }

            PlaySourceInfo source = this.player.getPlaySource(index);
            String streamSuffix = "";
            // A source that is not a CameraCommand leaves the current label text unchanged.
            if (source instanceof CameraCommand) {
                if (source instanceof LCChannel) {
                    if (this.player.isTalkEnabled(index)) {
                        // The talk-mode tag is added only when talk is enabled for this window;
                        // stream mode 0 labels it P2P.
                        this.showP2pTag(LCSDK_Talk.getCurStreamMode() == 0);
                    }

                    // Stream type 0 gives "-0"; any other type gives "-1".
                    streamSuffix = ((LCChannel) source).getStreamType() == 0 ? "-0" : "-1";
                }

                String linkPrefix = "";
                if (this.player.isRunP2p(index)) {
                    // The source is cast to DeviceCamera for the serial lookup.
                    linkPrefix = this.getP2pLinkPrefix((DeviceCamera) source);
                } else {
                    linkPrefix = "MTS:";
                }

                // isHttpPlaySupport must equal exactly 1 for HTTPS; any other value gives RTSP.
                String protocol = source.isHttpPlaySupport() == 1 ? "HTTPS:" : "RTSP:";
                String encryption = ((CameraCommand) source).isEncrypt() ? "ENCRYPT-play" : "NO-ENCRYPT-play";
                // Cloud recordings replace the first three parts with fixed MTS, HTTPS and
                // encrypted values.
                if (source instanceof CloudRecordCamera) {
                    linkPrefix = "MTS:";
                    protocol = "HTTPS:";
                    encryption = "ENCRYPT-play";
                }

                String text = linkPrefix + protocol + encryption + streamSuffix;
                this.setP2pText(text);
            }

        }
    }

    /**
     * Link types 0, 1 and 2 map to local, P2P and relay; -1 also maps to relay, and any other
     * value gives "P2P_NULL:".
     */
    private String getP2pLinkPrefix(DeviceCamera camera) {
        switch (LCSDK_Login.getInstance().getP2PLinkType(camera.getDeviceSn())) {
            case 0:
                return "P2P_LOCAL:";
            case 1:
                return "P2P_P2P:";
            case 2:
                return "P2P_RELAY:";
            case -1:
                return "P2P_RELAY:";
        }

        return "P2P_NULL:";
    }

    /**
     * Always half transparent, so the label reads as a faint overlay.
     */
    private void setP2pText(String text) {
        this.p2pTip.setVisibility(View.VISIBLE);
        this.p2pTip.setAlpha(0.5F);
        this.p2pTip.setText(text);
    }

    /**
     * Applies only when speedTip has its own container: smartLocate toggles child 1, regularCruise
     * toggles child 2, and any other ability name is ignored. The container must have children at
     * these indices.
     */
    public void setAbilityVisible(String ability, boolean visible) {
        ViewGroup parent = (ViewGroup) this.speedTip.getParent();
        if (parent.getId() != PlayModuleResources.IdRes2.layout_root) {
            if (DHDevice.AbilitysSwitch.smartLocate.name().equals(ability)) {
                parent.getChildAt(1).setVisibility(visible ? View.VISIBLE : View.GONE);
            } else if (DHDevice.AbilitysSwitch.regularCruise.name().equals(ability)) {
                parent.getChildAt(2).setVisibility(visible ? View.VISIBLE : View.GONE);
            }

        }
    }

    /**
     * Cancelling a running fade first stops its end handler from hiding the layer just shown.
     * Countdown 0 makes the first tick go straight to percentages.
     */
    public void showWaiting() {
        this.stopAnimator(this.waitingLayout);
        this.waitingLayout.setVisibility(View.VISIBLE);
        this.waitingLayout.bringToFront();
        ((AnimationDrawable) this.waitingLogo.getDrawable()).start();
        progress = 0;
        countdown = 0;
        this.waitingProgress.setText("0%");
        // Removing the pending tick before posting keeps a single chain; two chains would each
        // advance progress and double the speed.
        this.waitingProgress.removeCallbacks(this.progressTimer);
        this.waitingProgress.post(this.progressTimer);
        this.replayLayout.setVisibility(View.GONE);
        this.coverView.setVisibility(View.GONE);
        this.commonTips.setVisibility(View.GONE);
        this.offlineLayout.setVisibility(View.GONE);
        this.speedTip.setVisibility(View.GONE);
    }

    /**
     * With delayed true, five countdown seconds are shown before the percentages start. The text
     * starts empty because the first tick writes the countdown at once.
     */
    public void showWaitingWithCountdown(boolean delayed) {
        this.stopAnimator(this.waitingLayout);
        this.waitingLayout.setVisibility(View.VISIBLE);
        this.waitingLayout.bringToFront();
        ((AnimationDrawable) this.waitingLogo.getDrawable()).start();
        progress = 0;
        countdown = delayed? 5 : 0;
        this.waitingProgress.setText(delayed? "" : "0%");
        this.waitingProgress.removeCallbacks(this.progressTimer);
        this.waitingProgress.post(this.progressTimer);
        this.replayLayout.setVisibility(View.GONE);
        this.coverView.setVisibility(View.GONE);
        this.commonTips.setVisibility(View.GONE);
        this.offlineLayout.setVisibility(View.GONE);
        this.speedTip.setVisibility(View.GONE);
    }

    /**
     * Starts the 300 ms fade and ends the progress chain, so no further tick is queued.
     */
    public void hideWaiting() {
        this.fadeOutView(this.waitingLayout);
        this.waitingProgress.removeCallbacks(this.progressTimer);
    }

    public void hideCover() {
        this.fadeOutView(this.coverView);
    }

    /**
     * Switches between the large layout (14 sp text, no extra padding) and the small one (12 sp
     * text with dp paddings).
     */
    public void updateTextSizes(boolean isLarge) {
        this.setLogoPadding(isLarge);
        this.applyTextSize(isLarge);
        this.updateOfflineHelpSize(isLarge);
    }

    /**
     * Rounds half up: 15 dp at density 2.75 gives 41.25 + 0.5 = 41.75, truncated to 41 px.
     */
    private int dpToPx(float dp) {
        float density = this.rootView.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    /**
     * Small windows push the logo down 20 dp and lift the progress text 15 dp from the bottom.
     */
    private void setLogoPadding(boolean isLarge) {
        if (isLarge) {
            this.waitingLogo.setPadding(0, 0, 0, 0);
            this.waitingProgress.setPadding(0, 0, 0, 0);
            this.waitingProgress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        } else {
            this.waitingLogo.setPadding(0, this.dpToPx(20.0F), 0, 0);
            this.waitingProgress.setPadding(0, 0, 0, this.dpToPx(15.0F));
            this.waitingProgress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        }

    }

    private void applyTextSize(boolean isLarge) {
        if (isLarge) {
            this.replayIcon.setPadding(0, 0, 0, 0);
            this.replayDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            this.commonTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            this.offlineTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            this.offlineHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            this.speedTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            if (this.closeLayout != null) {
                ImageView closeIcon = this.closeLayout.findViewById(PlayModuleResources.IdRes2.iv_camera_close);
                if (closeIcon != null) {
                    closeIcon.setPadding(0, 0, 0, 0);
                }

                TextView closeText = this.closeLayout.findViewById(PlayModuleResources.IdRes2.tv_camera_close);
                if (closeText != null) {
                    closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                }
            }

            this.p2pTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            // The talk-mode tag is added at runtime, so it may be absent.
            TextView p2pTag = (TextView) ((ViewGroup) this.p2pTip.getParent()).findViewById(this.p2pTagId);
            if (p2pTag != null) {
                p2pTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            }
        } else {
            this.replayIcon.setPadding(0, this.dpToPx(15.0F), 0, 0);
            this.replayDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            this.commonTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            this.offlineTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            this.offlineHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            this.speedTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            if (this.closeLayout != null) {
                ImageView closeIcon = this.closeLayout.findViewById(PlayModuleResources.IdRes2.iv_camera_close);
                if (closeIcon != null) {
                    closeIcon.setPadding(0, this.dpToPx(15.0F), 0, 0);
                }

                TextView closeText = this.closeLayout.findViewById(PlayModuleResources.IdRes2.tv_camera_close);
                if (closeText != null) {
                    closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                }
            }

            this.p2pTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            TextView p2pTag = (TextView) ((ViewGroup) this.p2pTip.getParent()).findViewById(this.p2pTagId);
            if (p2pTag != null) {
                p2pTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            }
        }

        // Children 1 and 2 of speedTip's container are the ability icons toggled by
        // setAbilityVisible. Muted mode takes precedence over isLarge and gives 10 dp top padding.
        ViewGroup parent = (ViewGroup) this.speedTip.getParent();
        if (parent.getId() != PlayModuleResources.IdRes2.layout_root) {
            View firstChild = parent.getChildAt(1);
            View secondChild = parent.getChildAt(2);
            if (this.paramInfo != null && this.paramInfo.getMuted()) {
                this.speedTip.setPadding(0, this.dpToPx(10.0F), this.dpToPx(2.0F), 0);
                firstChild.setPadding(0, this.dpToPx(10.0F), this.dpToPx(2.0F), 0);
                secondChild.setPadding(0, this.dpToPx(10.0F), this.dpToPx(2.0F), 0);
            } else if (isLarge) {
                this.speedTip.setPadding(0, this.dpToPx(0.0F), this.dpToPx(2.0F), 0);
                firstChild.setPadding(0, this.dpToPx(0.0F), this.dpToPx(2.0F), 0);
                secondChild.setPadding(0, this.dpToPx(0.0F), this.dpToPx(2.0F), 0);
            } else {
                this.speedTip.setPadding(0, this.dpToPx(0.0F), this.dpToPx(0.0F), 0);
                firstChild.setPadding(0, this.dpToPx(3.0F), this.dpToPx(0.0F), this.dpToPx(3.0F));
                secondChild.setPadding(0, this.dpToPx(3.0F), this.dpToPx(0.0F), this.dpToPx(3.0F));
            }
        }

    }

    /**
     * 设置离线求助UI大小
     *
     * @param isLarge 是否为大屏
     */
    private void updateOfflineHelpSize(final boolean isLarge) {
        // Posts a relayout of the replay description to a later pass of the message loop, whatever
        // the offline state.
        replayDesc.post(new Runnable() {
            @Override
            public void run() {
                replayDesc.requestLayout();
            }
        });
        // Help sizing is applied only while the offline layer is visible; showing it later keeps
        // whatever size it last had.
        if (offlineLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        // The cast assumes offlineHelp sits in a LinearLayout. Large windows get content width, 30
        // dp height and 5 dp top margin; small windows get 70 × 25 dp with a 2 dp margin.
        offlineHelp.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) offlineHelp.getLayoutParams();
                if (isLarge) {
                    if (ProviderLocator.getFuncControlProvider().isOfflineHelpEnabled()) {
                        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = dpToPx(30.0F);
                        layoutParams.topMargin = dpToPx(5.0F);
                        offlineHelp.setLayoutParams(layoutParams);
                    }
                } else if (ProviderLocator.getFuncControlProvider().isOfflineHelpEnabled()) {
                    layoutParams.width = dpToPx(70.0F);
                    layoutParams.height = dpToPx(25.0F);
                    layoutParams.topMargin = dpToPx(2.0F);
                    offlineHelp.setLayoutParams(layoutParams);
                }

            }
        });
    }

    /**
     * viewState 2 makes a tap on the refresh icon call onReplay.
     */
    public void showReplayRefresh() {
        this.replayLayout.setVisibility(View.VISIBLE);
        this.replayIcon.setImageResource(PlayModuleResources.DrawableRes2.play_module_videotape_icon_refresh);
        this.replayDesc.setText(PlayModuleResources.StringRes2.play_module_video_replay_description);
        this.replayLayout.setBackgroundResource(PlayModuleResources.ColorRes.c40);
        this.replayDesc.setVisibility(View.VISIBLE);
        this.coverView.setVisibility(View.GONE);
        this.waitingLayout.setVisibility(View.GONE);
        this.commonTips.setVisibility(View.GONE);
        this.offlineLayout.setVisibility(View.GONE);
        this.checkLayout.setVisibility(View.GONE);
        this.blurCover.setVisibility(View.GONE);
        this.viewState = 2;
    }

    /**
     * viewState 5 makes a tap call onRetryAuth. The cover stays visible behind the icon, so any
     * fade is cancelled before it is shown.
     */
    public void showPasswordLocked() {
        this.replayLayout.setVisibility(View.VISIBLE);
        this.replayIcon.setImageResource(PlayModuleResources.DrawableRes2.play_module_icon_devicepassword_big);
        this.replayLayout.setBackgroundResource(PlayModuleResources.ColorRes.play_module_transparent);
        this.replayDesc.setText(PlayModuleResources.StringRes2.play_module_video_auth_failed_lock);
        this.replayDesc.setVisibility(View.VISIBLE);
        this.waitingLayout.setVisibility(View.GONE);
        this.commonTips.setVisibility(View.GONE);
        this.offlineLayout.setVisibility(View.GONE);
        this.checkLayout.setVisibility(View.GONE);
        this.blurCover.setVisibility(View.GONE);
        CoverView.this.stopAnimator(coverView);
        this.coverView.setVisibility(View.VISIBLE);
        this.viewState = 5;
    }

    /**
     * viewState 3 makes a tap call onLockClick; the description is cleared and hidden.
     */
    public void showLock() {
        this.replayLayout.setVisibility(View.VISIBLE);
        this.replayIcon.setImageResource(PlayModuleResources.DrawableRes2.play_module_icon_lock_big);
        this.replayLayout.setBackgroundResource(PlayModuleResources.ColorRes.play_module_transparent);
        this.replayDesc.setText("");
        this.replayDesc.setVisibility(View.GONE);
        this.waitingLayout.setVisibility(View.GONE);
        this.commonTips.setVisibility(View.GONE);
        this.offlineLayout.setVisibility(View.GONE);
        this.checkLayout.setVisibility(View.GONE);
        this.blurCover.setVisibility(View.GONE);
        CoverView.this.stopAnimator(coverView);
        this.coverView.setVisibility(View.VISIBLE);
        this.viewState = 3;
    }

    /**
     * True only after showLock; the password-locked state 5 returns false.
     */
    public boolean isLocked() {
        return this.viewState == 3;
    }

    /**
     * Stops the progress chain and zeroes its counters without hiding the waiting layer.
     */
    public void resetWaiting() {
        progress = 0;
        countdown = 0;
        this.waitingProgress.removeCallbacks(this.progressTimer);
    }

    /**
     * Picks the tip from type and code: type 0 with "101" or type 5 with "503006" gives the
     * stream-limit tip. Type 3 asks the app provider for a tip for the numeric code. Type 0 with
     * "12" gives the live-over tip, and type 99 with "13031" or type 5 with "403000" gives the
     * device-locked tip. Anything else keeps the replay description.
     */
    public void showErrorTip(String code, int type) {
        int tipRes = PlayModuleResources.StringRes2.play_module_video_replay_description;
        if (type == 0 && TextUtils.equals(code, "101") || type == 5 && TextUtils.equals(code, "503006")) {
            tipRes = PlayModuleResources.StringRes2.play_module_video_play_error_stream_limit;
        } else if (type == 3) {
            try {
                // Integer.valueOf throws NumberFormatException for null as well as for non-numeric
                // text, so both keep the default tip.
                tipRes = ProviderLocator.getAppProvider().getErrorTip(Integer.valueOf(code));
            } catch (NumberFormatException e) {
                // a non-numeric code keeps the default tip
            }
        } else if (type == 0 && TextUtils.equals(code, "12")) {
            tipRes = PlayModuleResources.StringRes2.play_module_live_play_over;
        } else if (type == 99 && TextUtils.equals(code, "13031") || type == 5 && TextUtils.equals(code, "403000")) {
            tipRes = PlayModuleResources.StringRes2.mobile_common_bec_device_locked;
        }

        this.replayLayout.setVisibility(View.VISIBLE);
        this.replayIcon.setImageResource(PlayModuleResources.DrawableRes2.play_module_videotape_icon_refresh);
        // A resource id of 0, which the provider may return, shows empty text instead of failing
        // the lookup.
        this.replayDesc.setText(tipRes == 0 ? "" : this.replayDesc.getResources().getString(tipRes));
        this.replayDesc.setVisibility(View.VISIBLE);
        this.coverView.setVisibility(View.GONE);
        this.waitingLayout.setVisibility(View.GONE);
        // Stops the progress chain so it does not keep posting under the error.
        this.waitingProgress.removeCallbacks(this.progressTimer);
        this.commonTips.setVisibility(View.GONE);
        this.offlineLayout.setVisibility(View.GONE);
        this.blurCover.setVisibility(View.GONE);
        this.checkLayout.setVisibility(View.GONE);
        this.viewState = 2;
    }

    /**
     * Leaves the replay layout visible but empty, with no icon and no text, and viewState -1 so
     * taps on it are ignored.
     */
    public void hideReplay() {
        this.replayLayout.setVisibility(View.VISIBLE);
        this.replayIcon.setImageResource(0);
        this.replayDesc.setText("");
        this.replayDesc.setVisibility(View.GONE);
        this.commonTips.setVisibility(View.GONE);
        this.offlineLayout.setVisibility(View.GONE);
        this.waitingLayout.setVisibility(View.GONE);
        this.checkLayout.setVisibility(View.GONE);
        this.viewState = -1;
    }

    public void hideReplayLayout() {
        this.replayLayout.setVisibility(View.GONE);
        this.viewState = -1;
    }

    /**
     * viewState 1 makes a tap on the icon call onPlay.
     */
    public void showPlayButton() {
        this.replayLayout.setVisibility(View.VISIBLE);
        this.replayIcon.setImageResource(PlayModuleResources.DrawableRes2.play_module_video_icon_play);
        this.replayLayout.setBackgroundResource(PlayModuleResources.ColorRes.play_module_transparent);
        this.replayDesc.setVisibility(View.GONE);
        this.commonTips.setVisibility(View.GONE);
        this.offlineLayout.setVisibility(View.GONE);
        this.checkLayout.setVisibility(View.GONE);
        this.blurCover.setVisibility(View.GONE);
        this.viewState = 1;
    }

    public void showCheckIcon() {
        this.checkImage.setVisibility(View.VISIBLE);
    }

    public void hideCheckIcon() {
        this.checkImage.setVisibility(View.GONE);
    }

    /**
     * btnTag true shows the close icon with the cancel-mask text; false hides the icon and shows
     * the masked text. The progress bar is hidden in both cases.
     */
    public void showCameraClose(boolean btnTag) {
        if (this.closeLayout == null) {
            return;
        } else {
            try {
                this.closeLayout.setVisibility(View.VISIBLE);
                this.closeLayout.findViewById(PlayModuleResources.IdRes2.pb).setVisibility(View.GONE);
                this.closeLayout.findViewById(PlayModuleResources.IdRes2.iv_camera_close).setVisibility(btnTag ? View.VISIBLE : View.GONE);
                this.closeLayout.findViewById(PlayModuleResources.IdRes2.tv_camera_close).setVisibility(View.VISIBLE);
                ((ImageView) this.closeLayout.findViewById(PlayModuleResources.IdRes2.iv_camera_close)).setImageResource(PlayModuleResources.DrawableRes2.play_module_btn_tp7_unblank);
                ((TextView) this.closeLayout.findViewById(PlayModuleResources.IdRes2.tv_camera_close)).setText(btnTag ? PlayModuleResources.StringRes2.play_live_cancel_mask : PlayModuleResources.StringRes2.play_live_masked);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            this.replayLayout.setVisibility(View.GONE);
            this.offlineLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Does nothing when closeLayout is null, so the blur layer also stays as it is in that case.
     */
    public void hideBlurCover() {
        if (this.closeLayout == null) {
            return;
        } else {
            this.blurCover.setVisibility(View.GONE);
            this.closeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * closed false shows only the progress bar; true hides it and shows the icon and text.
     */
    public void setCameraCloseState(boolean closed) {
        if (this.closeLayout == null) {
            return;
        } else {
            try {
                this.closeLayout.findViewById(PlayModuleResources.IdRes2.pb).setVisibility(closed ? View.GONE : View.VISIBLE);
                this.closeLayout.findViewById(PlayModuleResources.IdRes2.iv_camera_close).setVisibility(closed ? View.VISIBLE : View.GONE);
                this.closeLayout.findViewById(PlayModuleResources.IdRes2.tv_camera_close).setVisibility(closed ? View.VISIBLE : View.GONE);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Dispatches each tap by view id. A replay-icon tap is routed by viewState, and states 0 and
     * -1 produce no callback. Any callback is skipped while the matching listener is null.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == PlayModuleResources.IdRes2.btn_check_preview) {
            if (this.coverListener != null) {
                this.coverListener.onCheckPreview(this.getChannelIndex());
            }
        } else if (id == PlayModuleResources.IdRes2.iv_replay) {
            if (this.coverListener != null) {
                if (this.viewState == 2) {
                    this.coverListener.onReplay(this.getChannelIndex());
                } else if (this.viewState == 1) {
                    this.coverListener.onPlay(this.getChannelIndex());
                } else if (this.viewState == 3) {
                    this.coverListener.onLockClick(this.getChannelIndex());
                } else if (this.viewState == 5) {
                    this.coverListener.onRetryAuth(this.getChannelIndex());
                }
            }
        } else if (id == PlayModuleResources.IdRes2.iv_image_check) {
            if (this.ptzListener != null) {
                this.ptzListener.onPtzChange(this.getChannelIndex());
            }
        } else if (id == PlayModuleResources.IdRes2.iv_camera_close) {
            if (this.coverListener != null) {
                this.coverListener.onReplayAction(this.getChannelIndex(), "BTN_TAG_CLOSE_CAMERA");
            }
        } else if (id == PlayModuleResources.IdRes2.tv_offline_help && this.coverListener != null) {
            this.coverListener.onReplayAction(this.getChannelIndex(), "BTN_TAG_OFFLINE_HELP");
        }

    }

    /**
     * Besides clearing the overlay layers, this starts flow timing for P2P device-record
     * ("p2pRecord") and live ("p2pLive") sources; other sources start nothing.
     */
    public void resetOnStop() {
        this.replayLayout.setVisibility(View.GONE);
        this.replayDesc.setVisibility(View.GONE);
        this.commonTips.setVisibility(View.GONE);
        this.offlineLayout.setVisibility(View.GONE);
        this.checkLayout.setVisibility(View.GONE);
        this.hideBlurCover();
        this.viewState = -1;
        if (this.player.isRunP2p(this.getChannelIndex())) {
            PlaySourceInfo source = this.player.getPlaySource(this.getChannelIndex());
            boolean isDevRecord = source != null && source instanceof DevRecordCamera;
            boolean isLive = source != null && source instanceof LCChannel;
            if (isDevRecord) {
                PlayModuleUtils.startFlowTiming(this.player, this.getChannelIndex(), "p2pRecord");
            } else if (isLive) {
                PlayModuleUtils.startFlowTiming(this.player, this.getChannelIndex(), "p2pLive");
            }
        }

    }

    /**
     * Reports the flow for device-record or live sources, then sends a play-stop event if a
     * request id was stored on the source under AndroidPlayStart's simple name. The source is cast
     * to LCPlaySource.
     */
    public void reportPlayStop() {
        PlaySourceInfo playSource = this.player.getPlaySource(this.getChannelIndex());
        if (playSource == null) {
            return;
        }
        boolean isDevRecord = playSource != null && playSource instanceof DevRecordCamera;
        boolean isLive = playSource != null && playSource instanceof LCChannel;
        if (isDevRecord) {
            PlayModuleUtils.reportFlow(this.player, this.getChannelIndex(), "p2pRecord", "rtsp");
        } else if (isLive) {
            PlayModuleUtils.reportFlow(this.player, this.getChannelIndex(), "p2pLive", "rtsp");
        }
        LCPlaySource source = (LCPlaySource) playSource;
        String requestId = source.getStringProperty(AndroidPlayStart.class.getSimpleName());
        if (!TextUtils.isEmpty(requestId)) {
            AndroidPlayStop stop = new AndroidPlayStop();
            stop.requestid = requestId;
            stop.time = System.currentTimeMillis();
            stop.channelInfo = playSource;
            Serializable totalTime = source.getSerializableProperty(AndroidPlayStart.class.getSimpleName() + "totalTime");
            // The stored durations must be Long values; a missing one reports 0.
            stop.cost = totalTime != null ? (Long) totalTime : 0L;
            Serializable firstFrameCost = source.getSerializableProperty(AndroidPlayStart.class.getSimpleName() + "costOfFirstDataToIFrame");
            stop.costOfFirstDataToIFrame = firstFrameCost != null ? (Long) firstFrameCost : 0L;
            stop.res = source.getStringProperty(AndroidPlayerResult.class.getSimpleName());
            // stopBeforePlayBegin is computed before res is replaced, so a missing player result
            // reports "true" together with res "fail".
            stop.stopBeforePlayBegin = stop.res == null ? "true" : "false";
            stop.res = stop.res == null ? "fail" : stop.res;
            EventReporter.report(EventBean.EventType.AndroidPlayStop.type, stop.toString());
        }

    }

    /**
     * length is the byte count of one received chunk. It feeds the speed total and the per-type
     * flow counter for device-record or live sources.
     */
    public void addTraffic(int length) {
        this.trafficTotal += length;
        PlaySourceInfo source = this.player.getPlaySource(this.getChannelIndex());
        boolean isDevRecord = source != null && source instanceof DevRecordCamera;
        boolean isLive = source != null && source instanceof LCChannel;
        if (isDevRecord) {
            PlayModuleUtils.accumulateFlowLength("p2pRecord", this.getChannelIndex(), this.player, length);
        } else if (isLive) {
            PlayModuleUtils.accumulateFlowLength("p2pLive", this.getChannelIndex(), this.player, length);
        }

    }

    /**
     * Posts the first tick at once; each tick then re-posts itself one second later on speedTip
     * until stopStaticsTimer nulls the field.
     */
    public void startStaticsTimer() {
        if (this.staticsTimer == null) {
            this.staticsTimer = new CoverTimer("staticsTimer") {
                @Override
                void tick() {
                    // speed is the average of the traffic of the last four seconds
                    System.arraycopy(CoverView.this.trafficSamples, 1, CoverView.this.trafficSamples, 0, 3);
                    CoverView.this.trafficSamples[3] = CoverView.this.trafficTotal - CoverView.this.lastTraffic;
                    int sum = 0;
                    // A second with no new bytes gives a speed of 0 even if earlier samples were
                    // non-zero. Example: samples 2048, 4096, 1024 and 5120 sum to 12288, and 12288
                    // / 1024 / 4 = 3.0 KB/s.
                    if (CoverView.this.trafficSamples[3] > 0L) {
                        for (int index = 0; index < 4; ++index) {
                            sum = (int) ((long) sum + CoverView.this.trafficSamples[index]);
                        }
                    }

                    CoverView.this.lastTraffic = CoverView.this.trafficTotal;
                    CoverView.this.speedKbps = (float) sum / 1024.0F / 4.0F;
                    // stopStaticsTimer clears trafficTotal but not lastTraffic, so the first
                    // sample after a restart can be negative; the > 0 check and this clamp keep
                    // the speed at zero then.
                    if (CoverView.this.speedKbps <= 0.0F) {
                        CoverView.this.speedKbps = 0.0F;
                    }

                    // The next tick is queued before the UI update, and the staticsTimer check
                    // stops the chain once stopStaticsTimer has run.
                    if (CoverView.this.speedTip != null && CoverView.this.staticsTimer != null) {
                        CoverView.this.speedTip.postDelayed(CoverView.this.staticsTimer, 1000L);
                    }

                    if (CoverView.this.speedUpdater == null) {
                        CoverView.this.speedUpdater = new CoverTimer("updateSpeed") {
                            @Override
                            void tick() {
                                // The text is written only when player.isAnyWindowActive() is
                                // false, and showStatics then re-checks the play state.
                                if (CoverView.this.player != null && !CoverView.this.player.isAnyWindowActive()) {
                                    if (CoverView.this.speedTip != null) {
                                        // Locale.US keeps a dot as the decimal separator, so 3.0
                                        // is written as "3.00KB/s".
                                        CoverView.this.speedTip.setText(String.format(Locale.US, "%.2fKB/s", CoverView.this.speedKbps));
                                    }

                                    CoverView.this.showStatics();
                                }
                            }
                        };
                    }

                    if (CoverView.this.paramInfo != null && CoverView.this.paramInfo.getActivity() != null) {
                        CoverView.this.paramInfo.getActivity().runOnUiThread(CoverView.this.speedUpdater);
                    }

                }
            };
            if (this.speedTip != null) {
                this.speedTip.post(this.staticsTimer);
            }

        }
    }

    /**
     * Removes the queued tick and cancels the instance so a run already queued returns at once,
     * then zeroes the counters and the text; speedUpdater is kept for reuse.
     */
    public void stopStaticsTimer() {
        if (this.speedTip != null) {
            this.speedTip.removeCallbacks(this.staticsTimer);
        }

        if (this.staticsTimer != null) {
            this.staticsTimer.cancel();
            this.staticsTimer = null;
        }

        this.trafficTotal = 0L;
        this.trafficSamples[0] = 0L;
        this.trafficSamples[1] = 0L;
        this.trafficSamples[2] = 0L;
        this.trafficSamples[3] = 0L;
        this.speedKbps = 0.0F;
        if (this.speedTip != null) {
            this.speedTip.setText("");
        }

    }

    /**
     * The elapsed time is reset only when a new timer is built, so a second call while recording
     * keeps counting.
     */
    public void startRecordTimer() {
        if (this.recordTimer == null) {
            this.recordSeconds = 0L;
            this.recordTimer = new CoverTimer("RecordingTimer") {
                @Override
                void tick() {
                    if (CoverView.this.recordUpdater == null) {
                        CoverView.this.recordUpdater = new CoverTimer("updateRecordTime") {
                            @Override
                            void tick() {
                                // The text shows the value before the increment, so the first tick
                                // writes 00:00:00 and the next one 00:00:01.
                                if (CoverView.this.player != null && !CoverView.this.player.isAnyWindowActive() && CoverView.this.recordingTip != null) {
                                    CoverView.this.recordingTip.setText(formatDuration(CoverView.this.recordSeconds));
                                }

                                // Time keeps advancing even on ticks that skip the text update.
                                CoverView.this.recordSeconds += 1000L;
                            }
                        };
                    }

                    if (CoverView.this.paramInfo != null && CoverView.this.paramInfo.getActivity() != null) {
                        CoverView.this.paramInfo.getActivity().runOnUiThread(CoverView.this.recordUpdater);
                    }

                    // Re-posts one second later; stopRecordTimer nulls recordTimer, which ends the
                    // chain.
                    if (CoverView.this.recordingTip != null && CoverView.this.recordTimer != null) {
                        CoverView.this.recordingTip.postDelayed(CoverView.this.recordTimer, 1000L);
                    }

                }
            };
            if (this.recordingTip != null) {
                this.recordingTip.post(this.recordTimer);
            }

        }
    }

    // formats milliseconds as HH:mm:ss, dropping whole days
    private static String formatDuration(long millis) {
        // Example: 3,723,000 ms gives 1 h, 2 min and 3 s, so "01:02:03"; 90,000,000 ms is one day
        // plus one hour, so "01:00:00".
        long days = millis / 86400000L;
        millis -= days * 86400000L;
        long hours = millis / 3600000L;
        millis -= hours * 3600000L;
        long minutes = millis / 60000L;
        millis -= minutes * 60000L;
        long seconds = millis / 1000L;
        // Values below 10 get a leading zero; larger hours are printed as they are.
        String hourText = hours < 10L ? "0" + hours : "" + hours;
        String minuteText = minutes < 10L ? "0" + minutes : "" + minutes;
        String secondText = seconds < 10L ? "0" + seconds : "" + seconds;
        return hourText + ":" + minuteText + ":" + secondText;
    }

    /**
     * Mirrors stopStaticsTimer for the recording clock; recordUpdater is kept for reuse.
     */
    public void stopRecordTimer() {
        if (this.recordingTip != null) {
            this.recordingTip.removeCallbacks(this.recordTimer);
        }

        if (this.recordTimer != null) {
            this.recordTimer.cancel();
            this.recordTimer = null;
        }

        this.recordSeconds = 0L;
        if (this.recordingTip != null) {
            this.recordingTip.setText("");
        }

    }

    /**
     * Clears a stuck pressed state on the help text, but only while it is visible.
     */
    public void releaseOfflineHelpPress() {
        if (this.offlineHelp.getVisibility() == View.VISIBLE) {
            this.offlineHelp.setPressed(false);
        }

    }

    /**
     * For app type 1 this stops the shared ImageLoader for every caller, not just this window.
     * After release, rootView, waitingProgress and paramInfo are null, so dpToPx, showPlayView and
     * the waiting methods must not be called on this instance again.
     */
    public void release() {
        if (ProviderLocator.getAppProvider().getAppType() == 1) {
            ImageLoader.getInstance().stop();
        }

        this.stopStaticsTimer();
        this.stopRecordTimer();

        // Nulling waitingProgress makes any progress tick still queued stop at its null checks.
        if (this.waitingProgress != null) {
            if (this.progressTimer != null) {
                this.progressTimer.cancel();
            }

            this.waitingProgress.removeCallbacks(this.progressTimer);
            this.progressTimer = null;
            this.waitingProgress = null;
        }

        // The updaters are cancelled, and the activity is cleared from the config, only when an
        // activity is set.
        if (this.paramInfo != null && this.paramInfo.getActivity() != null) {
            if (this.speedUpdater != null) {
                this.speedUpdater.cancel();
            }

            if (this.recordUpdater != null) {
                this.recordUpdater.cancel();
            }

            this.speedUpdater = null;
            this.recordUpdater = null;
            this.paramInfo.setActivity(null);
            this.paramInfo = null;
        }

        this.coverListener = null;
        this.rootView = null;
        this.ptzListener = null;
        this.paramInfo = null;
        this.overlayRunnables.clear();
    }

    /**
     * Runnable with a one-way cancel flag: once cancelled it never ticks again, which is why the
     * stop methods drop the instance and the start methods build a new one. Ticks run on the UI
     * thread through View.post or runOnUiThread.
     */
    abstract class CoverTimer implements Runnable {
        private String name = "";
        private boolean cancelled = false;

        CoverTimer(String name) {
            this.name = name;
        }

        public void run() {
            if (this.cancelled) {
                return;
            }

            this.tick();
        }

        void cancel() {
            this.cancelled = true;
        }

        abstract void tick();
    }

    /**
     * Fired with the channel index when the check image is tapped.
     */
    public interface PtzListener {
        void onPtzChange(int channelIndex);
    }

    /**
     * Every callback receives this window's channel index; onReplayAction receives
     * "BTN_TAG_CLOSE_CAMERA" from the close icon or "BTN_TAG_OFFLINE_HELP" from the help text.
     */
    public interface CoverListener {
        void onRetryAuth(int channelIndex);

        void onCheckPreview(int channelIndex);

        void onReplayAction(int channelIndex, String tag);

        void onPlay(int channelIndex);

        void onLockClick(int channelIndex);

        void onReplay(int channelIndex);
    }
}
