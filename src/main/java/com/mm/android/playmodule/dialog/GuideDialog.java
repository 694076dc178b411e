/*
 * Shows a series of one-time guide images over a dialog and records in preferences which ones the
 * user has tapped through. Callers build a list of GuideStep items, usually with a static build
 * method. These methods read a string-array resource and keep only keys not yet marked true.
 * Callers pass the list in through setGuideSteps, optionally with setListeners, before the dialog
 * is created. onCreateDialog inflates the layout, and addArrowView places an ImageView for the
 * first unshown step beside the view with id main. Each tap on that view marks the current step's
 * key true and moves the same ImageView to the next unshown step. When none are left, the dialog
 * is dismissed; the current GuideStep rides in the ImageView's tag.
 */
package com.mm.android.playmodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class GuideDialog extends BaseDialogFragment implements View.OnClickListener {
    private boolean noTitle;
    /**
     * Set together through setListeners; onDismiss and onDetach clear both, so a pair serves one
     * dialog at most.
     */
    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Filled by setGuideSteps, which copies the caller's elements in; the list order is the order
     * steps are offered.
     */
    private final ArrayList<GuideStep> guideSteps = new ArrayList<>();

    public static GuideDialog newInstance() {
        return new GuideDialog();
    }

    public GuideDialog() {
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dismiss listener runs before super.onDismiss, then both listeners are dropped so a
        // later dismissal calls neither.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
            showListener = null;
            dismissListener = null;
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onDetach() {
        showListener = null;
        dismissListener = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Without an activity no dialog is built and null is returned.
        if (getActivity() == null)
            return null;

        Dialog dialog = new Dialog(getActivity(), PlayModuleResources.StyleResources.mobile_common_checks_dialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must hold a view with id main whose parent is a FrameLayout; addArrowView and
        // onClick depend on that structure.
        View v = inflater.inflate(PlayModuleResources.LayoutRes.play_module_guide_tap_dialog, null, false);
        try {
            if(noTitle) {
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
            dialog.setContentView(v);
            // The show listener runs only when at least one step exists, and it is called right
            // here, not from the dialog's own show event.
            if (showListener != null && guideSteps != null && guideSteps.size() > 0) {
                showListener.onShow(dialog);
            }
            // Adds the arrow after setContentView, once the inflated view belongs to the dialog.
            addArrowView(v);
        } catch (UnsupportedOperationException e) {
            // If UnsupportedOperationException is thrown, the same show notification and arrow
            // setup still run, and then the dialog is dismissed.
            e.printStackTrace();
            if (showListener != null && guideSteps != null && guideSteps.size() > 0) {
                showListener.onShow(dialog);
            }
            addArrowView(v);
            dismissAllowingStateLoss();
        }
        return dialog;
    }

    public void setListeners(DialogInterface.OnShowListener showListener, DialogInterface.OnDismissListener dismissListener) {
        // Both listeners are required together; if either is null a NullPointerException is thrown
        // and the current ones stay in place.
        if (showListener == null || dismissListener == null) {
            throw new NullPointerException("show and dismiss must be pair!");
        }
        this.showListener = showListener;
        this.dismissListener = dismissListener;
    }

    private void addArrowView(View v) {
        // Each failed guard dismisses at once: no activity, no steps, no main view or no
        // preferences.
        if (getActivity() == null || guideSteps == null || guideSteps.size() == 0) {
            dismissAllowingStateLoss();
            return;
        }

        View relative = v.findViewById(PlayModuleResources.IdRes2.main);
        if (relative == null) {
            dismissAllowingStateLoss();
            return;
        }

        PreferenceHelper helper = PreferenceHelper.getInstance(getActivity().getApplicationContext());
        if (helper == null) {
            dismissAllowingStateLoss();
            return;
        }

        ViewParent parentView = relative.getParent();
        // The arrow is added only when main's direct parent is a FrameLayout; otherwise nothing is
        // added and no dismissal happens here.
        if (parentView instanceof FrameLayout) {
            GuideStep guideStep = null;
            FrameLayout parent = (FrameLayout) parentView;
            // Starts at index 0 and skips steps whose keys are already true, e.g. with steps A, B,
            // C and A already seen, B is shown.
            guideStep = findUnshownStep(0, helper);

            if (guideStep != null) {
                ImageView imageView = new ImageView(relative.getContext());

                // Size, gravity and margins come from the step; the right margin is always 0.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(guideStep.getWidth(), guideStep.getHeight());
                params.gravity = guideStep.getGravity();
                params.setMargins(guideStep.getLeftMargin(), guideStep.getTopMargin(), 0, guideStep.bottomMargin);
                imageView.setLayoutParams(params);

                imageView.setScaleType(guideStep.getScaleType());
                imageView.setImageResource(guideStep.getImageRes());
                // The tag ties this ImageView to its GuideStep so onClick knows which step is on
                // screen.
                imageView.setTag(guideStep);

                // Taps are taken on the main view, not on the image, and handled by onClick below.
                relative.setOnClickListener(this);

                // Added last so onClick can find it as the parent's last child.
                parent.addView(imageView);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onClick(View relative) {
        ImageView arrowView = null;

        // Finds the arrow as the last child of main's FrameLayout parent, where addArrowView put
        // it; in any other case arrowView stays null and the dialog is dismissed.
        if (relative.getId() == PlayModuleResources.IdRes2.main
                && relative.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) relative.getParent();
            if (parent != null && parent.getChildCount() > 0) {
                View view = parent.getChildAt(parent.getChildCount() - 1);
                if (view instanceof ImageView) {
                    arrowView = (ImageView) view;
                }
            }
        }

        if (arrowView == null) {
            dismissAllowingStateLoss();
            return;
        }

        GuideStep current = (GuideStep) arrowView.getTag();

        if (current == null
                ) {
            dismissAllowingStateLoss();
            return;
        }

        PreferenceHelper helper = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext());

        if (helper == null) {
            dismissAllowingStateLoss();
            return;
        }

        // Marks the current step as seen before moving on, so later dialogs skip it; a step with a
        // null key is not recorded.
        if (current.getKey() != null) {
            helper.putBoolean(current.getKey(), true);
        }


        GuideStep guideStep = null;
        // Matches by reference to find the current step, and the search for the next one starts
        // just after it, so earlier steps are not revisited. With steps A, B, C where B is already
        // true, a tap while A is shown leads to C.
        for (int i = 0; i < guideSteps.size(); i++) {
            if (current == guideSteps.get(i)) {
                // On the last step guideStep stays null, so the dialog is dismissed.
                if (i < guideSteps.size() - 1) {
                    guideStep = findUnshownStep(i + 1, helper);
                }
                break;
            }
        }

        if (guideStep != null) {// 还有未显示的提示
            arrowView.setTag(guideStep);

            // The cast holds because addArrowView gave the view FrameLayout.LayoutParams; the
            // image is reused rather than replaced.
            ViewGroup.LayoutParams layoutParams = arrowView.getLayoutParams();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            params.gravity = guideStep.getGravity();
            params.width = guideStep.getWidth();
            params.height = guideStep.getHeight();
            // Here the left margin is 0 whatever the step holds.
            params.setMargins(0, guideStep.getTopMargin(), 0, guideStep.bottomMargin);
            arrowView.setLayoutParams(params);

            arrowView.setScaleType(guideStep.getScaleType());
            arrowView.setImageResource(guideStep.getImageRes());
        } else {
            dismissAllowingStateLoss();
        }

    }


    /**
     * Returns the first step from startIndex on whose key is not true, or null when all are seen
     * or startIndex is past the end. Without preferences it returns the step at startIndex, if
     * there is one.
     */
    private GuideStep findUnshownStep(int startIndex, PreferenceHelper helper) {
        GuideStep guideStep = null;

        for (int i = startIndex; i < guideSteps.size(); i++) {
            if (helper != null && helper.getBoolean(guideSteps.get(i).getKey())) {
                continue;
            }
            guideStep = guideSteps.get(i);
            break;
        }
        return guideStep;
    }

    /**
     * Returns null for a missing player or an empty resource array; otherwise it returns a list,
     * which may be empty. Keys already true in preferences are skipped. The remaining steps are
     * kept only when the channel or device supports the feature.
     */
    public static ArrayList<GuideStep> buildMediaPlayGuides(List<String> selSS, DHChannel dhChannel, DHDevice dhDevice, LCVideoView videoPlayer) {
        if (videoPlayer == null) {
            return null;
        }
        Context context = videoPlayer.getContext();
        String[] stepGuides = context.getResources()
                .getStringArray(PlayModuleResources.ArrayRes.play_module_guide_for_media_play_init);

        if (stepGuides.length == 0) {
            return null;
        }

        PreferenceHelper helper = PreferenceHelper.getInstance(context.getApplicationContext());

        ArrayList<GuideStep> guideSteps = new ArrayList<>();

        // Steps follow the resource array's order, which becomes the order shown.
        for (String step : stepGuides) {
            if (helper != null && helper.getBoolean(step)) {
                continue;
            }

            // This key expands into two steps whose keys append the user id and "1" or "2", so
            // each user sees them once. They need exactly one selected item, an unshared device
            // and hasNumberStat returning true. Without preferences neither step is added.
            if (TextUtils.equals(step, "media_play_is_tc5s_first_shown")) {
                if (selSS != null && selSS.size() == 1 && dhDevice != null
                        && !dhDevice.isShare() && MediaPlayFuncSupportUtils.hasNumberStat(dhChannel, dhDevice)) {
                    if (helper != null && !helper.getBoolean(step + ProviderLocator.getUserProvider().getUserId() + "1")) {
                        // The second GuideStep argument is the top margin: the 52 dp offset plus
                        // 96, e.g. 156 + 96 = 252 when 52 dp is 156 px.
                        guideSteps.add(new GuideStep(Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                                getArrowOffset(context) + 96, PlayModuleResources.DrawableRes.play_module_guide_video_weather, step + ProviderLocator.getUserProvider().getUserId() + "1"));
                    }
                    if (helper != null && !helper.getBoolean(step + ProviderLocator.getUserProvider().getUserId() + "2")) {
                        guideSteps.add(new GuideStep(Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                                getArrowOffset(context) + 96, PlayModuleResources.DrawableRes.play_module_guide_video_leavemessage, step + ProviderLocator.getUserProvider().getUserId() + "2"));
                    }
                }
            } else if (TextUtils.equals(step, "media_play_slide_guide_shown")) {
                // The slide guide needs more than one page in the player.
                if (videoPlayer.getPageSize() > 1) {
                    guideSteps.add(new GuideStep(Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                            getArrowOffset(context) + 96, PlayModuleResources.DrawableRes.play_module_guide_4screens_slide, step));
                }
            } else if (TextUtils.equals(step, "media_play_record_check_guide")) {
                if (MediaPlayFuncSupportUtils.hasRecordFunction(dhChannel, dhDevice)) {
                    // Top margin is half the screen width plus the 52 dp offset, minus
                    // UiUtils.pxToDp of 30.
                    guideSteps.add(new GuideStep(Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                            videoPlayer.getContext().getResources().getDisplayMetrics().widthPixels / 2 +
                                    getArrowOffset(context) - UiUtils.pxToDp(videoPlayer.getContext(), 30)
                            , PlayModuleResources.DrawableRes.play_module_guide_check_record, step));
                }
            } else if (TextUtils.equals(step, "media_play_ptz_check_guide")) {
                if (MediaPlayFuncSupportUtils.canControlPtz(dhChannel, dhDevice)) {
                    // Pinned to the bottom with a top margin of 0.
                    guideSteps.add(new GuideStep(Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, PlayModuleResources.DrawableRes.play_module_guide_check_ptz, step));
                }
            }
        }

        return guideSteps;
    }

    /**
     * Reads the application context and returns null when it is unavailable or when the array is
     * empty.
     */
    public static ArrayList<GuideStep> buildContinueRecordGuides(boolean needShowFullScreenGuide) {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        if (context == null) {
            return null;
        }
        String[] stepGuides = context.getResources()
                .getStringArray(PlayModuleResources.ArrayRes.play_module_guide_for_continue_record);

        if (stepGuides.length == 0) {
            return null;
        }

        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        ArrayList<GuideStep> guideSteps = new ArrayList<>();

        for (String step : stepGuides) {
            if (helper != null && helper.getBoolean(step)) {
                continue;
            }

            if (TextUtils.equals(step, "media_play_continue_record_guide")) {
                // Centred, with a top margin of half the offset minus 20, e.g. 156 / 2 − 20 = 58.
                guideSteps.add(new GuideStep(Gravity.CENTER_HORIZONTAL
                        | Gravity.CENTER_VERTICAL,
                        getArrowOffset(context) / 2 - 20, PlayModuleResources.DrawableRes.play_module_guide_continue_record, step));
            } else if (TextUtils.equals(step, "media_play_continue_record_scale_guide")) {
                // The scale guide is added only when needShowFullScreenGuide is false. Its top
                // margin is 4/5 of the screen width plus the offset, e.g. 864 + 156 = 1020 on a
                // 1080 px wide screen.
                if (!needShowFullScreenGuide) {
                    guideSteps.add(new GuideStep(Gravity.TOP
                            | Gravity.CENTER_HORIZONTAL,
                            context.getResources().getDisplayMetrics().widthPixels * 4 / 5 + getArrowOffset(context), PlayModuleResources.DrawableRes.play_module_guide_continue_record_scale, step));
                }
            }
        }

        return guideSteps;
    }

    public static ArrayList<GuideStep> buildPanoramaGuides(DHChannel dhChannel, DHDevice dhDevice) {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        if (context == null) {
            return null;
        }

        String[] stepGuides = context.getResources()
                .getStringArray(PlayModuleResources.ArrayRes.play_module_guide_for_panorama_view);

        if (stepGuides.length == 0) {
            return null;
        }

        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        ArrayList<GuideStep> guideSteps = new ArrayList<>();

        for (String step : stepGuides) {
            if (helper != null && helper.getBoolean(step)) {
                continue;
            }

            if (TextUtils.equals(step, "media_play_panorama_guide")) {
                // Each panorama step is kept only when the matching channel or device feature
                // exists.
                if (MediaPlayFuncSupportUtils.hasPanorama(dhChannel, dhDevice)) {
                    GuideStep bStep = new GuideStep(Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, PlayModuleResources.DrawableRes.play_module_guide_panorama, step);
                    // bottomMargin is written straight to the field; addArrowView and onClick pass
                    // it to setMargins to lift the bottom-aligned image off the edge.
                    bStep.bottomMargin = 156;
                    guideSteps.add(bStep);
                }
            } else if (TextUtils.equals(step, "media_play_collections_guide")) {
                if (MediaPlayFuncSupportUtils.hasCollectionPoint(dhChannel, dhDevice)) {
                    GuideStep bStep = new GuideStep(Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, PlayModuleResources.DrawableRes.play_module_guide_collections, step);
                    bStep.bottomMargin = 156;
                    guideSteps.add(bStep);
                }
            }
        }

        return guideSteps;
    }

    public static ArrayList<GuideStep> buildSpeedGuides() {

        Context context = ProviderLocator.getAppProvider().getAppContext();
        if (context == null) {
            return null;
        }

        String[] stepGuides = context.getResources()
                .getStringArray(PlayModuleResources.ArrayRes.play_module_speed_guide);

        if (stepGuides.length == 0) {
            return null;
        }

        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        ArrayList<GuideStep> guideSteps = new ArrayList<>();

        for (String step : stepGuides) {
            if (helper != null && helper.getBoolean(step)) {
                continue;
            }

            // Only this key produces a step; any other entry in the array is skipped.
            if (TextUtils.equals(step, "media_play_is_cloud_record_speed_guide_shown")) {
                guideSteps.add(new GuideStep(Gravity.CENTER_HORIZONTAL
                        | Gravity.CENTER_VERTICAL,
                        getArrowOffset(context) / 2 - 20, PlayModuleResources.DrawableRes.play_module_guide_videotape_slide11, step));
            }
        }

        return guideSteps;
    }

    public static ArrayList<GuideStep> buildLightGuides(boolean isFloodLight, View anchorView) {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        if (context == null) {
            return null;
        }

        String[] stepGuides;

        if (isFloodLight) {
            stepGuides = context.getResources()
                    .getStringArray(PlayModuleResources.ArrayRes.play_module_guide_flood_light);
        } else {
            stepGuides = context.getResources()
                    .getStringArray(PlayModuleResources.ArrayRes.play_module_guide_spot_light);
        }

        if (stepGuides.length == 0) {
            return null;
        }


        // With a null anchorView the location stays {0, 0}, which makes offset negative.
        int[] location = new int[2];
        if (anchorView != null) {
            anchorView.getLocationOnScreen(location);

        }
        // Offset is the anchor's screen y minus the status bar and 30 dp. For example, an anchor
        // at y 800, a 72 px status bar and 30 dp as 90 px give 638.
        int offset = location[1] - UiUtils.getStatusBarHeight(context) - UiUtils.dipToPx(context, 30);

        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        ArrayList<GuideStep> guideSteps = new ArrayList<>();

        for (String step : stepGuides) {
            if (helper != null && helper.getBoolean(step)) {
                continue;
            }

            if (TextUtils.equals(step, "media_play_flood_siren_guide")) {
                guideSteps.add(new GuideStep(Gravity.TOP,
                        offset, PlayModuleResources.DrawableRes.slide12, step));
            } else if (TextUtils.equals(step, "media_play_flood_light_guide")) {
                // The flood light and go-setting steps are added only for app type 1; the siren
                // step is added for every type.
                if (ProviderLocator.getAppProvider().getAppType() == 1) {
                    guideSteps.add(new GuideStep(Gravity.CENTER_HORIZONTAL,
                            offset, PlayModuleResources.DrawableRes.slide14, step));
                }
            } else if (TextUtils.equals(step, "media_play_flood_go_setting_guide")) {
                if (ProviderLocator.getAppProvider().getAppType() == 1) {
                    // Top margin 0, unlike the other light steps, which use offset.
                    guideSteps.add(new GuideStep(Gravity.CENTER_HORIZONTAL,
                            0, PlayModuleResources.DrawableRes.slide15, step));
                }

            } else if (TextUtils.equals(step, "media_play_spot_siren_guide")) {
                guideSteps.add(new GuideStep(Gravity.TOP,
                        offset, PlayModuleResources.DrawableRes.slide12, step));
            } else if (TextUtils.equals(step, "media_play_spot_light_guide")) {
                guideSteps.add(new GuideStep(Gravity.TOP,
                        offset, PlayModuleResources.DrawableRes.slide13, step));
            }
        }

        return guideSteps;
    }

    public void setGuideSteps(ArrayList<GuideStep> guideSteps) {
        // A null list is ignored and the current steps are kept; otherwise the steps are replaced
        // by the given ones.
        if (guideSteps == null)
            return;
        this.guideSteps.clear();
        this.guideSteps.addAll(guideSteps);
    }

    public void setNoTitle(boolean noTitle) {
        this.noTitle = noTitle;
    }

    /**
     * Builds a dialog that shows one guide image once, keyed by its preference key.
     */
    public static class Builder {
        /**
         * Defaults: centred, full width, content height, no scaling.
         */
        private int gravity = Gravity.CENTER;
        private int topMargin;
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;
        private int imageRes;
        private String preferenceKey;

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setMargin(int topMargin) {
            this.topMargin = topMargin;
            return this;
        }

        public Builder setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public Builder setShownKey(String preferenceKey) {
            this.preferenceKey = preferenceKey;
            return this;
        }

        public GuideDialog build() {
            // topMargin becomes the step's top margin; size and scale type are applied after
            // construction.
            GuideStep step = new GuideStep(gravity, topMargin, imageRes, preferenceKey);
            step.setSize(width, height);
            step.setScaleType(scaleType);
            ArrayList<GuideStep> steps = new ArrayList<>();
            steps.add(step);
            GuideDialog dialog = newInstance();
            dialog.setGuideSteps(steps);
            // The built dialog has no listeners; setListeners can be called on it before it is
            // shown.
            return dialog;
        }
    }

    /**
     * 52 dp in pixels for the context, the shared base for most guide positions.
     */
    private static int getArrowOffset(Context context) {
        return UiUtils.dipToPx(context, 52);
    }
}
