/*
 * Screen listing the groups under a fixed header row. Each time it resumes, the presenter reloads
 * the groups, so changes made on screens opened from here show on return. The presenter fills the
 * list through showGroupList and sets the title's delete-all icon through setAddEnabled. Tapping a
 * row or the add button goes to the presenter's openGroupDevices, and the right icon, when
 * enabled, opens GroupEditedActivity.
 */
package com.mm.android.devicehomemodule.p_group;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.devicehomemodule.constract.GroupAddContract;
import com.mm.android.devicehomemodule.p_group.adapter.HeaderAndFooterAdapter;
import com.mm.android.devicehomemodule.p_group.adapter.GroupListAdapter;
import com.mm.android.devicehomemodule.presenter.GroupListPresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

public class GroupListActivity<T extends GroupAddContract.GroupAddPresenter>
        extends BaseMvpActivity<T>
        implements GroupAddContract.GroupAddView, GroupListAdapter.OnItemClickListener, CommonTitle.OnTitleClickListener {

    private RecyclerView recyclerView;
    private CommonTitle titleBar;
    private TextView addButton;
    private HeaderAndFooterAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume rather than once picks up the results of GroupEditedActivity
        // and of a group's device screen.
        presenter.initGroupAdd();
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = (T) new GroupListPresenter<>(this);
    }

    @Override
    protected void initData() {
        adapter = new HeaderAndFooterAdapter();
        View view = LayoutInflater.from(this).inflate(DeviceHomeResources.Layout2.group_list_my_device_item, recyclerView, false);
        // The header comes from its own layout and stays above the groups; replaceData later swaps
        // only the group rows.
        adapter.addHeaderView(view);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position the adapter reports is passed on unchanged.
                presenter.openGroupDevices(GroupListActivity.this, position);
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(DeviceHomeResources.Layout2.group_list_activity);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(DeviceHomeResources.Id.common_title);
        titleBar.initView(DeviceHomeResources.Dimen.common_image_nav_back
                , DeviceHomeResources.Dimen.common_image_nav_deleteall_disable
                , DeviceHomeResources.Str.home_group_title_all_group);
        titleBar.setOnTitleClickListener(this);

        addButton = findViewById(DeviceHomeResources.Id.group_add_tv);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button passes -1 in place of a list position.
                presenter.openGroupDevices(GroupListActivity.this, -1);
            }
        });
        recyclerView = findViewById(DeviceHomeResources.Id.group_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setAddEnabled(boolean isAddEnabled) {
        if (isAddEnabled) {
            // The icon image and the enabled state change together, so the delete-all icon looks
            // disabled whenever it cannot be tapped.
            titleBar.setRightIcon(DeviceHomeResources.Dimen.common_image_nav_deleteall, 0,0);
        } else {
            titleBar.setRightIcon(DeviceHomeResources.Dimen.common_image_nav_deleteall_disable, 0,0);
        }
        titleBar.setEnableRight(isAddEnabled);
    }

    @Override
    public void onTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finish();
        } else if (id == CommonTitle.ID_RIGHT) {
            // Opens the deletion screen with no extras; onResume reloads the list once it closes.
            startActivity(new Intent(this, GroupEditedActivity.class));
        }
    }

    @Override
    public void showGroupList(List<DHGroup> groups) {
        adapter.replaceData(groups);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Takes the same path as the adapter's item clicks, for callers that use
        // GroupListAdapter's listener.
        presenter.openGroupDevices(this, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No result is read here; the list is refreshed by the reload in onResume instead.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
