/*
 * Shows an image thumbnail over an anchor view, animates it down to the anchor's bottom-left
 * corner, and can then pop up a tip beside it. showThumb is the entry point: it tags the view as
 * video or picture, sizes it from the anchor, and loads the file with the shared ImageLoader. Once
 * the image loads, animateToTarget moves and shrinks it, and the end of that animation calls
 * showTip, which builds the popup on first use. halfWidth and halfHeight are set in showThumb and
 * used for the layout, the animation targets and the tip offsets, so showThumb must run before the
 * others. Taps on the view or on the tip's link send the tag as an action code to
 * OnThumbClickListener.
 */
package com.mm.android.playmodule.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ThumbImageView extends AppCompatImageView {
    /**
     * Decodes bitmaps as RGB_565, which uses two bytes per pixel and has no alpha channel.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Half of the anchor's width and height, captured in showThumb. They stay zero until then,
     * which collapses the layout sizes, animation offsets and tip offsets.
     */
    private int halfWidth;
    private int halfHeight;
    private OnThumbClickListener thumbClickListener;
    /**
     * Created on the first showTip and reused after that. It is nulled on detach, so the next
     * showTip inflates a fresh one.
     */
    private PopupWindow tipPopup;
    /**
     * The last animation started by animateToTarget. hide and onDetachedFromWindow strip its
     * listeners so that its end callback cannot show the tip.
     */
    private AnimatorSet animatorSet;
    /**
     * Read from the corridor_mode XML attribute. When true, full-size thumbnails (action 5) get a
     * 5dp bottom margin and 5dp top padding.
     */
    private boolean corridorMode = false;

    public ThumbImageView(Context context) {
        this(context, null, 0);
    }

    public ThumbImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, PlayModuleResources.Styleable.ThumbImageView);
            corridorMode = a.getBoolean(PlayModuleResources.Styleable.ThumbImageView_corridor_mode,false);
            a.recycle();
        }
        initView();
    }

    public void setThumbImageOnClickListener(OnThumbClickListener listener) {
        this.thumbClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        thumbClickListener = null;
        setOnClickListener(null);
        clearAnimation();

        // The listeners are removed because an AnimatorSet that ends later would otherwise call
        // showTip for a detached view.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
        }

        if (tipPopup != null) {
            tipPopup.dismiss();
            // Nulling the popup makes createTipPopup inflate a new one if the view is attached
            // again.
            tipPopup = null;
        }
    }

    private void initView() {
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build();
        setBackgroundResource(PlayModuleResources.DrawableRes2.play_module_common_bg_orange_shape);
        int p = UiUtils.dipToPx(getContext(), 1.0F);
        setPadding(p, p, p, p);

        // Defaults to the picture code 101, so a click before showThumb still has an Integer tag
        // to unbox.
        setTag(101);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the code set by showThumb: 100 for video, 101 for picture.
                int action = (Integer) getTag();
                if (thumbClickListener != null) {
                    thumbClickListener.onThumbClick(action);
                }
            }
        });
    }

    public void showTip(View view) {
        if (ProviderLocator.getFuncControlProvider().isSnapTipEnabled()) {
            createTipPopup();
            // The popup is built even when the anchor is hidden, so its measured height is ready
            // for the next call.
            if (!view.isShown()) {
                return;
            }

            // With a 600x400 anchor, halfWidth is 300 and halfHeight is 200. xoff is then 160 plus
            // 8dp, just right of the 160px-wide shrunk thumbnail. yoff raises the popup by half of
            // its own height plus the 106px thumbnail height, which centres it on the thumbnail.
            int xoff = halfWidth * 8 / 15 + UiUtils.dipToPx(getContext(), 8.0F);
            int yoff = -(tipPopup.getContentView().getMeasuredHeight() + halfHeight * 8 / 15) / 2;
            tipPopup.showAsDropDown(view, xoff, yoff);
        }
    }

    private void createTipPopup() {
        if (tipPopup == null) {
            View anchor = LayoutInflater.from(getContext()).inflate(PlayModuleResources.LayoutRes.play_module_snap_record_tip_view, null);
            // The tip's link reports the same tag-based action as tapping the thumbnail itself.
            anchor.findViewById(PlayModuleResources.IdRes2.go_my_fils_view).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int action = (Integer) getTag();
                    if (thumbClickListener != null) {
                        thumbClickListener.onThumbClick(action);
                    }
                }
            });
            tipPopup = new PopupWindow(anchor, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup is neither focusable nor closed by outside touches, so it stays up until
            // hide or detach dismisses it.
            tipPopup.setOutsideTouchable(false);
            tipPopup.setFocusable(false);
            tipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tipPopup.dismiss();
                }
            });
            // Measuring here with the WRAP_CONTENT sizes gives getMeasuredHeight a value before
            // the popup is ever shown, and showTip needs that value for yoff.
            anchor.measure(UiUtils.toMeasureSpec(tipPopup.getWidth()), UiUtils.toMeasureSpec(tipPopup.getHeight()));
        }
    }

    /**
     * url must be non-null, because contains runs before the emptiness check.
     */
    public void showThumb(String url, final View anchor, final int action) {
        // The tag tells the click listener whether the thumbnail is a video (100) or a picture (101)
        if (url.contains("/VIDEO/") || url.contains("/video/")) {
            setTag(100);
        } else {
            setTag(101);
        }

        halfHeight = anchor.getHeight() / 2;
        halfWidth = anchor.getWidth() / 2;
        // Only RelativeLayout and FrameLayout parents get new params; under any other parent the
        // view keeps its current size.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params ;
            // Action 5 starts the thumbnail at the anchor's full size
            if (action == 5) {
                params = new RelativeLayout.LayoutParams(halfWidth * 2, halfHeight * 2);
                int m = UiUtils.dipToPx(getContext(), 5.0F);
                int p = UiUtils.dipToPx(getContext(), 1.0F);
                if(corridorMode){
                    params.bottomMargin = m;
                    setPadding(p,m,p,p);
                }
            } else {
                // Other actions start at a quarter of the anchor's area, for example 300x200 for a
                // 600x400 anchor.
                params = new RelativeLayout.LayoutParams(halfWidth, halfHeight);
            }
            setLayoutParams(params);
        } else if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params;
            if (action == 5) {
                params = new FrameLayout.LayoutParams(halfWidth * 2, halfHeight * 2);
                int m = UiUtils.dipToPx(getContext(), 5.0F);
                int p = UiUtils.dipToPx(getContext(), 1.0F);
                if(corridorMode){
                    params.bottomMargin = m;
                    setPadding(p,m,p,p);
                }
            } else {
                params = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            }
            setLayoutParams(params);
        }
        // An empty url leaves the visibility unchanged and starts no animation.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage("file://" + url, new ImageViewAware(ThumbImageView.this), displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ThumbImageView.this.setVisibility(VISIBLE);
                    ThumbImageView.this.setBackgroundResource(PlayModuleResources.DrawableRes2.play_module_imageview_bound);
                    animateToTarget(anchor, anchor.getTop(), ThumbImageView.this, action);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure or cancellation the view is shown without the bound background or
                    // the animation, so no tip follows.
                    setVisibility(VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    setVisibility(VISIBLE);
                }
            });
        }
    }

    public void hide() {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            // The listeners are removed first because cancel still reports onAnimationEnd, which
            // would otherwise show the tip right after hiding.
            animatorSet.cancel();
        }
        setVisibility(GONE);
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    public boolean isThumbShowing() {
        return getVisibility() == View.VISIBLE;
    }

    private void animateToTarget(final View anchor, int anchorTop, ImageView animTarget, int action) {
        ObjectAnimator anim1 = null;
        ObjectAnimator anim2 = null;
        ObjectAnimator alphaOne = ObjectAnimator.ofFloat(animTarget, "ScaleX", 1f, 1.05f);
        ObjectAnimator alphaTwo = ObjectAnimator.ofFloat(animTarget, "scaleY", 1f, 1.05f);
        alphaOne.setDuration(700);
        alphaTwo.setDuration(700);

        // 0.8/1.5 equals 8/15, so a half-size thumbnail ends at 8/15 of half the anchor.
        ObjectAnimator alphaThree = ObjectAnimator.ofFloat(animTarget, "ScaleX", 1f, (float) 0.8 / 1.5f);
        ObjectAnimator alphaFour = ObjectAnimator.ofFloat(animTarget, "scaleY", 1f, (float) 0.8 / 1.5f);

        switch (action) {
            case 5:
                // Action 5 starts at full size, and 4/15 of that is again 8/15 of half the anchor.
                // Every case therefore ends at the same size, 160x106 for a 600x400 anchor.
                alphaThree = ObjectAnimator.ofFloat(animTarget, "ScaleX", 1f, (float) 4 / 15);
                alphaFour = ObjectAnimator.ofFloat(animTarget, "scaleY", 1f, (float) 4 / 15);

                // Scaling pivots on the view's centre by default. Moving X to -11/15 of halfWidth
                // puts the shrunk view's left edge at 0. Moving Y to anchorTop plus 11/15 of
                // halfHeight puts its bottom at the anchor's bottom, which is where cases 0 to 3
                // also end.
                anim1 = ObjectAnimator.ofFloat(animTarget, "X", 0, -halfWidth * 11 / 15.0F);
                anim2 = ObjectAnimator.ofFloat(animTarget, "Y", anchorTop, anchorTop + halfHeight * 11 / 15.0F);
                break;
            // Cases 0 to 3 start in the anchor's top-left, top-right, bottom-left and bottom-right
            // quarter respectively. With -7/30 and 37/30 they all end with the same left and
            // bottom edges as action 5.
            case 0:
                anim1 = ObjectAnimator.ofFloat(animTarget, "X", 0, -halfWidth * 7 / 30.0F);
                anim2 = ObjectAnimator.ofFloat(animTarget, "Y", anchorTop, anchorTop + halfHeight * 37 / 30.0F);
                break;
            case 1:
                anim1 = ObjectAnimator.ofFloat(animTarget, "X", halfWidth, -halfWidth * 7 / 30.0F);
                anim2 = ObjectAnimator.ofFloat(animTarget, "Y", anchorTop, anchorTop + halfHeight * 37 / 30.0F);
                break;
            case 2:
                anim1 = ObjectAnimator.ofFloat(animTarget, "X", 0, -halfWidth * 7 / 30.0F);
                anim2 = ObjectAnimator.ofFloat(animTarget, "Y", halfHeight + anchorTop, anchorTop + halfHeight * 37 / 30.0F);
                break;
            case 3:
                anim1 = ObjectAnimator.ofFloat(animTarget, "X", halfWidth, -halfWidth * 7 / 30.0F);
                anim2 = ObjectAnimator.ofFloat(animTarget, "Y", halfHeight + anchorTop, anchorTop + halfHeight * 37 / 30.0F);
                break;
        }
        // Any other action leaves anim1 and anim2 null, so only the shrink plays, in place.
        if (anim1 != null) {
            anim1.setDuration(600);
        }
        if (anim2 != null) {
            anim2.setDuration(600);
        }

        alphaThree.setDuration(600);
        alphaFour.setDuration(600);

        animatorSet = new AnimatorSet();
        // The tip appears only after the thumbnail reaches its corner.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showTip(anchor);
            }
        });
        animatorSet.setInterpolator(new LinearInterpolator());
        if (anim1 != null) {
            // Movement and scaling run together over 600ms with a linear interpolator.
            animatorSet.play(anim1).with(anim2);
        }
        animatorSet.play(alphaThree).with(alphaFour);
        animatorSet.start();
    }

    public interface OnThumbClickListener {
        void onThumbClick(int action);
    }
}
