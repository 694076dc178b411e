/*
 * A frame layout that adds a loading widget to itself once its XML has been inflated, then
 * switches between three states: a loading area with an optional text line, a failure text, and an
 * empty text. The child views are looked up in onFinishInflate, so the setters and show methods
 * must run after inflation. Tapping the failure text, when a handler is set, switches back to
 * loading and then calls onRetry.
 */
package com.mm.android.olddevicemodule.share.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.olddevicemodule.R;

public class DeviceLoadingView extends FrameLayout {

    private RelativeLayout loadingLayout;
    private TextView loadingText;
    private TextView loadFailedText;
    private TextView emptyText;
    /**
     * Kept so that onFinishInflate can inflate the widget layout with the context the view was
     * built with.
     */
    private Context context;

    public void setLoadingHandler(LoadingHandler loadingHandler) {
        this.loadingHandler = loadingHandler;
    }

    private LoadingHandler loadingHandler;

    public DeviceLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated without a parent and then added as a child, so its views sit
        // inside this frame.
        addView(inflate(context, R.layout.widget_loading, null));
        // The search starts at this view, so the ids resolve inside the layout that was just
        // added.
        initViews(this);
    }

    /**
     * This changes only the text. Whether the line is visible is still decided by showLoading.
     */
    public void setMessage(String message) {
        loadingText.setText(message);
    }

    public void setLoadFailedMsg(String msg) {
        loadFailedText.setText(msg);
    }

    private void initViews(View root) {
        loadingLayout = root.findViewById(R.id.loading_data);
        loadingText = root.findViewById(R.id.loading_text);
        loadFailedText = root.findViewById(R.id.load_failed);
        emptyText = root.findViewById(R.id.load_empty);
        // Tapping the failure text retries the load
        loadFailedText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a handler the tap does nothing, and the failure text stays on screen.
                if (null != loadingHandler) {
                    // The view switches to loading before onRetry runs, so a handler that reports
                    // failure or empty at once still has the last word.
                    showLoading();
                    loadingHandler.onRetry();
                }
            }
        });
    }

    public void showLoading() {
        showLoading(null);
    }

    public void hideLoading() {
        // Passing false hides all three parts: the loading area, the failure text and the empty
        // text.
        showEmpty(false);
    }

    public void showLoading(String msg) {
        // A null or empty message hides the text line. For example, showLoading("") shows the
        // loading area with no caption.
        if (msg == null || msg.length() == 0) {
            loadingText.setVisibility(GONE);
        } else {
            loadingText.setText(msg);
            loadingText.setVisibility(VISIBLE);
        }
        loadingLayout.setVisibility(VISIBLE);
        loadFailedText.setVisibility(GONE);
        emptyText.setVisibility(GONE);
    }

    public void showEmpty(boolean isError) {
        loadingLayout.setVisibility(GONE);
        loadFailedText.setVisibility(GONE);
        if (isError) {
            emptyText.setVisibility(VISIBLE);
        } else {
            emptyText.setVisibility(GONE);
        }
    }

    public void showLoadFailed() {
        loadingLayout.setVisibility(GONE);
        loadFailedText.setVisibility(VISIBLE);
        emptyText.setVisibility(GONE);
    }

    public interface LoadingHandler {
        void onRetry();
    }

}
