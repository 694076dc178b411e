/*
 * Lists a channel's device keys in groups in an expandable list that a DevKeyPresenter loads.
 * initData hands the launch intent to the presenter and builds an empty adapter for its channel.
 * initViews wires the list and a refresh button, then asks the presenter to load keys 100 ms
 * later. The presenter answers through showKeyGroups, showEmpty, onLoadFailed and showMessage.
 * Tapping a key opens KeyEditActivity under request code 211, and the edited or deleted key that
 * comes back is handed to presenter.updateKey.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;

import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshExpandableListView;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.DevKeyExpandableAdapter;
import com.mm.android.devicemodule.devicemanager.base.PopWindowActivity;
import com.mm.android.devicemodule.devicemanager.contract.DevKeyContract;
import com.mm.android.devicemodule.devicemanager.entity.DevKeyGroupInfo;
import com.mm.android.devicemodule.devicemanager.presenter.DevKeyPresenter;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic in the presenter type so subclasses can narrow it; initPresenter casts a DevKeyPresenter
 * to T without a check.
 */
public class KeyListActivity<T extends DevKeyContract.DevKeyPresenter> extends PopWindowActivity<T>
        implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        DevKeyContract.DevKeyView, CommonTitle.OnTitleClickListener {

    /**
     * Built in initData with an empty group list and later filled through setGroups; initViews
     * passes this field to setAdapter, so initData must have run first or the list gets a null
     * adapter.
     */
    protected DevKeyExpandableAdapter adapter;
    protected ExpandableListView listView;
    protected PullToRefreshExpandableListView refreshList;
    protected View emptyView;
    protected View errorView;
    protected View refreshButton;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_key_list);
    }

    @Override
    protected void initViews() {
        super.initViews();
        emptyView = findViewById(R.id.key_list_empty);
        errorView = findViewById(R.id.error_layout);
        refreshButton = findViewById(R.id.key_list_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reruns the same load as the delayed first load; results arrive through the same
                // view callbacks.
                presenter.loadKeys();
            }
        });

        refreshList = (PullToRefreshExpandableListView) findViewById(R.id.key_list);
        // The pull gesture is off, so the refresh button is the only way to reload.
        refreshList.setMode(Mode.DISABLED);
        listView = refreshList.getRefreshableView();
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        listView.setAdapter(adapter);

        // 延时加载数据
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The 100 ms delay can outlast the activity; skipping the load then keeps
                // presenter callbacks from touching views of a destroyed page.
                if (!isActivityDestroyed()) {
                    presenter.loadKeys();
                }
            }
        }, 100);
    }

    @Override
    public void initPresenter() {
        presenter = (T) new DevKeyPresenter(this);
    }

    @Override
    protected void initData() {
        presenter.dispatchIntentData(getIntent());
        adapter = new DevKeyExpandableAdapter(this, new ArrayList<DevKeyGroupInfo>(), presenter.getChannel());
    }

    @Override
    protected View createAnchorView() {
        CommonTitle anchor = (CommonTitle) findViewById(R.id.key_list_title);
        anchor.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_keys_manager);
        anchor.setOnTitleClickListener(this);
        return anchor;
    }

    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }

    @Override
    public void showKeyGroups(List<DevKeyGroupInfo> infos) {
        // Replaces the groups and then expands every group, because onGroupClick consumes taps and
        // expandAllGroups is the only place groups get opened.
        adapter.setGroups(infos);
        adapter.notifyDataSetChanged();
        expandAllGroups();
    }

    private void expandAllGroups() {
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Positions go straight to presenter.getKeyInfo, so its group and child order must match
        // the adapter's; 211 must match the check in onActivityResult.
        Bundle extras = new Bundle();
        extras.putSerializable("DHCHANNEL_INFO", presenter.getChannel());
        extras.putSerializable("DEV_KEYS_KEY_INFO", presenter.getKeyInfo(groupPosition, childPosition));
        Intent intent = new Intent(this, KeyEditActivity.class);
        intent.putExtras(extras);
        startActivityForResult(intent, 211);
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the tap, so a group can never be collapsed by the user.
        return true;
    }

    @Override
    public void showEmpty(boolean empty) {
        if (empty) emptyView.setVisibility(View.VISIBLE);
        else emptyView.setVisibility(View.GONE);
        // The empty and error views never show together: this hides the error view, and
        // onLoadFailed hides the empty view.
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailed() {
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the key editor counts; a missing DEV_KEYS_IS_DELETE flag
        // defaults to false, so the key is treated as edited, not removed.
        if (resultCode == RESULT_OK && requestCode == 211) {
            DevKeyInfo info = (DevKeyInfo) data.getSerializableExtra("DEV_KEYS_KEY_INFO");
            boolean isDelete = data.getBooleanExtra("DEV_KEYS_IS_DELETE", false);
            presenter.updateKey(info, isDelete);
        }
    }

    @Override
    public void showMessage(int errorId) {
        // Turns the presenter's error code into text through BecErrorMessages before the toast.
        showToast(BecErrorMessages.getErrorMessage(errorId, this));
    }

    @Override
    public Context getViewContext() {
        return this;
    }
}
