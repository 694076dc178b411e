/*
 * Shows the scene-mode settings screen: a list of switch groups that stays expanded, a title bar
 * with back and save, and a placeholder panel shown while no list is displayed. Switch toggles go
 * straight to the presenter. The presenter reads the launching intent, loads the modes and calls
 * back showModes, showMode and the visibility setters. The enabled state of the title bar's right
 * text view is the unsaved-changes flag: both the back icon and the host activity's back key check
 * it and ask before leaving.
 */
package com.mm.android.devicemodule.devicemainpage.p_mode;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes2;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.devicemodule.DeviceModuleResources.LayoutRes;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemainpage.adapter.ApSwitchAdapter;
import com.mm.android.devicemodule.devicemainpage.contract.ApModeContract;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ApGroup;
import com.mm.android.devicemodule.devicemainpage.talk.SceneModeConfigPresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

/**
 * initPresenter always builds a SceneModeConfigPresenter and casts it to T without a check.
 */
public class ArcModeConfigFragment<T extends ApModeContract.ApModePresenter> extends BaseMvpFragment<T> implements ApModeContract.ApModeView, CommonTitle.OnTitleClickListener {

    protected CommonTitle titleBar;
    protected View emptyContainer;
    protected ImageView emptyIcon;
    protected TextView emptyText;
    protected ExpandableListView apList;
    protected ApSwitchAdapter apAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        return inflater.inflate(LayoutRes.fragment_arc_mode_config, container, false);
    }

    @Override
    protected void initView(View view) {
        initTitleBar(view);
        emptyContainer = view.findViewById(IdRes2.empty_container);
        emptyIcon = view.findViewById(IdRes2.empty_iv);
        emptyText = view.findViewById(IdRes2.empty_tv);
        apList = view.findViewById(IdRes2.ap_list);

        // Group and item layouts are passed in; switch toggles come back through the listener set
        // next, with the position the adapter reports.
        apAdapter = new ApSwitchAdapter(getActivity(), LayoutRes.mode_ap_group, LayoutRes.mode_ap_item);
        apAdapter.setListener(new ApSwitchAdapter.ApSwitchListener() {
            @Override
            public void onSwitchClick(int position, boolean switchStatus) {
                // The position is forwarded unchanged, so it must use the same indexing as the
                // list the presenter handed to showModes.
                presenter.setModeEnabled(position, switchStatus);
            }
        });
        apList.setAdapter(apAdapter);
        // Null removes the default expand arrow, since groups cannot be collapsed on this screen.
        apList.setGroupIndicator(null);
        apList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
                // Returning true consumes the tap, so every group keeps the expanded state set by
                // showModes.
                return true;
            }
        });
        // Starts on the no-device placeholder with the list hidden, until showModes swaps them.
        setProgressVisible(true);
    }

    protected void initTitleBar(View view) {
        titleBar = view.findViewById(IdRes2.common_title);
        // Back icon, save selector and no title text; showMode fills in the title later.
        titleBar.init(DrawableRes2.mobile_common_title_back, DrawableRes2.selector_common_title_save, 0);
        // Disables title item 2 before any data loads. onCommonTitleClick and isLoadingEnabled
        // read the right text view's enabled state as the unsaved-changes flag.
        setModeVisible(false);
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    protected void initData() {
        // The intent extras that GatewayModeConfigActivity.launch puts in (device and scene mode)
        // are handed to the presenter before loadModes runs.
        presenter.dispatchIntentData(getActivity().getIntent());
        presenter.loadModes();
    }

    @Override
    public void initPresenter() {
        presenter = (T) new SceneModeConfigPresenter<>(this);
    }

    @Override
    public void showMode(String title) {
        titleBar.setTitleTextCenter(title);
    }

    @Override
    public void showModes(List<ApGroup> modeGroupList) {
        apList.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        // After the data is set, every index from 0 to size-1 is expanded; with three groups,
        // groups 0, 1 and 2 open. An empty list expands nothing but still replaces the placeholder
        // with the empty list view.
        apAdapter.setData(modeGroupList);
        for (int i = 0; i < modeGroupList.size(); i++) {
            apList.expandGroup(i);
        }
        apAdapter.notifyDataSetChanged();
    }

    @Override
    public void setModeVisible(boolean visibility) {
        titleBar.setTitleEnabled(visibility, 2);
    }

    @Override
    public void setProgressVisible(boolean visibility) {
        // Either value hides the list and shows the placeholder; true picks the no-device image
        // and text, false the no-internet pair.
        apList.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        emptyIcon.setImageResource(visibility ? DrawableRes2.mobile_common_common_pic_nodevice : DrawableRes2.mobile_common_common_pic_nointernet);
        emptyText.setText(visibility ? ResStrings.device_manager_no_ap : ResStrings.mobile_common_img_no_internet_tip);
    }

    @Override
    public void onCommonTitleClick(int id) {

        if (id == CommonTitle.ID_LEFT) {
            // An enabled save item means edits are not saved yet, so leaving asks first; otherwise
            // the activity closes at once.
            if (titleBar.getTextViewRight().isEnabled()) {
                showUnsavedDialog();
            } else {
                if (getActivity() != null)
                    getActivity().finish();
            }
        } else if (id == CommonTitle.ID_RIGHT) {
            // Saving is left to the presenter; this handler does not change the save item itself.
            presenter.saveModes();
        }
    }

    private void showUnsavedDialog() {
        // Exit finishes the activity without saving; cancel is given no listener, so it adds no
        // action of its own.
        MessageDialog messageDialog = new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitleRes(ResStrings.device_manager_not_saved_tip)
                .setRightButtonRes(ResStrings.device_manager_exit, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                }).setLeftButtonRes(ResStrings.common_cancel, null).build();
        // The null check covers a fragment that is no longer attached; the dialog is shown with an
        // empty tag.
        if (getActivity() != null)
            messageDialog.show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public boolean isLoadingEnabled() {
        // Returning true tells GatewayModeConfigActivity.onBackPressed that the dialog took the
        // back press, so it skips super. Otherwise the base class decides.
        if (titleBar.getTextViewRight().isEnabled()) {
            showUnsavedDialog();
            return true;
        } else {
            return super.isLoadingEnabled();
        }
    }
}
