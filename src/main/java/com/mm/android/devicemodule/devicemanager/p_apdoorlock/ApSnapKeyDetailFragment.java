/*
 * Shows one snap key of an AP lock: its text, status and unused time, and then either a share
 * button or the time the key expired or was used. The key object and the ids needed for deletion
 * are read from the fragment arguments in onCreate, and onCreateView binds them once. The title's
 * delete button is shown only for a usable key when deletion is enabled. After confirmation it
 * replaces this screen with ApSnapKeyWaitingFragment in reset mode, passing the stored ids.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.DeviceModuleResources.AnimRes;
import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes2;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

public class ApSnapKeyDetailFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    public CommonTitle titleBar;
    public TextView snapKeyText;
    public TextView statusText;
    public TextView unusedTimeText;
    public TextView expiredTimeText;
    public TextView expiredTimeLabel;
    public RelativeLayout expiredTimeLayout;
    public ImageView deviceIcon;
    public Button resetButton;
    public View mainPage;

    /**
     * Set from SNAP_KEY_INFO; when that key is absent it stays null and bindData leaves the views
     * as laid out.
     */
    private IApSnapKeyItem snapKeyItem;
    /**
     * This field and the ones below are only passed on to the waiting screen; a missing key leaves
     * null, or 0 for recordId.
     */
    private String snapKeyInfoId;
    private long recordId;
    private String deviceId;
    private String apId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        // The bundle holds the activity's intent extras; each value is read only if its key is
        // present.
        Bundle bundle = getArguments();
        if(bundle.containsKey("SNAP_KEY_INFO")){
            snapKeyItem = (IApSnapKeyItem) bundle.getSerializable("SNAP_KEY_INFO");
        }
        if(bundle.containsKey("SNAP_KEY_INFO_ID")){
            snapKeyInfoId = bundle.getString("SNAP_KEY_INFO_ID");
        }
        if(bundle.containsKey("AP_SNAP_KEY_INFO_RECORD_ID")){
            recordId = bundle.getLong("AP_SNAP_KEY_INFO_RECORD_ID");
        }
        if(bundle.containsKey("device_id")){
            deviceId = bundle.getString("device_id");
        }
        if(bundle.containsKey("ap_id")){
            apId = bundle.getString("ap_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(DeviceModuleResources.LayoutRes.fragment_ap_snap_key_detail, container, false);
        initViews(layout);
        // setupTitle runs first so that bindData can replace its hidden delete button with the
        // real visibility.
        setupTitle();
        bindData(snapKeyItem);
        return layout;
    }

    private void initViews(View layout) {
        this.titleBar = (CommonTitle) layout.findViewById(IdRes2.title);
        snapKeyText = (TextView) layout.findViewById(IdRes2.tv_snapkey);
        statusText = (TextView) layout.findViewById(IdRes2.tv_status);
        unusedTimeText = (TextView) layout.findViewById(IdRes2.tv_unused_time);
        expiredTimeText = (TextView) layout.findViewById(IdRes2.tv_userd_expired_time);
        expiredTimeLabel = (TextView) layout.findViewById(IdRes2.tv_userd_expired_time_name);
        expiredTimeLayout = (RelativeLayout) layout.findViewById(IdRes2.expired_time_rl);
        resetButton = (Button) layout.findViewById(IdRes2.tv_reset);
        mainPage = layout.findViewById(IdRes2.mainpage);
        deviceIcon = (ImageView) layout.findViewById(IdRes2.device_icon);
        // The device icon is fixed here and does not come from the key.
        deviceIcon.setImageResource(DrawableRes2.device_manager_icon_lock_silvery);
        resetButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == IdRes2.tv_reset){
            // The tv_reset button hands the page view and the displayed key text to the device
            // custom provider's shareSnapKey.
            ProviderLocator.getDeviceCustomProvider().shareSnapKey(getActivity(), mainPage, snapKeyText.getText().toString());
        }
    }

    private void bindData(IApSnapKeyItem snapKeyItem) {
        // With no key, nothing is bound and the delete button stays hidden by setupTitle.
        if (snapKeyItem == null) return;
        snapKeyText.setText(snapKeyItem.getSnapKey());
        // A zero color id means none is set, and the layout's text color is kept.
        if (snapKeyItem.getStringColorId() != 0) {
            snapKeyText.setTextColor(getResources().getColor(snapKeyItem.getStringColorId()));
        }
        // A zero string id gives empty status text instead of a resource lookup.
        if (snapKeyItem.getStatusStrId() == 0) {
            statusText.setText("");
        } else {
            statusText.setText(snapKeyItem.getStatusStrId());
        }
        unusedTimeText.setText(snapKeyItem.getUnUsedTimeStr(true));
        // Delete needs both a usable key and the feature switch. For example, a usable key with
        // deletion disabled shows the share button but no delete button.
        boolean isVisible = snapKeyItem.isCanUse() && ProviderLocator.getFuncControlProvider().isSnapKeyDeleteEnabled();
        titleBar.setVisibleRight(isVisible ? View.VISIBLE : View.GONE);
        resetButton.setVisibility(snapKeyItem.isCanUse() ? View.VISIBLE : View.GONE);
        // Usable keys show the share button. Other keys show a time row instead, labelled as
        // expiry time when isExpird is true and as used time otherwise.
        expiredTimeLayout.setVisibility(snapKeyItem.isCanUse() ? View.GONE : View.VISIBLE);
        expiredTimeLabel.setText(snapKeyItem.isExpird() ? ResStrings.device_manager_snap_key_expired_time : ResStrings.device_manager_ap_snap_key_used_time);
        expiredTimeText.setText(snapKeyItem.isExpird() ? snapKeyItem.getExpiredTimeStr(true) : snapKeyItem.getUsedTimeStr(true));
    }

    private void setupTitle() {
        titleBar.setIconsAndTitle(DrawableRes2.mobile_common_title_back, DrawableRes2.common_title_delete_selector, ResStrings.device_manager_snap_key_detail);
        // Hidden until bindData decides its visibility.
        titleBar.setVisibleRight(View.GONE);
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            getActivity().finish();
        } else if (id == CommonTitle.ID_RIGHT) {
            confirmDelete();
        }
    }

    public void confirmDelete() {
        new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitleRes(ResStrings.common_hint)
                .setMessageRes(ResStrings.device_manager_snap_key_dialog_message)
                .setRightButtonRes(ResStrings.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // Only the confirm button acts; the cancel button has no listener.
                        openRecordList();
                    }
                })
                .setLeftButtonRes(ResStrings.common_cancel, null)
                .build().show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    private void openRecordList() {
        ApSnapKeyWaitingFragment toFragment = ApSnapKeyWaitingFragment.newResetInstance(snapKeyInfoId, recordId, deviceId, apId);
        // This fragment is hidden and the waiting fragment takes the same container, with slide
        // animations for entering, leaving and popping. commitAllowingStateLoss lets the switch go
        // through even after the activity's state has been saved.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(AnimRes.slide_in_right, AnimRes.slide_out_left,
                        AnimRes.slide_left_back_in, AnimRes.slide_right_back_out)
                .hide(this)
                .replace(IdRes2.comment, toFragment)
                .commitAllowingStateLoss();
    }

}
