/*
 * Title bar view that inflates its own layout of a progress bar, four clickable areas (two left,
 * two right), a center title and a right text. It exposes setters for visibility and title text.
 * Clicks on any area reach one TitleListener as an index, and callers can take the progress bar
 * and the right text view to drive them directly.
 */
package com.mm.android.mobilecommon.webview;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

public class WebTitleView extends FrameLayout {
    private ProgressBar progressBar;
    private LinearLayout llTitleLeft;
    private LinearLayout llTitleRight;
    private LinearLayout llTitleRight2;
    private LinearLayout llTitleLeft2;
    private TextView tvTitleCenter;
    private TextView tvTitleRight;

    /**
     * Both shorter constructors chain into the three-argument one, so every path inflates the
     * layout exactly once.
     */
    public WebTitleView(@NonNull Context context) {
        this(context, null);
    }

    public WebTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebTitleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates with this view as root, so the layout's views become children of this FrameLayout;
     * each lookup returns null if its id is missing from that layout.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_view_webview_title, this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        llTitleLeft = (LinearLayout) findViewById(R.id.ll_title_left);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        llTitleRight2 = (LinearLayout) findViewById(R.id.ll_title_right_2);
        tvTitleCenter = (TextView) findViewById(R.id.tv_title_center);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        llTitleLeft2 = (LinearLayout) findViewById(R.id.ll_title_left_2);
    }

    /**
     * Wires the same listener to all five areas, each reporting its fixed index as listed on
     * TitleListener. Until this is called, taps do nothing. The listener must be non-null, because
     * it is first dereferenced at click time.
     */
    public void setTitleListener(final TitleListener listener) {
        llTitleLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleClick(0);
            }
        });
        llTitleRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleClick(1);
            }
        });
        llTitleRight2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleClick(2);
            }
        });
        llTitleLeft2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleClick(3);
            }
        });
        tvTitleCenter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleClick(4);
            }
        });
    }

    public void setTitleCenter(String titleCenter) {
        tvTitleCenter.setText(titleCenter);
    }

    /**
     * Returned so callers can set progress and visibility; this view never updates it.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * In this and the three setters below, true shows the area and false uses GONE, so the area
     * also gives up its layout space.
     */
    public void setTitleRight1LlVisiable(boolean isVisable) {
        llTitleRight.setVisibility(isVisable ? VISIBLE : GONE);
    }

    public void setTitleRight2LlVisiable(boolean isVisable) {
        llTitleRight2.setVisibility(isVisable ? VISIBLE : GONE);
    }

    public void setTitleLeftVisiable(boolean isVisable) {
        llTitleLeft.setVisibility(isVisable ? VISIBLE : GONE);
    }

    public void setTitleLeft2Visiable(boolean isVisable) {
        llTitleLeft2.setVisibility(isVisable ? VISIBLE : GONE);
    }

    /**
     * Direct access is the only way to change the right text, since there is no setter for it.
     */
    public TextView getTitleRightTv() {
        return tvTitleRight;
    }

    public interface TitleListener {
        /**
         *
         * @param index 0:left_1 1:right_1 2:right_2 3:left_2 4:center_1
         */
        void onTitleClick(int index);
    }
}
