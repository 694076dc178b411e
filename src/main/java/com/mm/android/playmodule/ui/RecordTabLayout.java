/*
 * A record panel with cloud and device tabs, a horizontal RecyclerView of RecordInfo items, a
 * loading spinner and a tip area for status messages. Selecting a tab shows the spinner and hides
 * the list and tip. A later setRecords call replaces the spinner with the list, and one of the
 * show* methods replaces it with a tip. Clicks on the tabs, the tip and the list items are posted
 * as ViewClickEvent on the default EventBus. For list items, the clicked RecordInfo rides in the
 * view's tag. For the tip, the tag is the Boolean given to showQueryResult, or null. Detaching
 * from the window drops both the adapter and the list reference.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.ViewClickEvent;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.liveplaybackmix.adapter.RecordListAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecordTabLayout extends LinearLayout implements View.OnClickListener {
    private TextView cloudTabView;
    private TextView deviceTabView;
    private ProgressBar loadingView;
    private LinearLayout noneTipsLayout;
    private TextView noneTipsView;
    private RecyclerView recordList;

    private RecordListAdapter recordAdapter;

    /**
     * Both spans are built once in init: a message followed by an action text, where only the
     * action part is coloured c10.
     */
    SpannableString noRecordSpan;
    SpannableString queryFailedSpan;

    public RecordTabLayout(Context context) {
        super(context);
        init(context);
    }

    public RecordTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context ctx) {
        LayoutInflater.from(ctx).inflate(PlayModuleResources.LayoutRes.play_module_record_tab_layout, this);
        cloudTabView = (TextView) this.findViewById(PlayModuleResources.IdRes2.tv_cloud_record_tab);
        deviceTabView = (TextView) this.findViewById(PlayModuleResources.IdRes2.tv_device_record_tab);
        recordList = (RecyclerView) this.findViewById(PlayModuleResources.IdRes2.rv_record_item_list);
        loadingView = (ProgressBar) this.findViewById(PlayModuleResources.IdRes2.record_query_loading);
        noneTipsLayout = (LinearLayout) this.findViewById(PlayModuleResources.IdRes2.ll_none_tips);
        noneTipsView = (TextView) this.findViewById(PlayModuleResources.IdRes2.tv_none_tips);
        cloudTabView.setOnClickListener(this);
        deviceTabView.setOnClickListener(this);
        noneTipsView.setOnClickListener(this);

        noneTipsView.setVisibility(View.GONE);
        noneTipsLayout.setVisibility(View.GONE);

        LinearLayoutManager l = new LinearLayoutManager(recordList.getContext().getApplicationContext());
        l.setOrientation(LinearLayoutManager.HORIZONTAL);
        recordList.setLayoutManager(l);

        // The list's parent is sized for a 16:9 item two-fifths of the screen width, using integer
        // steps. For example, 1080 px gives 2160 / 5 = 432, then 3888 / 16 = 243.
        ViewGroup.LayoutParams lp = ((ViewGroup) recordList.getParent()).getLayoutParams();
        lp.height = recordList.getResources().getDisplayMetrics().widthPixels * 2 / 5 * 9 / 16;
        ((ViewGroup) recordList.getParent()).setLayoutParams(lp);

        String noRecordText = getResources().getString(PlayModuleResources.StringRes2.play_module_none_record);
        String queryMoreText = getResources().getString(PlayModuleResources.StringRes2.play_module_video_query_more_records);
        String total = noRecordText + queryMoreText;
        noRecordSpan = new SpannableString(total);
        // The colour span starts after noRecordText, so only the appended action text is coloured c10.
        noRecordSpan.setSpan(new ForegroundColorSpan(getResources().getColor(PlayModuleResources.ColorRes.c10)), noRecordText.length(), total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String queryFailedText = getResources().getString(PlayModuleResources.StringRes2.play_module_query_failed);
        String tryAgainText = getResources().getString(PlayModuleResources.StringRes2.play_module_click_to_try_again);
        String queryFailedTotal = queryFailedText + tryAgainText;
        queryFailedSpan = new SpannableString(queryFailedTotal);
        queryFailedSpan.setSpan(new ForegroundColorSpan(getResources().getColor(PlayModuleResources.ColorRes.c10)), queryFailedText.length(), queryFailedTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Tab clicks update the tab visuals before the event is posted and are not throttled. Other
     * clicks (the tip text) are dropped when UiUtils.isRapidClick reports a rapid click. Every
     * click that is not dropped is posted, so subscribers decide what to query.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == PlayModuleResources.IdRes2.tv_cloud_record_tab) {
            selectCloudTab();
        } else if (view.getId() == PlayModuleResources.IdRes2.tv_device_record_tab) {
            selectDeviceTab();
        } else {
            if (UiUtils.isRapidClick()) {
                return;
            }
        }
        EventBus.getDefault().post(new ViewClickEvent(view));
    }

    /**
     * The selected tab is disabled so it cannot be clicked again, and the other tab is enabled.
     * Its selected state is what isCloudTabSelected, filterRecords and getFirstRecordInList read.
     */
    public void selectDeviceTab() {
        loadingView.setVisibility(View.VISIBLE);
        noneTipsView.setVisibility(View.GONE);
        noneTipsLayout.setVisibility(View.GONE);
        recordList.setVisibility(View.GONE);
        deviceTabView.setSelected(true);
        cloudTabView.setSelected(false);
        cloudTabView.setTextColor(getResources().getColor(PlayModuleResources.ColorRes.c40));
        deviceTabView.setTextColor(getResources().getColor(PlayModuleResources.ColorRes.c10));
        deviceTabView.setBackgroundResource(PlayModuleResources.DrawableRes2.play_module_video_control_record_tab_selected);
        cloudTabView.setBackgroundColor(getResources().getColor(PlayModuleResources.ColorRes.c43));
        cloudTabView.setEnabled(true);
        deviceTabView.setEnabled(false);
    }

    public void selectCloudTab() {
        loadingView.setVisibility(View.VISIBLE);
        noneTipsLayout.setVisibility(View.GONE);
        noneTipsView.setVisibility(View.GONE);
        recordList.setVisibility(View.GONE);
        cloudTabView.setSelected(true);
        deviceTabView.setSelected(false);
        cloudTabView.setTextColor(getResources().getColor(PlayModuleResources.ColorRes.c10));
        deviceTabView.setTextColor(getResources().getColor(PlayModuleResources.ColorRes.c40));
        cloudTabView.setBackgroundResource(PlayModuleResources.DrawableRes2.play_module_video_control_record_tab_selected);
        deviceTabView.setBackgroundColor(getResources().getColor(PlayModuleResources.ColorRes.c43));
        cloudTabView.setEnabled(false);
        deviceTabView.setEnabled(true);
    }

    /**
     * Only acts when the cloud tab is selected and the adapter already holds items. It hands the
     * password to the adapter and redraws every row.
     */
    public synchronized void filterRecords(String password) {
        if (recordAdapter == null || recordAdapter.getItemCount() == 0 || deviceTabView.isSelected()) {
            return;
        }
        recordAdapter.setPassword(password);
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * The first call creates the adapter, wires item clicks and attaches it. Later calls pass the
     * list to the existing adapter. After onDetachedFromWindow, recordList is null, so a new
     * adapter is created here but never attached.
     */
    public synchronized void setRecords(List<RecordInfo> records) {
        loadingView.setVisibility(View.GONE);
        noneTipsView.setVisibility(View.GONE);
        noneTipsLayout.setVisibility(View.GONE);
        if (recordList != null) {
            recordList.setVisibility(View.VISIBLE);
        }
        if (recordAdapter == null) {
            recordAdapter = new RecordListAdapter(records);
            recordAdapter.setItemClickListener(new RecordListAdapter.OnRecordClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    // Rejects positions outside the current item range, such as a click delivered
                    // after the list shrank.
                    if (recordAdapter.getItemCount() == 0 || i >= recordAdapter.getItemCount() || i < 0) {
                        return;
                    }

                    if (UiUtils.isRapidClick()) {
                        return;
                    }

                    view.setTag(recordAdapter.getRecord(i));
                    EventBus.getDefault().post(new ViewClickEvent(view));
                }
            });
            if (recordList != null) {
                recordList.setAdapter(recordAdapter);
            }
        } else {
            recordAdapter.setRecords(records);
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * recordAdapter must already exist, so setRecords must run first. With fewer than 2 items the
     * result is null. Otherwise index 1 is returned on the cloud tab and index 0 on the device
     * tab.
     */
    public RecordInfo getFirstRecordInList() {
        if (recordAdapter.getItemCount() >= 2) {
            return recordAdapter.getRecord(isCloudTabSelected() ? 1 : 0);
        } else {
            return null;
        }
    }

    /**
     * A plain tip: no icon, disabled so tapping posts nothing, and a null tag.
     */
    public void showNoRecordTips() {
        loadingView.setVisibility(View.GONE);
        if (recordList != null) {
            recordList.setVisibility(View.GONE);
        }
        noneTipsLayout.setVisibility(View.VISIBLE);
        noneTipsView.setVisibility(View.VISIBLE);
        noneTipsView.setText(PlayModuleResources.StringRes2.play_module_media_play_no_record_here);
        noneTipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        noneTipsView.setEnabled(false);
        noneTipsView.setTag(null);
    }

    /**
     * true shows queryFailedSpan with no icon, and false shows noRecordSpan with the orange "more"
     * icon. The tip stays clickable, and its Boolean tag lets click subscribers tell the two cases
     * apart.
     */
    public void showQueryResult(boolean hasNoRecord) {
        loadingView.setVisibility(View.GONE);
        if (recordList != null) {
            recordList.setVisibility(View.GONE);
        }
        noneTipsLayout.setVisibility(View.VISIBLE);
        noneTipsView.setVisibility(View.VISIBLE);
        noneTipsView.setText(hasNoRecord ? queryFailedSpan : noRecordSpan);
        noneTipsView.setEnabled(true);
        noneTipsView.setTag(hasNoRecord);
        noneTipsView.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, hasNoRecord ? 0 : PlayModuleResources.DrawableRes2.play_module_icon_more_orange, 0);
    }

    /**
     * Same layout as showNoRecordTips with the no-authority text; the tip is disabled and its tag
     * is cleared.
     */
    public void showNoAuthority() {
        loadingView.setVisibility(View.GONE);
        if (recordList != null) {
            recordList.setVisibility(View.GONE);
        }
        noneTipsLayout.setVisibility(View.VISIBLE);
        noneTipsView.setVisibility(View.VISIBLE);
        noneTipsView.setText(PlayModuleResources.StringRes2.common_no_authority);
        noneTipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        noneTipsView.setEnabled(false);
        noneTipsView.setTag(null);
    }

    /**
     * Same pattern, with the device-offline text.
     */
    public void showDeviceOffline() {
        loadingView.setVisibility(View.GONE);
        if (recordList != null) {
            recordList.setVisibility(View.GONE);
        }
        noneTipsLayout.setVisibility(View.VISIBLE);
        noneTipsView.setVisibility(View.VISIBLE);
        noneTipsView.setText(PlayModuleResources.StringRes2.mobile_common_bec_device_offline);
        noneTipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        noneTipsView.setEnabled(false);
        noneTipsView.setTag(null);
    }

    /**
     * Same pattern, with the no-SD-card text.
     */
    public void showNoSdcard() {
        loadingView.setVisibility(View.GONE);
        if (recordList != null) {
            recordList.setVisibility(View.GONE);
        }
        noneTipsLayout.setVisibility(View.VISIBLE);
        noneTipsView.setVisibility(View.VISIBLE);
        noneTipsView.setText(PlayModuleResources.StringRes2.play_module_no_sdcard);
        noneTipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        noneTipsView.setEnabled(false);
        noneTipsView.setTag(null);
    }

    /**
     * Reads the selected state set by selectCloudTab; it is false until a tab has been selected.
     */
    public boolean isCloudTabSelected() {
        return cloudTabView.isSelected();
    }

    /**
     * Detaches the adapter, empties its records and nulls both references. Afterwards, the show*
     * methods and setRecords skip the list through their null checks.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recordList != null) {
            recordList.setAdapter(null);
            if (recordAdapter != null) {
                recordAdapter.clearRecords();
                recordAdapter.notifyDataSetChanged();
                recordAdapter = null;
            }
            recordList = null;
        }
    }
}
