/*
 * Shows a device's snap keys, with pull-down refresh and pull-up paging, and hands each user
 * action to an ApSnapKeyPresenterImpl built in createPresenter. loadData gives the presenter the
 * launching intent and then asks for the first page. The presenter answers through showSnapKeys,
 * showEmptyView, finishRefresh, showError, showValidCodeTip and startPageForResult. Pages opened
 * for a result report back in onActivityResult. Request code 1 carries a newly obtained key and
 * code 2 carries the record id of a reset key; both are passed to the presenter.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.adapter.ApSnapKeyAdapter;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.contract.ApSnapKeyContract;
import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.devicemodule.devicemanager.presenter.ApSnapKeyPresenterImpl;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogUtils;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class ApSnapKeyListFragment<T extends ApSnapKeyContract.ApSnapKeyPresenter> extends PopWindowFragment<T> implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ApSnapKeyContract.ApSnapKeyView, CommonTitle.OnTitleClickListener {
    /**
     * Empty-state label; only showEmptyView shows or hides it.
     */
    public TextView nullTip;

    private Button obtainButton;
    private ListView listView;

    /**
     * Starts with an empty list; showSnapKeys later replaces its contents.
     */
    private ApSnapKeyAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(DeviceModuleResources.LayoutRes.fragment_ap_snap_key_list, container, false);
    }

    @Override
    protected void initViews(View view) {
        // snapKeyList is declared further down but first assigned here. initViews must therefore
        // run before loadData or any refresh callback, since all of them use it.
        snapKeyList = (PullToRefreshListView) view.findViewById(DeviceModuleResources.IdRes2.lv_snapkey_list);
        nullTip = (TextView) view.findViewById(DeviceModuleResources.IdRes2.tv_snapkey_null);

        obtainButton = (Button) view.findViewById(DeviceModuleResources.IdRes2.btn_obtain_snapkey);
        obtainButton.setOnClickListener(this);

        listView = snapKeyList.getRefreshableView();
        // Item clicks are registered on the inner ListView, not on the pull-to-refresh wrapper.
        listView.setOnItemClickListener(this);

        // BOTH turns on both gestures: a pull down calls onPullDownToRefresh and a pull up calls
        // onPullUpToRefresh.
        snapKeyList.setMode(Mode.BOTH);
        snapKeyList.setOnRefreshListener(this);
        // The proxy for (true, false) sets the top, pull-down labels; the (false, true) calls
        // below set the bottom, load-more labels.
        snapKeyList.getLoadingLayoutProxy(true, false).setPullLabel(getString(DeviceModuleResources.ResStrings.mobile_common_pull_down_to_refresh));
        snapKeyList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(DeviceModuleResources.ResStrings.mobile_common_data_loading));
        snapKeyList.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(DeviceModuleResources.ResStrings.mobile_common_release_to_refresh));
        snapKeyList.getLoadingLayoutProxy(false, true).setPullLabel(getString(DeviceModuleResources.ResStrings.mobile_common_release_to_load));
        snapKeyList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(DeviceModuleResources.ResStrings.mobile_common_release_to_load));
        snapKeyList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(DeviceModuleResources.ResStrings.mobile_common_data_loading_more));
        adapter = new ApSnapKeyAdapter(new ArrayList<IApSnapKeyItem>(), getActivity());
        listView.setAdapter(adapter);
    }

    public PullToRefreshListView snapKeyList;
    public CommonTitle title;

    @Override
    protected void loadData() {
        // The intent goes to the presenter before any refresh, so the request knows which device
        // it is for.
        presenter.dispatchIntentData(getActivity().getIntent());

        // Clears any refresh state still showing before the automatic refresh starts.
        finishRefresh();
        // After 200 ms, allows only pull-down and shows the refreshing indicator. The request at
        // the end of this method is sent at once and does not wait for this delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                snapKeyList.setMode(Mode.PULL_FROM_START);//刷新的时候是只允许下拉刷新
                snapKeyList.setRefreshing(true);
            }
        }, 200);

        presenter.refreshSnapKeys();
    }

    @Override
    protected View createAnchorView(View decorView) {
        // The title is looked up in the decor view and returned as the anchor view the base class
        // asks for.
        title = (CommonTitle) decorView.findViewById(DeviceModuleResources.IdRes2.title);
        title.initView(DeviceModuleResources.DrawableRes2.mobile_common_title_back,
                0,
                DeviceModuleResources.ResStrings.device_manager_snap_key
        );
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public void onClick(View v) {
        // The obtain button is the only view registered with this listener.
        if (v.getId() == DeviceModuleResources.IdRes2.btn_obtain_snapkey) {
            showUnsavedDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Closes any image verification dialog that showValidCodeTip opened, before the fragment
        // is torn down.
        ImageValidCodeDialogUtils.dismiss(getActivity());
        super.onDestroy();
    }

    @Override
    public void onTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            getActivity().finish();
        }
    }

    /**
     * Despite its name, this only asks the presenter to start obtaining snap keys.
     */
    public void showUnsavedDialog() {
        presenter.obtainSnapKeys();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One is subtracted to skip the header row the pull-to-refresh list puts at position 0.
        // For example, tapping the first key gives position 1, which becomes item index 0.
        presenter.clickSnapKeyItem(position - 1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.refreshSnapKeys();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.loadMoreSnapKeys();
    }

    @Override
    public void showError(int msgId) {
        showToast(BecErrorMessages.getErrorMessage(msgId, getActivity()));
    }

    @Override
    public void finishRefresh() {
        snapKeyList.onRefreshComplete();
    }

    @Override
    public void showValidCodeTip(boolean phone) {
        // The flag picks the dialog type: true uses "GetValidCodeToPhone" and false uses
        // "GetValidCodeToEmail".
        ImageValidCodeDialogUtils.show(getActivity(), phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
    }

    @Override
    public void startPageForResult(Intent intent, Class clazz, int requestCode) {
        // The caller fills in the extras and the request code; only the target class is set here.
        // The result comes back in onActivityResult.
        intent.setClass(getActivity(), clazz);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void showEmptyView(boolean snapKeyIsEmpty) {
        // When the list is empty the refresh mode is left as it is. Otherwise BOTH is restored, so
        // pull-up paging works again after the first load.
        if (snapKeyIsEmpty) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            snapKeyList.setMode(Mode.BOTH);
            nullTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSnapKeys(List<IApSnapKeyItem> snapKeys) {
        // Replaces the whole data set rather than appending to it.
        adapter.setData(snapKeys);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled page, are ignored.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 1) {
            // "SNAP_KEY_INFO" is the extra that ApSnapKeyWaitingFragment sets when an obtain
            // succeeds.
            ApSnapKeyInfo info = (ApSnapKeyInfo) data.getSerializableExtra("SNAP_KEY_INFO");
            presenter.onSnapKeyObtained(info);
        } else if (requestCode == 2) {
            // "AP_SNAP_KEY_INFO_RECORD_ID" is the extra the waiting fragment's reset callback
            // sets; it falls back to 0 if missing.
            long id = data.getLongExtra("AP_SNAP_KEY_INFO_RECORD_ID", 0L);
            presenter.onSnapKeyReset(id);
        }
    }

    @Override
    public void createPresenter() {
        // Unchecked cast; T must be a type that ApSnapKeyPresenterImpl satisfies.
        presenter = (T) new ApSnapKeyPresenterImpl<>(this);
    }
}
