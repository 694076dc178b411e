/*
 * Displays a vertical list of charge service items with loading, empty and error states. Clicks on
 * items and on the retry text are reported by posting a ViewClickEvent on the default EventBus.
 * The view starts GONE, and showLoading, showList and showEmptyOrError each make it visible and
 * choose which children are shown. The adapter is taken off the RecyclerView when the view leaves
 * the window and put back when it returns.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.service.ChargeServiceDetailInfo;
import com.mm.android.mobilecommon.eventbus.event.ViewClickEvent;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.liveplaybackmix.adapter.ChargeServiceAdapter;
import com.mm.android.playmodule.liveplaybackmix.entity.ListContainer;

import org.greenrobot.eventbus.EventBus;

public class ChargeServiceLayout extends RelativeLayout implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ChargeServiceAdapter adapter;
    private ProgressBar loadingProgress;
    private TextView errorTips;
    private View noneTips;

    public ChargeServiceLayout(Context context) {
        super(context);
        initView(context);
    }

    public ChargeServiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChargeServiceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(PlayModuleResources.LayoutRes.play_module_charge_service_layout, this);
        this.recyclerView = (RecyclerView) findViewById(PlayModuleResources.IdRes.rv_record_item_list);
        this.loadingProgress = (ProgressBar) findViewById(PlayModuleResources.IdRes.record_query_loading);
        this.errorTips = (TextView) findViewById(PlayModuleResources.IdRes.tv_charge_service_error_tips);
        this.errorTips.setOnClickListener(this);
        this.noneTips = findViewById(PlayModuleResources.IdRes.tv_charge_service_none_tips);
        LinearLayoutManager llm = new LinearLayoutManager(this.recyclerView.getContext().getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(llm);
        this.adapter = new ChargeServiceAdapter();
        this.adapter.setItemClickListener(new ChargeServiceAdapter.OnChargeItemClickListener() {
            @Override
            public void onItemClick(View view, String tag, int position) {
                // Positions outside 0 to itemCount-1 are dropped before getItem is called, and
                // rapid repeated taps are then filtered out.
                if (adapter.getItemCount() == 0 || position >= adapter.getItemCount() || position < 0) {
                    return;
                } else if (UiUtils.isRapidClick()) {
                    return;
                }

                ChargeServiceDetailInfo info = adapter.getItem(position);
                // The event carries both the clicked view and the item at that position, unlike
                // the retry click, which carries only the view.
                EventBus.getDefault().post(new ViewClickEvent(view, info));
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(VISIBLE);
        String queryFailed = getResources().getString(PlayModuleResources.StringRes.play_module_query_failed);
        String clickRetry = getResources().getString(PlayModuleResources.StringRes.play_module_click_to_try_again);
        // Joins the query-failed text and the click-to-retry text and colours only the retry part.
        // The span runs from queryFailed.length() to text.length(), so with lengths 4 and 6 it
        // covers characters 4 to 9.
        String text = queryFailed + clickRetry;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(PlayModuleResources.ColorRes.c10)), queryFailed.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.errorTips.setText(spannableString);
        // Stays hidden until one of the show methods is called.
        this.setVisibility(View.GONE);
    }

    /**
     * list must be non-null, since getList is called on it. The adapter's items are replaced and
     * the whole list is redrawn with notifyDataSetChanged.
     */
    public void showList(ListContainer<ChargeServiceDetailInfo> list) {
        setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        noneTips.setVisibility(View.GONE);
        errorTips.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.updateItems(list.getList());
        adapter.notifyDataSetChanged();
    }

    /**
     * The list stays visible under the progress bar, so earlier items remain on screen while
     * loading.
     */
    public void showLoading() {
        setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        noneTips.setVisibility(View.GONE);
        errorTips.setVisibility(View.GONE);
    }

    /**
     * isError true shows the retry text and false shows the empty-state text. The list is hidden
     * in both cases.
     */
    public void showEmptyOrError(boolean isError) {
        setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        if (isError) {
            noneTips.setVisibility(View.GONE);
            errorTips.setVisibility(View.VISIBLE);
        } else {
            noneTips.setVisibility(VISIBLE);
            errorTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only errorTips registers this listener, so this posts the retry click. Rapid repeats are
        // dropped.
        if (UiUtils.isRapidClick()) {
            return;
        }
        EventBus.getDefault().post(new ViewClickEvent(view));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the adapter removed in onDetachedFromWindow. The check skips resetting it when
        // it is already set, as on the first attach after initView.
        if (this.recyclerView.getAdapter() != adapter) {
            this.recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the adapter from the RecyclerView while detached. The field keeps the adapter,
        // and its items, for the next attach.
        this.recyclerView.setAdapter(null);
    }
}
