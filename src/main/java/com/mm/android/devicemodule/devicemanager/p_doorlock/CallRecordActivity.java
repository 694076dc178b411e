/*
 * Shows a device's call records in a pull-to-refresh list whose data comes from a presenter.
 * initPresenter builds the presenter with this activity as its view, initData hands it the launch
 * intent and creates an empty adapter, and initViews attaches that adapter and asks for the first
 * load. Pulling down reloads through loadRecords and pulling up pages through loadMoreRecords. The
 * presenter answers through showCallRecords, showEmptyView, completeLoading and closeView. Pull-up
 * only becomes available once showEmptyView(false) sets the list to both directions.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.CallRecordAdapter;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.CallRecordContract;
import com.mm.android.devicemodule.devicemanager.presenter.CallRecordPresenterImpl;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * The route path lets other modules open this screen through ARouter by path.
 */
@Route(path = "/DHDeviceModule/activity/CallRecordActivity")
public class CallRecordActivity<T extends CallRecordContract.CallRecordPresenter> extends ConfirmExitActivity<T> implements PullToRefreshBase.OnRefreshListener2<ListView>, CallRecordContract.CallRecordView, CommonTitle.OnTitleClickListener {

    protected PullToRefreshListView refreshList;
    protected ListView listView;
    /**
     * Made with an empty list in initData and attached to listView in initViews; setData later
     * swaps its rows in place.
     */
    protected CallRecordAdapter adapter;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_call_record);
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshList = (PullToRefreshListView) findViewById(R.id.call_record_list);
        refreshList.setOnRefreshListener(this);
        // getLoadingLayoutProxy(true, false) targets only the pull-down header and (false, true)
        // below targets only the pull-up footer, so each end gets its own labels.
        refreshList.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.mobile_common_pull_down_to_refresh));
        refreshList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.mobile_common_data_loading));
        refreshList.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.mobile_common_release_to_refresh));
        // The footer shows the same release-to-load text while pulling and at the release point.
        refreshList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.mobile_common_release_to_load));
        refreshList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.mobile_common_release_to_load));
        refreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.mobile_common_data_loading_more));
        listView = refreshList.getRefreshableView();
        // Uses the adapter made in initData, so initData must have run before this point.
        listView.setAdapter(adapter);
        completeLoading();
        // Loading starts at once on the next line. After 200 ms the list is locked to pull-down
        // only and the refreshing header is shown. Pull-up stays off until showEmptyView(false)
        // switches to BOTH.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList.setMode(Mode.PULL_FROM_START);
                refreshList.setRefreshing(true);
            }
        }, 200);
        // Starts the first load right away, while the refreshing header only appears after the
        // delay above.
        presenter.loadRecords();
    }

    @Override
    public void initPresenter() {
        presenter = (T) new CallRecordPresenterImpl<>(this);
    }

    @Override
    protected void initData() {
        presenter.dispatchIntentData(getIntent());
        adapter = new CallRecordAdapter(new ArrayList<CallRecordInfo>(), this);
    }

    @Override
    public void onTitleClick(int id) {
        // Id 0 is the back icon set in createAnchorView.
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.loadRecords();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.loadMoreRecords();
    }

    @Override
    public void showCallRecords(List<CallRecordInfo> recordInfos) {
        // On null or an empty list only the empty view appears; the adapter keeps whatever rows it
        // already held.
        if (recordInfos == null || recordInfos.isEmpty()) {
            findViewById(R.id.call_record_empty).setVisibility(View.VISIBLE);
        } else {
            // The presenter hands its whole list, after a reload and after loading more, so it
            // replaces the rows.
            adapter.setData(recordInfos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmptyView(boolean visible) {
        if (visible) {
            findViewById(R.id.call_record_empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.call_record_empty).setVisibility(View.GONE);
            // Shown data turns on pull-up paging. This is the only place the mode becomes BOTH,
            // and showing the empty view never resets it.
            refreshList.setMode(Mode.BOTH);
        }
    }

    @Override
    public void completeLoading() {
        // Ends the refreshing state of whichever end is active; initViews also calls this once
        // before the delayed refresh.
        refreshList.onRefreshComplete();
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    protected View createAnchorView() {
        CommonTitle title = (CommonTitle) findViewById(R.id.call_record_title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_call_record);
        // Title clicks arrive in onTitleClick, where only the left id is handled.
        title.setOnTitleClickListener(this);
        return title;
    }
}
