/*
 * Screen for choosing groups to delete. The adapter shows the groups and reports each checkbox
 * change to the presenter. The presenter answers through setConfirmEnabled and
 * setSelectAllChecked, which switch the title's select-all icon and the delete button. The left
 * title icon toggles checking every group, and the delete button asks for confirmation before the
 * presenter deletes. The right icon closes the screen.
 */
package com.mm.android.devicehomemodule.p_group;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.devicehomemodule.constract.GroupSelectContract;
import com.mm.android.devicehomemodule.p_group.adapter.GroupEditAdapter;
import com.mm.android.devicehomemodule.presenter.GroupSelectPresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

public class GroupEditedActivity<T extends GroupSelectContract.GroupSelectPresenter>
        extends BaseMvpActivity<T>
        implements GroupSelectContract.GroupSelectView, CommonTitle.OnTitleClickListener {

    private RecyclerView recyclerView;
    private GroupEditAdapter adapter;
    private TextView deleteButton;
    private CommonTitle titleBar;
    /**
     * Whether every group is checked; it mirrors the left title icon and is set both by the user's
     * toggle and by the presenter through setConfirmEnabled.
     */
    private boolean allSelected = false;

    @Override
    public void initPresenter() {
        super.initPresenter();
        // Assigns the presenter field that BaseMvpActivity declares; the cast to T is unchecked.
        presenter = (T) new GroupSelectPresenter<>(this);
    }

    @Override
    protected void initData() {
        adapter = new GroupEditAdapter(this);
        adapter.setOnCheckedListener(new GroupEditAdapter.OnGroupCheckListener() {
            @Override
            public void onGroupChecked() {
                // Each checkbox change goes back through the presenter, so the select-all icon and
                // the delete button follow the new set of checked groups.
                presenter.updateCheckState();
            }
        });
        presenter.loadGroups();
    }

    @Override
    protected void initLayout() {
        setContentView(DeviceHomeResources.Layout2.group_edited_activity);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(DeviceHomeResources.Id.common_title);
        titleBar.initView(DeviceHomeResources.Dimen.common_image_nav_icon_cancelall
                , DeviceHomeResources.Dimen.common_image_nav_cancel
                , DeviceHomeResources.Str.home_group_title_all_group);
        titleBar.setOnTitleClickListener(this);

        deleteButton = findViewById(DeviceHomeResources.Id.group_delete_tv);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        recyclerView = findViewById(DeviceHomeResources.Id.group_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The delete button starts disabled until the presenter reports a checked group.
        setSelectAllChecked(false);

    }

    @Override
    public void onTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            // The flag and the icon flip together, then the presenter checks or unchecks all
            // groups; notifyDataSetChanged redraws every row because the adapter is not told which
            // rows changed.
            if (allSelected) {
                allSelected = false;
                titleBar.setIconLeft(DeviceHomeResources.Dimen.common_image_nav_icon_cancelall);
            } else {
                allSelected = true;
                titleBar.setIconLeft(DeviceHomeResources.Dimen.common_image_nav_icon_selectall);
            }
            presenter.checkAll(allSelected);
            adapter.notifyDataSetChanged();
        } else if (id == CommonTitle.ID_RIGHT) {
            // The right icon closes the screen without deleting anything.
            finish();
        }
    }

    @Override
    public void showSelectGroups(List<DHGroup> groups) {
        adapter.setGroups(groups);
    }

    @Override
    public void setSelectAllChecked(boolean isChecked) {
        // A disabled button cannot open the delete dialog, so deleteGroups is reached only while
        // the presenter has reported a checked group.
        deleteButton.setEnabled(isChecked);
    }

    @Override
    public void setConfirmEnabled(boolean isEnabled) {
        // Syncing allSelected here keeps the next left-icon tap toggling from the real state: if
        // the user checks the last unchecked group by hand, the next tap unchecks all instead of
        // checking all again.
        allSelected = isEnabled;
        if (allSelected) {
            titleBar.setIconLeft(DeviceHomeResources.Dimen.common_image_nav_icon_selectall);
        } else {
            titleBar.setIconLeft(DeviceHomeResources.Dimen.common_image_nav_icon_cancelall);
        }
    }

    private void showDeleteDialog() {
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(context)
                .setTitleRes(DeviceHomeResources.Str.home_group_delete_group_dialog_message)
                .setShowCheckbox(false)
                .setRightButtonRes(DeviceHomeResources.Str.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
                        // Deletion runs only from the confirm button; the cancel button's listener
                        // does nothing.
                        presenter.deleteGroups();
                    }
                })
                .setLeftButtonRes(DeviceHomeResources.Str.common_cancel, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {

                    }
                })
                .build();
        // The dialog's class name serves as its fragment tag.
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }
}
