/*
 * Shows an AP lock's keys as a grouped list that stays expanded, and passes user actions to an
 * ApKeyListPresenter. loadData reads AP details from the activity intent, then asks for the keys
 * 200 ms later. The ApKeyView callbacks showKeyGroups, setEmptyState, clearKeyGroups and
 * showErrorCode switch between the list, the empty view and the failed view. A tap on a key goes
 * to returnSelectedKey, and setResult turns an intent into a launch of the rename screen. The
 * renamed key comes back in onActivityResult and is handed to onKeyUpdated.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshExpandableListView;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes2;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.adapter.ApKeyExpandableAdapter;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.contract.ApKeyContract;
import com.mm.android.devicemodule.devicemanager.entity.IApKeyGroup;
import com.mm.android.devicemodule.devicemanager.presenter.ApKeyListPresenter;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class ApKeyListFragment<T extends ApKeyContract.ApKeyPresenter> extends PopWindowFragment<T>
        implements View.OnClickListener,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        ApKeyContract.ApKeyView,
        CommonTitle.OnTitleClickListener {

    protected CommonTitle titleBar;
    protected PullToRefreshExpandableListView keyListView;
    protected View emptyView;
    protected View failedView;
    protected ExpandableListView expandableListView;
    /**
     * Starts with an empty group list; showKeyGroups later replaces its groups, so initViews has
     * to run before any data callback.
     */
    protected ApKeyExpandableAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(DeviceModuleResources.LayoutRes.fragment_ap_key_list, container, false);
    }

    @Override
    protected void initViews(View anchor) {
        keyListView = (PullToRefreshExpandableListView) anchor.findViewById(IdRes2.keys_listview);
        emptyView = anchor.findViewById(IdRes2.keys_null);

        failedView = anchor.findViewById(IdRes2.ll_failed);
        failedView.setOnClickListener(this);

        expandableListView = keyListView.getRefreshableView();
        // Pull-to-refresh is turned off; reloading is offered instead by tapping the failed view.
        keyListView.setMode(Mode.DISABLED);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);

        adapter = new ApKeyExpandableAdapter(getActivity(), new ArrayList<IApKeyGroup>());
        expandableListView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Runs before the delayed requestKeys, so the AP details are read first; the key request
        // is posted on the calling thread's looper and runs after loadData returns.
        presenter.readApInfo(getActivity().getIntent());
        // request the keys after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.requestKeys();
            }
        }, 200);
    }

    @Override
    protected View createAnchorView(View layout) {
        titleBar = (CommonTitle) layout.findViewById(IdRes2.title);
        titleBar.setIconsAndTitle(DrawableRes2.mobile_common_title_back, 0, ResStrings.device_manager_ap_keys_manager);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The failed view is the only view given this listener here; a tap on it asks the
        // presenter to refresh the keys through showUnsavedDialog.
        if (id == IdRes2.ll_failed) {
            showUnsavedDialog();
        }
    }

    @Override
    public void onTitleClick(int id) {
        if(id == CommonTitle.ID_LEFT){
            getActivity().finish();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Consuming the group click stops taps from collapsing groups, which expandAllGroups keeps
        // open.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Group and child positions go to the presenter unchanged, and the click is consumed.
        presenter.returnSelectedKey(groupPosition, childPosition);
        return true;
    }

    public void showUnsavedDialog(){
        presenter.refreshKeys();
    }

    @Override
    public void clearKeyGroups() {
        // Failure state: only the failed view is visible, so the user can tap it to reload.
        keyListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        failedView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorCode(int errorCode) {
        showToast(BecErrorMessages.getErrorMessage(errorCode, getActivity()));
    }

    @Override
    public void setResult(Intent intent) {
        intent.setClass(getActivity(), ApKeyRenameActivity.class);
        // Request code 1 is the one onActivityResult matches to pick up the renamed key.
        startActivityForResult(intent, 1);
    }

    @Override
    public void setEmptyState(boolean empty) {
        // The failed view is hidden in both branches, so any later empty or filled result clears
        // an earlier failure.
        failedView.setVisibility(View.GONE);
        if(empty){
            keyListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            keyListView.setVisibility(View.VISIBLE);
            if(emptyView.getVisibility()!=View.GONE){
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示数据列表
     * @param ApKeyGroups
     */
    @Override
    public void showKeyGroups(List<IApKeyGroup> ApKeyGroups) {
        adapter.setGroups(ApKeyGroups);
        adapter.notifyDataSetChanged();
        // Run after every data change so that each group, including newly added ones, shows its
        // keys.
        expandAllGroups();
    }

    private void expandAllGroups() {
        int groupCount = adapter.getGroupCount();
        for(int i = 0; i < groupCount; i++){
            expandableListView.expandGroup(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the rename screen counts; the rename fragment sets
        // RESULT_OK only together with the AP_KEY_INFO extra, so data is present here.
        if(resultCode == Activity.RESULT_OK && requestCode == 1){
            ApKeyInfo apKeyInfo = (ApKeyInfo) data.getSerializableExtra("AP_KEY_INFO");
            presenter.onKeyUpdated(apKeyInfo);
        }
    }

    @Override
    public void createPresenter() {
        // The cast to T is unchecked; the object built here is always an ApKeyListPresenter.
        presenter = (T) new ApKeyListPresenter<>(this);
    }

}
