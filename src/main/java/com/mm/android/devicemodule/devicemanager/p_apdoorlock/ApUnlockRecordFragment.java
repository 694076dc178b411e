/*
 * Lists a device's unlock records, with pull-down refresh and pull-up paging, and leaves loading
 * to an ApUnlockRecordPresenterImpl. loadData gives the presenter the launching intent and then
 * asks for the first page. The presenter answers through showRecords, showEmptyView, finishRefresh
 * and showError. finishRefresh also hides the progress indicator, and the title bar's back button
 * closes the activity.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.adapter.ApUnlockRecordAdapter;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.contract.ApUnlockRecordContract;
import com.mm.android.devicemodule.devicemanager.presenter.ApUnlockRecordPresenterImpl;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class ApUnlockRecordFragment<T extends ApUnlockRecordContract.ApUnlockRecordPresenter> extends PopWindowFragment<T> implements PullToRefreshBase.OnRefreshListener2<ListView>, ApUnlockRecordContract.ApUnlockRecordView, CommonTitle.OnTitleClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(DeviceModuleResources.LayoutRes.fragment_ap_unlock_record, container, false);
    }

    /**
     * Assigned in initViews; loadData and finishRefresh use it, so initViews must run first.
     */
    public PullToRefreshListView recordList;
    public TextView nullTip;

    @Override
    protected void initViews(View view) {
        recordList = (PullToRefreshListView) view.findViewById(DeviceModuleResources.IdRes2.lv_unlock_list);
        nullTip = (TextView) view.findViewById(DeviceModuleResources.IdRes2.tv_unlock_null);

        ListView listView = recordList.getRefreshableView();
        // BOTH turns on both gestures: a pull down calls refreshRecords and a pull up calls
        // loadMoreRecords.
        recordList.setMode(Mode.BOTH);
        recordList.setOnRefreshListener(this);
        // (true, false) sets the top labels and (false, true) sets the bottom, load-more labels.
        recordList.getLoadingLayoutProxy(true, false).setPullLabel(getString(DeviceModuleResources.ResStrings.mobile_common_pull_down_to_refresh));
        recordList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(DeviceModuleResources.ResStrings.mobile_common_data_loading));
        recordList.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(DeviceModuleResources.ResStrings.mobile_common_release_to_refresh));
        recordList.getLoadingLayoutProxy(false, true).setPullLabel(getString(DeviceModuleResources.ResStrings.mobile_common_release_to_load));
        recordList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(DeviceModuleResources.ResStrings.mobile_common_release_to_load));
        recordList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(DeviceModuleResources.ResStrings.mobile_common_data_loading_more));
        // Starts empty; showRecords later replaces the data.
        adapter = new ApUnlockRecordAdapter(new ArrayList<ApUnlockRecordInfo>(), getActivity());
        listView.setAdapter(adapter);
    }

    private ApUnlockRecordAdapter adapter;

    @Override
    protected void loadData() {
        // The intent is passed first so the presenter knows the device before the first request.
        presenter.dispatchIntentData(getActivity().getIntent());
        finishRefresh();
        // After 200 ms, allows only pull-down and shows the refreshing indicator. The request
        // below is sent at once, not after this delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recordList.setMode(Mode.PULL_FROM_START);//刷新的时候是只允许下拉刷新
                recordList.setRefreshing(true);
            }
        }, 200);
        presenter.refreshRecords();
    }

    @Override
    protected View createAnchorView(View decorView) {
        // The title comes from the decor view and is returned as the base class's anchor view.
        CommonTitle title = (CommonTitle) decorView.findViewById(DeviceModuleResources.IdRes2.title);
        title.initView(DeviceModuleResources.DrawableRes2.mobile_common_title_back,
                0, DeviceModuleResources.ResStrings.device_manager_unlock_record
        );
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public void onTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            getActivity().finish();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.refreshRecords();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.loadMoreRecords();
    }

    @Override
    public void showError(int msgId) {
        showToast(BecErrorMessages.getErrorMessage(msgId, getActivity()));
    }

    @Override
    public void finishRefresh() {
        // Hides any progress indicator and ends the list's refresh animation, so one call ends
        // both kinds of loading display.
        dismissProgress();
        recordList.onRefreshComplete();
    }

    @Override
    public void showEmptyView(boolean recordIsEmpty) {
        // When the list is empty the mode is left as it is; otherwise BOTH is restored so paging
        // works again.
        if (recordIsEmpty) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            recordList.setMode(Mode.BOTH);
            nullTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRecords(List<ApUnlockRecordInfo> records) {
        // Replaces the whole data set rather than appending to it.
        adapter.setData(records);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void createPresenter() {
        // Unchecked cast; T must be a type that ApUnlockRecordPresenterImpl satisfies.
        presenter = (T) new ApUnlockRecordPresenterImpl<>(this);
    }
}
