/*
 * Builds a guide tip dialog that shows a text and an image taken from the arguments set by
 * newInstance, plus a close image that runs a listener supplied by the caller. A top margin set
 * before creation is applied to the text view. Each time the fragment pauses, the guide named by
 * the config key is passed to AppHelper.markGuideShown.
 */
package com.mm.android.easy4ip.share.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.easy4ip.share.helper.AppHelper;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.smartlife.R;

public class GuideTipDialog extends BaseDialogFragment {
    private TextView guideText;
    private ImageView guideImage;
    /**
     * It is read only in onCreateDialog, so setTopMargin must be called before the dialog is
     * created. If it is never set, the margin stays 0.
     */
    private int topMargin;
    private String configKey;
    /**
     * It is handed to the close image when the dialog is created, so it must be set before then.
     * onDismiss clears this field.
     */
    private View.OnClickListener closeListener;

    public static GuideTipDialog newInstance(String text, int imageResID, String configKey) {
        GuideTipDialog dialog = new GuideTipDialog();
        Bundle bundle = new Bundle();
        bundle.putString("key_guide_text", text);
        bundle.putInt("key_guide_image", imageResID);
        // Key spelled "key_guide_congig_key". onCreateDialog reads back the same spelling, so the
        // two must stay in step.
        bundle.putString("key_guide_congig_key", configKey);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears only this field. The close image keeps the listener it was given in
        // onCreateDialog.
        closeListener = null;
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        Dialog dialog = new Dialog(getActivity(), R.style.mobile_common_checks_dialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.user_experience_plan_guide_tap_dialog, null, false);
        dialog.setContentView(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.guide_close_img);
        // If setCloseListener was never called, a null listener is set here and tapping the close
        // image does nothing.
        imageView.setOnClickListener(closeListener);
        guideText = (TextView) view.findViewById(R.id.guide_tv);
        guideImage = (ImageView) view.findViewById(R.id.guide_slide11);

        if (bundle != null) {
            guideText.setText(bundle.getString("key_guide_text"));
            // A missing image key gives 0.
            guideImage.setImageResource(bundle.getInt("key_guide_image"));
            configKey = bundle.getString("key_guide_congig_key");
        }

        applyMarginLayout();
        return dialog;
    }

    /**
     * Copies the text view's current width and height into margin params with the new top margin.
     * It then wraps them as RelativeLayout params, so the text view's parent is expected to be a
     * RelativeLayout.
     */
    private void applyMarginLayout() {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(guideText.getLayoutParams());
        params.setMargins(0, topMargin, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(params);
        guideText.setLayoutParams(layoutParams);
    }

    /**
     * A null listener is rejected at once with NullPointerException instead of leaving the close
     * image with no action.
     */
    public void setCloseListener(View.OnClickListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener should not be null!");
        }
        closeListener = listener;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, not only on close, so any pause after creation counts as shown.
        // configKey is null if the dialog was built without arguments.
        AppHelper.markGuideShown(configKey);
    }
}
