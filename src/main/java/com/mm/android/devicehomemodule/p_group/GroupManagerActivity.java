/*
 * Screen for creating or editing one group. The presenter reads the intent, loads devices and
 * hands back two lists through showDeviceLists, each shown by an ExpandableItemAdapter that is
 * linked to the other. A child click in either list, or a tap on the name row, marks the screen
 * modified. That enables the save icon and makes the back icon ask before leaving. The name is
 * edited in GroupModifyNameActivity, whose result replaces the shown text, and save passes that
 * text to the presenter.
 */
package com.mm.android.devicehomemodule.p_group;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.devicehomemodule.constract.GroupManagerContract;
import com.mm.android.devicehomemodule.p_group.adapter.ExpandableItemAdapter;
import com.mm.android.devicehomemodule.presenter.GroupEditPresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;

public class GroupManagerActivity<T extends GroupManagerContract.GroupManagerPresenter>
        extends BaseMvpActivity<T>
        implements GroupManagerContract.GroupManagerView, CommonTitle.OnTitleClickListener {

    private RecyclerView deviceRecycler;
    private RecyclerView selectRecycler;
    private ExpandableItemAdapter deviceAdapter;
    private ExpandableItemAdapter selectAdapter;
    private CommonTitle titleBar;
    private RelativeLayout nameLayout;
    private TextView nameText;
    private View emptyView;
    private View selectEmptyView;
    /**
     * Unsaved-changes flag; only setModified writes it, so the save icon always matches it.
     */
    private boolean modified = false;

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = (T) new GroupEditPresenter<>(this);
    }

    @Override
    protected void initLayout() {
        setContentView(DeviceHomeResources.Layout2.group_manager_activity);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(DeviceHomeResources.Id.common_title);
        titleBar.initView(DeviceHomeResources.Dimen.common_image_nav_back
                , DeviceHomeResources.Dimen.common_image_nav_save
                , DeviceHomeResources.Str.home_group_title_manager_group);
        titleBar.setOnTitleClickListener(this);

        deviceRecycler = findViewById(DeviceHomeResources.Id.group_manager_rv);
        selectRecycler = findViewById(DeviceHomeResources.Id.group_manager_select_rv);

        nameLayout = findViewById(DeviceHomeResources.Id.group_manager_name_rl);
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the rename screen counts as a change even if the same name comes back.
                setModified(true);
                // The trimmed current text is passed so the rename screen can start from it.
                presenter.startModifyName(GroupManagerActivity.this
                        , nameText.getText().toString().trim());
            }
        });
        nameText = findViewById(DeviceHomeResources.Id.group_manager_name);
        deviceRecycler.setLayoutManager(new LinearLayoutManager(this));
        emptyView = LayoutInflater.from(this)
                .inflate(DeviceHomeResources.Layout2.group_device_list_empty, deviceRecycler, false);
        deviceAdapter.setEmptyView(emptyView);
        deviceRecycler.setAdapter(deviceAdapter);

        selectRecycler.setLayoutManager(new LinearLayoutManager(this));
        selectEmptyView = LayoutInflater.from(this)
                .inflate(DeviceHomeResources.Layout2.group_device_list_empty_select, selectRecycler, false);
        selectAdapter.setEmptyView(selectEmptyView);
        selectRecycler.setAdapter(selectAdapter);

        presenter.initTitleAndName();
    }

    @Override
    protected void initData() {
        presenter.dispatchIntentData(getIntent());
        // Intent data is handed to the presenter before loadDevices runs.
        presenter.loadDevices();
    }

    @Override
    public void showDeviceLists(ArrayList<MultiItemEntity> devices, ArrayList<MultiItemEntity> groups) {
        // The two adapters differ only in their list and second constructor argument: 1 for the
        // first list and 0 for the second.
        deviceAdapter = new ExpandableItemAdapter(devices, 1);
        selectAdapter = new ExpandableItemAdapter(groups, 0);
        // Each adapter gets the other as its source, which links the two lists both ways.
        deviceAdapter.setSourceAdapter(selectAdapter);
        selectAdapter.setSourceAdapter(deviceAdapter);
        // Any child click in either list counts as an edit; the position is not used here.
        deviceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                setModified(true);
            }
        });
        selectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                setModified(true);
            }
        });
        // Both lists open fully expanded, so every child shows without tapping its parent.
        deviceAdapter.expandAll();
        selectAdapter.expandAll();
    }

    @Override
    public void onTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            // With unsaved changes the back icon asks first; otherwise it closes at once.
            if (modified) {
                showUnsavedDialog();
            } else {
                finish();
            }
        } else if (id == CommonTitle.ID_RIGHT) {
            // RESULT_OK is set before saveGroup runs, so the caller receives it whenever this
            // screen later finishes, whatever the save outcome.
            setResult(RESULT_OK);
            // The text goes in untrimmed here, unlike the trimmed text passed to startModifyName.
            presenter.saveGroup(nameText.getText().toString());
        }
    }

    @Override
    public void setNameText(String name) {
        nameText.setText(name) ;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GroupModifyNameActivity returns RESULT_OK with "modify_name" on both its exits, so
        // backing out of it also replaces the shown name with whatever was typed, unless blank.
        if (resultCode == RESULT_OK) {
            // requestCode is not checked, so any RESULT_OK result is read as a new name.
            setNameText(data.getStringExtra("modify_name")) ;
        }
    }

    @Override
    public void setModified(boolean isModified) {
        modified = isModified;
        if (modified) {
            titleBar.setRightIcon(DeviceHomeResources.Dimen.common_image_nav_save, 0, 0);
        } else {
            titleBar.setRightIcon(DeviceHomeResources.Dimen.common_image_nav_save_disable, 0, 0);
        }
        // Both the icon image and the enabled state follow isModified; setModified(false) shows
        // the disabled save image and blocks the tap.
        titleBar.setEnableRight(isModified);
    }

    @Override
    public void showTitle(int titleId) {
        titleBar.setTitleCenter(titleId);
    }

    @Override
    public void showNameHint(boolean show) {
        // An empty string clears the hint; a TextView shows its hint only while its text is empty.
        nameText.setHint(show ? getString(DeviceHomeResources.Str.home_group_create_group_name) : "");
    }

    @Override
    public void setTitleIcon(int iconId) {
        titleBar.setTitleDrawable(iconId, 0, 0);
    }

    private void showUnsavedDialog() {
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(context)
                .setTitleRes(DeviceHomeResources.Str.device_manager_not_saved_tip)
                .setShowCheckbox(false)
                .setRightButtonRes(DeviceHomeResources.Str.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
                        // Confirm discards the unsaved edits and closes the screen; the cancel
                        // listener does nothing.
                        finish();
                    }
                })
                .setLeftButtonRes(DeviceHomeResources.Str.common_cancel, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {

                    }
                })
                .build();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }
}
