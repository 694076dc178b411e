/*
 * Shows a camera panorama strip together with loading, building and failure states, and turns taps
 * on it into callbacks on a PlayerControlListener. Callers drive it through the show methods. Each
 * one sets the visibility of the state layout, loading spinner, building area and scrolling strip,
 * plus the reset button's icon, and several also notify the listener. showLoadedPanorama scales a
 * loaded bitmap to the strip's fixed height and marks the panorama as loaded, which changes what
 * showBuildingPanoramaStopped does. Releasing a tap on the image shows a fading marker and
 * forwards the coordinates through onPtzDrag, while a one-time guide overlay is dismissed by taps.
 */
package com.mm.android.playmodule.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.animation.AnimHelper;
import com.mm.android.mobilecommon.animation.AnimatorEndListener;
import com.mm.android.mobilecommon.animation.AnimatorStartListener;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.PlayModuleResources.DimenRes2;
import com.mm.android.playmodule.PlayModuleResources.DrawableRes2;
import com.mm.android.playmodule.PlayModuleResources.IdRes2;
import com.mm.android.playmodule.PlayModuleResources.StringRes2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class PanoramaView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout panoramaLayout;
    private TextView tipsText;
    private ImageView tipsBackground;
    private ImageView resetButton;
    private RelativeLayout buildingLayout;
    private LinearLayout buildingPanoramaLayout;
    private ProgressBar buildingProgressBar;
    private HorizontalScrollView panoramaScrollView;
    private FrameLayout displayAndBuildingLayout;
    private LinearLayout stateLayout;
    private ProgressBar loadingProgressBar;
    private PlayerControlListener listener;
    private ImageView panoramaImage;
    private ImageView touchImage;
    /**
     * Set by setScreenWidth and used for the touch marker's right margin; it is 0 until set.
     */
    private int screenWidth;
    /**
     * Pixel size of the last loaded bitmap before scaling, not the size on screen.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Stored for callers through setWinID and getWinID; nothing else in this view reads it.
     */
    private int winId;
    /**
     * Set to true only in showLoadedPanorama. showBuildingPanoramaStopped uses it to choose
     * between showing the strip again and showing the load-failed state.
     */
    private boolean panoramaLoaded = false;
    private ImageView guideImage;
    private ImageView lockedStateIcon;

    /**
     * Universal Image Loader options that cache in memory and on disk. ImageScaleType.NONE decodes
     * images at full size.
     */
    protected final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build();

    public boolean isPanoramaLayoutShown() {
        return panoramaLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isPanoramaNotLoaded() {
        return !panoramaLoaded;
    }

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanoramaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(PlayModuleResources.LayoutRes.play_module_media_play_panorama_layout, this);
        initViews();
    }

    private void initViews() {
        panoramaLayout = (RelativeLayout) findViewById(IdRes2.panorama_layout);
        tipsText = (TextView) findViewById(IdRes2.tv_panorama_tips);
        tipsBackground = (ImageView) findViewById(IdRes2.tv_panorama_tips_bg);
        resetButton = (ImageView) findViewById(IdRes2.tv_panorama_reset);
        View tipsLayout = findViewById(IdRes2.tips_layout);
        TextView downloadText = (TextView) findViewById(IdRes2.tv_download_panorama);
        displayAndBuildingLayout = (FrameLayout) findViewById(IdRes2.panorama_display_and_building_layout);
        stateLayout = (LinearLayout) findViewById(IdRes2.panorama_state_layout);
        loadingProgressBar = (ProgressBar) findViewById(IdRes2.panorama_loading_progressbar);
        buildingLayout = (RelativeLayout) findViewById(IdRes2.panorama_building_layout);
        buildingPanoramaLayout = (LinearLayout) findViewById(IdRes2.ll_building_panorama);
        buildingProgressBar = (ProgressBar) findViewById(IdRes2.pb_panorama_progress);
        panoramaScrollView = (HorizontalScrollView) findViewById(IdRes2.hs_panorama);
        panoramaImage = (ImageView) findViewById(IdRes2.iv_panorama);
        touchImage = (ImageView) findViewById(IdRes2.iv_panorama_touch);
        guideImage = (ImageView) findViewById(IdRes2.iv_panorama_guide);
        lockedStateIcon = (ImageView) findViewById(IdRes2.iv_locked_state);
        // A DefaultPanoramaListener gives callbacks a target until setPanoramaListener replaces
        // it. Each call site checks for null, so setting null turns the callbacks off.
        listener = new DefaultPanoramaListener();
        resetButton.setOnClickListener(this);
        downloadText.setOnClickListener(this);
        tipsLayout.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
        panoramaImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP is handled. Returning false leaves the event unconsumed, so other
                // handlers still receive the gesture.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isGuideVisible()) {
                        hideGuide();
                    }
                    // Raw X is relative to the screen, matching screenWidth for the marker. X and
                    // Y are relative to the scrolling image, and all three values go to the
                    // listener.
                    showTouchIndicator(event.getRawX());
                    notifyTouchPosition(event.getRawX(), event.getX(), event.getY());
                }
                return false;
            }
        });
    }

    /**
     * Places the marker so its centre sits at touchX. With screenWidth 1080, touchX 300 and a
     * marker 60 px wide, the left margin is 270 and the right margin is 1080 - 300 - 30 = 750. The
     * marker then fades from opaque to transparent over 1500 ms and is hidden when the fade ends.
     */
    private void showTouchIndicator(float touchX) {
        final int touchImageWidth = this.getResources().getDimensionPixelSize(DimenRes2.play_module_media_play_panorama_touch_width);
        int leftWidth = (int) touchX;
        int rightWidth = screenWidth - leftWidth - touchImageWidth / 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(leftWidth - touchImageWidth / 2, 0, rightWidth, 0);
        touchImage.setLayoutParams(params);
        touchImage.setVisibility(View.VISIBLE);
        AnimHelper.startAlphaAnimation(touchImage, 1.0f, 0.0f, 1500, new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                touchImage.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == IdRes2.panorama_state_layout
                || id == IdRes2.tv_panorama_tips_bg
                || IdRes2.tips_layout == id
                || id == IdRes2.tv_panorama_tips) {
            // The displayed tip text acts as the state. If it equals the image-fetch-failed
            // string, the tap calls onStopClick; otherwise it calls onFullScreenClick. This relies
            // on tipsText having been set from that same resource, as showImageState does.
            if (TextUtils.equals(tipsText.getText().toString(), tipsText.getResources()
                    .getString(StringRes2.play_module_media_play_image_get_failed))) {
                listener.onStopClick();
            } else {
                listener.onFullScreenClick();
            }
        } else if (id == IdRes2.tv_panorama_reset) {
            // Tapping reset also dismisses the guide before the listener is told.
            if (isGuideVisible()) {
                hideGuide();
            }
            listener.onPlayClick();
        } else if (id == IdRes2.tv_download_panorama) {
            listener.onCaptureClick();
        }
    }

    public void setPanoramaListener(PlayerControlListener panoramaListener) {
        this.listener = panoramaListener;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getDisplayImageWidth() {
        return panoramaImage.getWidth();
    }

    public int getDisplayImageHeight() {
        return panoramaImage.getHeight();
    }

    public int getPanoramaImageWidth() {
        return imageWidth;
    }

    public int getPanoramaImageHeight() {
        return imageHeight;
    }

    /**
     * Makes the display area and the reset button visible, and reports defaultMode through
     * onDefinitionSelected.
     */
    private void showPanoramaDisplay(int defaultMode) {
        displayAndBuildingLayout.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onDefinitionSelected(defaultMode);
        }
    }

    public void animatePanoramaShow(boolean show, final int defaultMode) {
        // With show set to true, the panorama layout slides from the strip's height to 0 over 200
        // ms, and the display is made visible when the slide starts. Otherwise the display is made
        // visible at once, with no animation.
        if (show) {
            int height = this.getResources().getDimensionPixelSize(DimenRes2.play_module_media_play_panorama_height);
            AnimHelper.startSlideAnimation(panoramaLayout, height, 0, 200, new LinearInterpolator(), new AnimatorStartListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    showPanoramaDisplay(defaultMode);
                }
            });
        } else {
            showPanoramaDisplay(defaultMode);
        }
    }

    private void notifyTouchPosition(float rawX, float touchX, float touchY) {
        if (this.listener == null) {
            return;
        }
        listener.onPtzDrag(rawX, touchX, touchY);
    }

    /**
     * Prompt state for a camera with no panorama yet. It shows the tip text and its background and
     * the refresh icon, hides the spinner and the strip, and notifies the listener through
     * onRecordClick.
     */
    public void showBuildPanoramaFirstState() {
        LogUtils.log("PTZ", "showBuildPanoramaFirst: ");
        hideLockedState();
        stateLayout.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.VISIBLE);
        tipsText.setText(StringRes2.play_module_media_play_set_panorama_first);
        tipsBackground.setVisibility(View.VISIBLE);
        resetButton.setImageResource(DrawableRes2.play_module_cloud_btn_refresh);
        loadingProgressBar.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onRecordClick();
        }
    }

    /**
     * Building has begun. The building area is shown with progress 0, the state layout, tip text
     * and strip are cleared, and the reset button shows the cancel icon. The listener receives
     * onSoundClick.
     */
    public void showBuildingPanoramaStarted() {
        loadingProgressBar.setVisibility(View.GONE);
        LogUtils.log("PTZ", "onBuildingPanoramaStarted: ");
        resetButton.setImageResource(DrawableRes2.play_module_cloud_btn_cancel);
        hideLockedState();
        buildingLayout.setVisibility(View.VISIBLE);
        buildingProgressBar.setProgress(0);
        stateLayout.setVisibility(View.GONE);
        tipsText.setText("");
        panoramaScrollView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onSoundClick();
        }
    }

    /**
     * Makes the same view changes as showBuildingPanoramaStarted, but sets the given progress,
     * leaves the locked icon as it is and notifies no listener.
     */
    public void showBuildingProgress(int progress) {
        loadingProgressBar.setVisibility(View.GONE);
        LogUtils.log("PTZ", "onUpdateBuildingPanoramaProgress: ");
        resetButton.setImageResource(DrawableRes2.play_module_cloud_btn_cancel);
        buildingLayout.setVisibility(View.VISIBLE);
        buildingProgressBar.setProgress(progress);
        stateLayout.setVisibility(View.GONE);
        tipsText.setText("");
        panoramaScrollView.setVisibility(View.GONE);
    }

    /**
     * A load failure keeps the state layout tappable, with an empty tip and no tip background. The
     * locked icon is shown only when hasPanorama is true, and the listener receives onTalkClick.
     */
    public void showLoadingPanoramaFailed(boolean hasPanorama) {
        LogUtils.log("PTZ", "onLoadingPanoramaFailed: ");
        loadingProgressBar.setVisibility(View.GONE);
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setClickable(true);
        tipsText.setText("");
        tipsBackground.setVisibility(View.GONE);
        resetButton.setImageResource(DrawableRes2.play_module_cloud_btn_refresh);
        buildingLayout.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.GONE);
        if (hasPanorama) {
            showLockedState();
        }
        if (listener != null) {
            listener.onTalkClick();
        }
    }

    /**
     * Unlike a load failure, this shows the build-failed tip with its background and leaves the
     * locked icon unchanged. The listener receives onRecordClick.
     */
    public void showBuildingPanoramaFailed(boolean hasPanorama) {
        loadingProgressBar.setVisibility(View.GONE);
        LogUtils.log("PTZ", "onBuildingPanoramaFailed: hasPanorama == " + hasPanorama);
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setClickable(true);
        tipsText.setText(StringRes2.play_module_media_play_image_build_failed);
        tipsBackground.setVisibility(View.VISIBLE);
        resetButton.setImageResource(DrawableRes2.play_module_cloud_btn_refresh);
        buildingLayout.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onRecordClick();
        }
    }

    /**
     * With getFailed set, the image-fetch-failed tip is shown, and a later tap on the tip area
     * then calls onStopClick. Otherwise the set-panorama-first tip is shown. No listener is
     * notified.
     */
    public void showImageState(boolean getFailed) {
        hideLockedState();
        loadingProgressBar.setVisibility(View.GONE);
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setClickable(true);
        tipsText.setText(getFailed ? StringRes2.play_module_media_play_image_get_failed : StringRes2.play_module_media_play_set_panorama_first);
        tipsBackground.setVisibility(View.VISIBLE);
        resetButton.setImageResource(DrawableRes2.play_module_cloud_btn_refresh);
        buildingLayout.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.GONE);
    }

    /**
     * There are three outcomes. With no panorama, the set-panorama-first prompt is shown, which
     * calls onRecordClick. With a panorama already loaded here, the strip is shown again.
     * Otherwise the load-failed state is shown without the locked icon, which calls onTalkClick.
     */
    public void showBuildingPanoramaStopped(boolean hasPanorama) {
        loadingProgressBar.setVisibility(View.GONE);
        LogUtils.log("PTZ", "onBuildingPanoramaStoped: hasPanorama == " + hasPanorama);
        resetButton.setImageResource(DrawableRes2.play_module_cloud_btn_refresh);
        buildingLayout.setVisibility(View.GONE);
        if (!hasPanorama) {
            showBuildPanoramaFirstState();
        } else if (panoramaLoaded) {
            stateLayout.setVisibility(View.GONE);
            panoramaScrollView.setVisibility(panoramaLoaded ? View.VISIBLE : View.GONE);
        } else {
            showLoadingPanoramaFailed(false);
        }
    }

    /**
     * The listener is told first, and then the building area, state layout, strip and spinner are
     * all hidden. Only showLoadedPanorama and showBuildingPanoramaStopped make the strip visible
     * again.
     */
    public void showBuildingPanoramaCompleted() {
        if (listener != null) {
            listener.onRecordClick();
        }
        LogUtils.log("PTZ", "onBuildingPanoramaCompleted: ");
        resetButton.setImageResource(DrawableRes2.play_module_cloud_btn_refresh);
        stateLayout.setVisibility(View.GONE);
        buildingLayout.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    public void showLoadingPanoramaStart() {
        LogUtils.log("PTZ", "onLoadingPanoramaStart: ");
        stateLayout.setVisibility(View.VISIBLE);
        // The state layout is made unclickable while the spinner runs. Taps on it do nothing until
        // a later state sets it clickable again.
        stateLayout.setClickable(false);
        tipsBackground.setVisibility(View.GONE);
        tipsText.setText(StringRes2.play_module_video_loading_url);
        loadingProgressBar.setVisibility(View.VISIBLE);
        resetButton.setImageResource(DrawableRes2.play_module_cloud_btn_refresh);
        buildingLayout.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.GONE);
        hideLockedState();
    }

    /**
     * Makes the same view changes as showLoadingPanoramaStart.
     */
    public void showLoadingPanoramaAgain() {
        LogUtils.log("PTZ", "onLoadingPanoramaStart: ");
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setClickable(false);
        tipsBackground.setVisibility(View.GONE);
        tipsText.setText(StringRes2.play_module_video_loading_url);
        loadingProgressBar.setVisibility(View.VISIBLE);
        resetButton.setImageResource(DrawableRes2.play_module_cloud_btn_refresh);
        buildingLayout.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.GONE);
        hideLockedState();
    }

    public void showLoadedPanorama(Bitmap loadedImage) {
        LogUtils.log("PTZ", "onLoadingPanoramaComplete: loadedImage");
        // A null bitmap is ignored, which leaves the current state and panoramaLoaded unchanged.
        if (loadedImage == null) {
            return;
        }
        panoramaLoaded = true;
        loadingProgressBar.setVisibility(View.GONE);
        stateLayout.setVisibility(View.GONE);
        panoramaScrollView.setVisibility(View.VISIBLE);
        resetButton.setImageResource(DrawableRes2.play_module_cloud_btn_refresh);
        int realImageWidth = loadedImage.getWidth();
        int realImageHeight = loadedImage.getHeight();
        int height = getResources().getDimensionPixelSize(DimenRes2.play_module_media_play_panorama_height);
        // Scales the bitmap to the strip's fixed height while keeping its aspect ratio. A
        // 4000x1000 image with a 200 px height becomes 800x200, a scale factor of 0.2.
        int width = realImageWidth * height / realImageHeight;
        ViewGroup.LayoutParams params = panoramaImage.getLayoutParams();
        params.width = width;
        params.height = height;
        // The original pixel size is kept for getPanoramaImageWidth and getPanoramaImageHeight.
        // The size on screen comes from getDisplayImageWidth and getDisplayImageHeight.
        imageWidth = realImageWidth;
        imageHeight = realImageHeight;
        panoramaImage.setLayoutParams(params);
        loadedImage = BitmapUtils.scaleBitmap(loadedImage, (float) height / realImageHeight);
        panoramaImage.setImageBitmap(loadedImage);
        hideLockedState();
        // The guide appears only while the preference still holds its default of true and the
        // guide function is enabled.
        if (isFirstGuideNeeded()) {
            showGuide();
        }
    }

    public void setProgress(int progress) {
        LogUtils.log("PTZ", "setProgress:   " + progress);
        // Each progress report pulses the building area from full to half opacity over 1500 ms,
        // then sets it back to full opacity when the fade ends.
        AnimHelper.startAlphaAnimation(buildingPanoramaLayout, 1.0f, 0.5f, 1500, new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                buildingPanoramaLayout.setAlpha(1.0f);
            }
        });
        buildingProgressBar.setProgress(progress);
    }

    private boolean isFirstGuideNeeded() {
        return PreferenceHelper.getInstance(getContext()).getBoolean("media_play_is_panorama_first_shown", true)
                && FunctionConfigProvider.getInstance().isFunctionGuideEnable();
    }

    private boolean isGuideVisible() {
        return guideImage.getVisibility() == View.VISIBLE;
    }

    private void hideGuide() {
        guideImage.setVisibility(View.GONE);
    }

    private void showGuide() {
        // No guide is shown while building progress is visible. The preference stays true in that
        // case, so the guide can still appear on a later load.
        if (buildingProgressBar.isShown()) {
            return;
        }
        guideImage.setVisibility(View.VISIBLE);
        // Clearing the flag makes later loads skip the guide.
        PreferenceHelper.getInstance(this.getContext()).putBoolean("media_play_is_panorama_first_shown", false);
    }

    public void setWinID(int winId) {
        this.winId = winId;
    }

    public int getWinID() {
        return winId;
    }

    private void showLockedState() {
        lockedStateIcon.setVisibility(View.VISIBLE);
    }

    public void hideLockedState() {
        lockedStateIcon.setVisibility(View.GONE);
    }
}
