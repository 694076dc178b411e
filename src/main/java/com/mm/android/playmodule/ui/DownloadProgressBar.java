/*
 * Draws a download control that either shows a tappable centre status (download, downloaded,
 * failed, password error) or, in the in-progress state, hides that status and shows a progress
 * bar, a waiting or downloading label and a size line in megabytes. Each public show or reset
 * method sets stateId, redraws the centre through setCenterStateByStateId, then resets or updates
 * the progress views. resetWithTotal and updateProgress leave the progress views untouched while
 * the centre icon is shown. Centre taps go to the listener according to stateId, and totalSize is
 * the denominator every time the size line is drawn.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.PlayModuleResources.ColorRes;
import com.mm.android.playmodule.PlayModuleResources.IdRes2;
import com.mm.android.playmodule.PlayModuleResources.LayoutRes;
import com.mm.android.playmodule.PlayModuleResources.StringRes2;
import com.mm.android.router.ProviderLocator;

import java.text.DecimalFormat;

public class DownloadProgressBar extends RelativeLayout implements View.OnClickListener {

    // base status
    private static final int DOWN_LOAD = 0;
    /**
     * The state values also serve as image levels for centerStateIcon, so changing their numbers
     * changes which image level the centre icon shows.
     */
    private static final int DOWN_LOADED = 1;
    private static final int DOWN_LOAD_FAIL = 2;
    private static final int DOWN_LOAD_PWD_ERR = 3;

    // extra status
    private static final int DOWN_LOAD_IDLE_DOING = 4;

    /**
     * onDownloadClick, onRetryClick and onPasswordRetryClick fire only for a centre tap in the
     * matching state; onCancelClick fires for any cancel-icon tap.
     */
    public interface DownloadProgressBarListener {
        void onDownloadClick();

        void onRetryClick();

        void onPasswordRetryClick();

        void onCancelClick();
    }

    // listener
    private DownloadProgressBarListener listener;

    /**
     * Current state, one of the constants above; it selects the centre content, the icon level and
     * which callback a centre tap fires. Starts at DOWN_LOAD.
     */
    private int stateId = DOWN_LOAD;
    private RelativeLayout centerStateLayout;
    private ImageView centerStateIcon;
    private TextView centerStateText;
    private ImageView cancelIcon;
    private TextView waitingText;
    private ProgressBar progressBar;
    private TextView sizeText;
    /**
     * Formats megabyte values with exactly two decimals, e.g. 1.5 becomes "1.50"; it uses the
     * default locale's symbols, so the decimal separator can be a comma.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Total download size in bytes, kept between calls so resets and progress updates can redraw
     * the size line against it; 0 until a total is supplied.
     */
    private long totalSize = 0;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated into this view before initViews, because every findViewById
     * lookup there searches the inflated children.
     */
    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LayoutRes.play_module_download_progress_bar, this);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        centerStateLayout = (RelativeLayout) findViewById(IdRes2.rl_center_state);
        centerStateIcon = (ImageView) findViewById(IdRes2.iv_center_state);
        centerStateText = (TextView) findViewById(IdRes2.tv_center_state);
        cancelIcon = (ImageView) findViewById(IdRes2.iv_cancel);
        waitingText = (TextView) findViewById(IdRes2.tv_waiting);
        progressBar = (ProgressBar) findViewById(IdRes2.download_progressbar);
        sizeText = (TextView) findViewById(IdRes2.tv_size);

        stateId = DOWN_LOAD;
        setCenterStateByStateId(stateId);
        // Progress uses a 0-100 scale; updateProgress converts its fractional percent to this
        // range.
        progressBar.setMax(100);
    }

    private void setCenterStateByStateId(int newStateId) {
        // The provider flag hides the centre text in every state; it is applied after the branches
        // below so it overrides them.
        boolean hideDownRecord = ProviderLocator.getFuncControlProvider().isHideDownloadText();
        // The icon level is read from the field, not the parameter; every caller assigns stateId
        // first, so both hold the same value.
        centerStateIcon.setImageLevel(stateId);
        if (newStateId == DOWN_LOAD) {
            centerStateLayout.setVisibility(VISIBLE);
            centerStateText.setText(StringRes2.play_record_download_record);
            centerStateText.setTextColor(getResources().getColor(ColorRes.c50));
        } else if (newStateId == DOWN_LOADED) {
            centerStateLayout.setVisibility(VISIBLE);
            centerStateText.setText(StringRes2.common_download_downloaded);
            centerStateText.setTextColor(getResources().getColor(ColorRes.c32));
        } else if (newStateId == DOWN_LOAD_FAIL) {
            centerStateLayout.setVisibility(VISIBLE);
            centerStateText.setText(StringRes2.play_common_download_fail_try_again);
            centerStateText.setTextColor(getResources().getColor(ColorRes.c30));
        } else if (newStateId == DOWN_LOAD_PWD_ERR) {
            centerStateLayout.setVisibility(VISIBLE);
            centerStateText.setText(StringRes2.play_common_password_error_try_again);
            centerStateText.setTextColor(getResources().getColor(ColorRes.c30));
        } else if (newStateId == DOWN_LOAD_IDLE_DOING) {
            // Hiding the whole centre block also hides centerStateIcon, which is what lets
            // resetWithTotal and updateProgress change the progress views.
            centerStateLayout.setVisibility(GONE);
            centerStateText.setText(StringRes2.play_record_download_record);
        }
        centerStateText.setVisibility(hideDownRecord ? View.GONE : View.VISIBLE);
    }

    private void bindClickListeners() {
        centerStateLayout.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
    }

    /**
     * Enabling or disabling the whole view also switches the two clickable children, because a
     * child's click handling does not follow its parent's enabled flag.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        centerStateLayout.setEnabled(enabled);
        cancelIcon.setEnabled(enabled);
    }

    public void setDownloadProgressBarListener(DownloadProgressBarListener listener) {
        this.listener = listener;
    }

    /**
     * Returns to the initial download state; resetWithTotal then clears progress against the kept
     * totalSize only if the centre icon is not shown.
     */
    public void resetState() {
        // reset center state
        stateId = DOWN_LOAD;
        setCenterStateByStateId(stateId);

        // reset progress bar
        resetWithTotal(totalSize);
    }

    /**
     * Enters the in-progress state with a waiting label and zero progress; resetProgress stores
     * and draws the new total without the centre-icon check.
     */
    public void showIdleProgress(long total) {
        stateId = DOWN_LOAD_IDLE_DOING;
        setCenterStateByStateId(stateId);
        showWaitingText();
        resetProgress(total);
    }

    /**
     * Expects percent as a fraction from 0 to 1; totalSize is stored before updateProgress so the
     * size line uses the new total. Example: downloaded 1572864, percent 0.5, total 3145728 gives
     * progress 50, "1.50MB/3.00MB" and the downloading label.
     */
    public void showProgressWithTotal(long downloaded, float percent, long total) {
        stateId = DOWN_LOAD_IDLE_DOING;
        setCenterStateByStateId(stateId);
        // Any percent above 0.0001 counts as started and shows the downloading label; 0 or a
        // smaller value keeps the waiting label.
        if (percent - 0f > 0.0001) {
            showDownloadingText();
        } else {
            showWaitingText();
        }

        totalSize = total;
        updateProgress(downloaded, percent);
    }

    /**
     * Switches to the failed state, in which a centre tap fires onRetryClick.
     */
    public void showDownloadFailed() {
        stateId = DOWN_LOAD_FAIL;
        setCenterStateByStateId(stateId);

        // reset progress bar
        resetWithTotal(totalSize);
    }

    /**
     * Switches to the password-error state, in which a centre tap fires onPasswordRetryClick.
     */
    public void showPasswordError() {
        stateId = DOWN_LOAD_PWD_ERR;
        setCenterStateByStateId(stateId);

        // reset progress bar
        resetWithTotal(totalSize);
    }

    /**
     * In the downloaded state a centre tap fires no callback.
     */
    public void showDownloaded() {
        stateId = DOWN_LOADED;
        setCenterStateByStateId(stateId);

        // reset progress bar
        resetWithTotal(totalSize);
    }

    /**
     * Goes through the same steps as showDownloadFailed.
     */
    public void showDownloadFailedAgain() {
        stateId = DOWN_LOAD_FAIL;
        setCenterStateByStateId(stateId);

        // reset progress bar
        resetWithTotal(totalSize);
    }

    @Override
    public void onClick(View view) {
        // Without a listener every tap is ignored. Centre taps in DOWN_LOADED or the in-progress
        // state fire nothing; in the latter the centre layout is GONE and cannot be tapped anyway.
        if (listener == null) {
            return;
        }

        int viewId = view.getId();
        if (viewId == IdRes2.rl_center_state) {
            if (stateId == DOWN_LOAD) {
                listener.onDownloadClick();
            } else if (stateId == DOWN_LOAD_FAIL) {
                listener.onRetryClick();
            } else if (stateId == DOWN_LOAD_PWD_ERR) {
                listener.onPasswordRetryClick();
            }
        } else if (viewId == IdRes2.iv_cancel) {
            listener.onCancelClick();
        }
    }

    private void resetWithTotal(long total) {
        // While centerStateIcon is shown, totalSize, the progress value, the size line and the
        // label all keep their previous values.
        if (centerStateIcon.isShown()) {
            return;
        }

        progressBar.setProgress(0);
        totalSize = total;
        updateSizeText(0, totalSize);
        waitingText.setText(StringRes2.common_waiting);
    }

    public void showDownloadingText() {
        waitingText.setText(StringRes2.play_module_downloading_record);
    }

    public void showWaitingText() {
        waitingText.setText(StringRes2.common_waiting);
    }

    public void updateProgress(long downloaded, float percent) {
        // Like resetWithTotal, this is ignored while the centre icon is shown. The cast truncates,
        // e.g. 0.456 becomes 45; the bar clamps values outside 0-100.
        if (centerStateIcon.isShown()) {
            return;
        }

        progressBar.setProgress((int) (percent * 100));
        updateSizeText(downloaded, totalSize);
        if (percent - 0f > 0.0001) {
            showDownloadingText();
        } else {
            showWaitingText();
        }
    }

    private void resetProgress(long total) {
        progressBar.setProgress(0);
        totalSize = total;
        updateSizeText(0, totalSize);
    }

    private void updateSizeText(long current, long total) {
        // Converts bytes to megabytes by dividing by 1024 twice, e.g. 1048576 and 5242880 bytes
        // give "1.00MB/5.00MB".
        String currentSizeString = decimalFormat.format((double) current / 1024 / 1024)
                + "MB";
        String totalSizeString = decimalFormat.format((double) total / 1024 / 1024)
                + "MB";
        String sizeString = currentSizeString + "/" + totalSizeString;
        sizeText.setText(sizeString);
    }

}
