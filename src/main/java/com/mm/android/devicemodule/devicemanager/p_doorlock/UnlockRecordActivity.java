/*
 * Lists a door lock's unlock records with pull-to-refresh paging, with the loading done by an
 * UnlockRecordContract presenter. Pulling down asks the presenter for the first page and pulling
 * up for the next; the presenter answers through showRecords, showEmptyView and onLoadFinished.
 * The list starts in pull-from-start mode only, and showEmptyView(false) switches it to both
 * directions. initViews calls the presenter, so initPresenter must already have run by then.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.adapter.DoorLockUnlockRecordAdapter;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.UnlockRecordContract;
import com.mm.android.devicemodule.devicemanager.presenter.UnlockRecordPresenterImpl;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.DividerDecoration;
import com.mm.android.mobilecommon.widget.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/DHDeviceModule/activity/UnlockRecordActivity")
public class UnlockRecordActivity<T extends UnlockRecordContract.UnlockRecordPresenter> extends ConfirmExitActivity<T> implements PullToRefreshBase.OnRefreshListener2, UnlockRecordContract.UnlockRecordView, CommonTitle.OnTitleClickListener {
    protected PullToRefreshRecyclerView recordList;
    protected RecyclerView recyclerView;
    protected DoorLockUnlockRecordAdapter adapter;

    protected View emptyView;

    @Override
    protected void setContentLayout() {
        setContentView(DeviceModuleResources.LayoutRes.activity_unlock_record);
    }

    @Override
    protected void initViews() {
        super.initViews();

        emptyView = findViewById(DeviceModuleResources.IdRes2.unlock_record_empty);
        recordList = (PullToRefreshRecyclerView) findViewById(DeviceModuleResources.IdRes2.unlock_record_list);

        recyclerView = recordList.getRefreshableView();
        // Uses a color resource as the divider between rows.
        recyclerView.addItemDecoration(new DividerDecoration(getResources().getColor(DeviceModuleResources.Colors.c53)));

        recordList.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; rows only arrive through showRecords.
        adapter = new DoorLockUnlockRecordAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // Ends any refresh state before the delayed task below switches on the refresh indicator.
        onLoadFinished();
        // After 200 ms the list is set to pull from the start only and shows its refreshing
        // indicator while the first page loads.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recordList.setMode(Mode.PULL_FROM_START);
                recordList.setRefreshing(true);
            }
        }, 200);
        // The first page is requested right away, without waiting for the delayed task.
        presenter.loadFirstPage();
    }

    @Override
    public void initPresenter() {
        // The unchecked cast ties the concrete presenter to the type parameter T.
        presenter = (T) new UnlockRecordPresenterImpl<>(this);
    }

    @Override
    protected void loadIntentData() {
        presenter.initIntentData(getIntent());
    }

    @Override
    public void onTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }

    @Override
    public void showRecords(List<UnlockRecordInfo> records) {
        // The adapter's records are replaced as a whole, then the list is redrawn.
        adapter.setRecords(records);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyView(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // Pull-up paging is enabled only once records are known to exist; when the empty view
            // is shown, the mode is left as it was.
            recordList.setMode(Mode.BOTH);
        }
    }

    @Override
    public void onLoadFinished() {
        recordList.onRefreshComplete();
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    protected View createAnchorView() {
        CommonTitle title = (CommonTitle) findViewById(DeviceModuleResources.IdRes2.unlock_record_title);
        title.initView(DeviceModuleResources.DrawableRes2.mobile_common_title_back, 0, DeviceModuleResources.ResStrings.device_manager_unlock_record);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        presenter.loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        presenter.loadNextPage();
    }
}
