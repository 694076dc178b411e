package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.router.common.FileDecodingImageDecoder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

/**
 * Settings row: a title on the left; on the right a value ("name") with an arrow (the "sub"
 * part), a switch, a check mark or a loading indicator; and a bottom divider. The switch keeps its
 * state until the caller sets it; a tap on it reaches the OnSwitchClickListener with the row.
 */
public class CommonItem extends RelativeLayout {

    private TextView titleView;
    private LinearLayout subLayout;
    private TextView nameView;
    private TextView arrowView;
    private ImageView switchView;
    private TextView checkView;
    private ImageView imageView;
    private ProgressBar loadingView;
    private View bottomLine;
    private OnSwitchClickListener switchClickListener;

    public CommonItem(Context context) {
        this(context, null);
    }

    public CommonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(15);
        setPadding(padding, dp(12), padding, dp(12));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.BLACK);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(titleView, lp);

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(right, lp);

        loadingView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        loadingView.setVisibility(GONE);
        right.addView(loadingView);

        subLayout = new LinearLayout(context);
        subLayout.setOrientation(LinearLayout.HORIZONTAL);
        subLayout.setGravity(Gravity.CENTER_VERTICAL);
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameView.setTextColor(Color.GRAY);
        subLayout.addView(nameView);
        arrowView = new TextView(context);
        arrowView.setText("\u203A");
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        arrowView.setTextColor(Color.GRAY);
        arrowView.setPadding(dp(6), 0, 0, 0);
        subLayout.addView(arrowView);
        right.addView(subLayout);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setVisibility(GONE);
        right.addView(imageView, new LinearLayout.LayoutParams(dp(64), dp(36)));

        checkView = new TextView(context);
        checkView.setText("\u2713");
        checkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        checkView.setVisibility(GONE);
        right.addView(checkView);

        switchView = new ImageView(context);
        StateListDrawable switchDrawable = new StateListDrawable();
        switchDrawable.addState(new int[]{android.R.attr.state_selected},
                getResources().getDrawable(android.R.drawable.checkbox_on_background));
        switchDrawable.addState(new int[]{},
                getResources().getDrawable(android.R.drawable.checkbox_off_background));
        switchView.setImageDrawable(switchDrawable);
        switchView.setVisibility(GONE);
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchClickListener != null) {
                    switchClickListener.onCommonSwitchClick(CommonItem.this);
                }
            }
        });
        right.addView(switchView);

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xffe5e5e5);
        addView(bottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        setClipToPadding(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // the divider lies at the row's bottom edge (aligning it to the parent's bottom would make a wrap_content row fill its parent)
        bottomLine.layout(bottomLine.getLeft(), b - t - 1, bottomLine.getRight(), b - t);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getTittle() {
        return titleView;
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setName(int resId) {
        nameView.setText(resId);
    }

    public String getName() {
        return nameView.getText().toString();
    }

    /**
     * Shows the value with no arrow.
     */
    public void setNoArrowName(int resId) {
        nameView.setText(resId);
        subLayout.setVisibility(VISIBLE);
        arrowView.setVisibility(GONE);
    }

    /**
     * The "sub" part is the arrow: a display-only row (model, serial number, battery level) hides
     * it and keeps showing its value.
     */
    public void setSubVisible(boolean visible) {
        subLayout.setVisibility(VISIBLE);
        arrowView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * A switch row shows its switch again when the loading ends.
     */
    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? VISIBLE : GONE);
        if (switchClickListener != null) {
            setSwitchVisible(!visible);
        }
    }

    public void setSwitchVisible(boolean visible) {
        switchView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSwitchSelected(boolean selected) {
        switchView.setSelected(selected);
    }

    public boolean isSwitchSelected() {
        return switchView.isSelected();
    }

    public void setSwitchEnable(boolean enable) {
        switchView.setEnabled(enable);
        switchView.setAlpha(enable ? 1f : 0.5f);
    }

    /**
     * Makes the row a switch row: its switch shows while it is not loading.
     */
    public void setOnSwitchClickListener(OnSwitchClickListener listener) {
        this.switchClickListener = listener;
        setSwitchVisible(listener != null && loadingView.getVisibility() != VISIBLE);
    }

    /**
     * Shows the image at the URL on the right, decoded by the given decoder when it is a file.
     */
    public void setImage(String url, FileImageDecoder decoder) {
        imageView.setVisibility(VISIBLE);
        FileDecodingImageDecoder.displayImage(url, imageView, new DisplayImageOptions.Builder().build(), decoder);
    }

    public void setRightDrawableCheck(boolean checked) {
        checkView.setVisibility(checked ? VISIBLE : GONE);
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Indents the divider by the given dp from the left edge.
     */
    public void setBottomLineLeftMargin(int marginDp) {
        LayoutParams lp = (LayoutParams) bottomLine.getLayoutParams();
        lp.leftMargin = dp(marginDp);
        bottomLine.setLayoutParams(lp);
    }

    public void setTitleEnable(boolean enable) {
        titleView.setEnabled(enable);
        titleView.setAlpha(enable ? 1f : 0.5f);
    }

    public void setItemClickable(boolean clickable) {
        setClickable(clickable);
    }

    /**
     * Enables or disables the whole row, its clicks and switch included.
     */
    public void setItemEnable(boolean enable) {
        setEnabled(enable);
        setClickable(enable);
        setTitleEnable(enable);
        nameView.setAlpha(enable ? 1f : 0.5f);
        setSwitchEnable(enable);
    }

    /**
     * Like setItemEnable, but leaves the row's clickable flag as it is.
     */
    public void setIteEnableWithoutClickEnable(boolean enable) {
        setEnabled(enable);
        setTitleEnable(enable);
        nameView.setAlpha(enable ? 1f : 0.5f);
        setSwitchEnable(enable);
    }

    /**
     * Greys the row out without changing what it does.
     */
    public void applyDisabledStyle() {
        titleView.setAlpha(0.5f);
        nameView.setAlpha(0.5f);
        arrowView.setAlpha(0.5f);
    }

    public void setDisabled() {
        setItemEnable(false);
    }

    public interface OnSwitchClickListener {
        void onCommonSwitchClick(View view);
    }
}
