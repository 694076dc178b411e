/*
 * Builds the settings page for one accessory (AP) that belongs to a parent device. initPresenter
 * creates the presenter and checks the fragment arguments. setupTitle then registers setting rows
 * through addSettingItem. Each row pairs a view stub id with a row presenter. Some rows always
 * appear and get the AP object. Others appear only when checks on the AP's type, io type and
 * abilities, and on its parent device's abilities, pass. The delete button's label and visibility
 * follow the share status and the parent device's state, and a click opens a bottom-menu
 * confirmation that calls deleteDevice or removeDevice on the presenter.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ApInfoContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApKeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApSnapKeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApUnLockRecordActivity;
import com.mm.android.devicemodule.devicemanager.p_linkagevideo.LinkageListActivity;
import com.mm.android.devicemodule.devicemanager.p_protectionsetting.ApPeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.CloudUpgradePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceEmptyPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceInfoPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DoorDetectorPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ElectricPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.LidDetectorPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SettingItemBuilder;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ShareSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SignalStrengthPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.devicemodule.devicemanager.presenter.ApInfoPresenterImpl;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonMenu4Lc;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;

/**
 * des: 配件设置
 */
public class ApSettingFragment<T extends ApInfoContract.ApInfoPresenter> extends ChannelBaseSettingFragment<T> implements ApInfoContract.ApInfoView {
    /**
     * Creates the AP presenter with this fragment as its view. If readArguments rejects the
     * arguments and the fragment is attached, the host activity is finished; when getActivity() is
     * null the failure goes unhandled here.
     */
    @Override
    public void initPresenter() {
        presenter = (T) new ApInfoPresenterImpl(this);
        if (!presenter.readArguments(getArguments()) && getActivity()!= null){//参数检查失败
            getActivity().finish();
        }
    }

    @Override
    protected void setupTitle() {
        // No rows are added until the view is ready and AP info exists, because the add methods
        // below dereference getApInfo() without null checks.
        if (!isViewReady() || presenter.getApInfo() == null) {
            return;
        }
        // Each add call targets its own view stub id; a conditional one adds nothing when its
        // check fails.
        addDeviceInfo();
        addDeviceVersion();
        addProtectionSetting();
        addSignalStrength();
        addLidDetector();
        addDoorDetector();
        addElectric();
        addApProtectionStatus();
        addKeysManage();
        addUnlockRecord();
        addSnapKey();
        addDeviceShare();
        addLinkageScoutSiren();
        addLinkCamera();
    }

    @Override
    protected void bindTransferButton(View view) {
        // The transfer button is always hidden on the accessory page.
        view.setVisibility(View.GONE);
    }

    //设置删除按钮
    @Override
    protected void bindDeleteButton(View button) {
        // Without AP info the button keeps its layout state and gets no click listener.
        if (presenter.getApInfo() == null) {
            return;
        }

        //显示和隐藏,设置
        if (DHAp.ShareStatus.share.name().equalsIgnoreCase(presenter.getApInfo().getShareStatus())) {
            ((TextView) button).setText(DeviceModuleResources.ResStrings.device_manager_remove);//修改为移除设备
            // Share status is compared ignoring case: "share" turns the button into a visible,
            // enabled remove button, auth or shareAndAuth hide it, and any other status leaves the
            // layout's default.
            UiUtils.setViewsEnabled(true, button);
            button.setVisibility(View.VISIBLE);
        } else if (DHAp.ShareStatus.auth.name().equalsIgnoreCase(presenter.getApInfo().getShareStatus())
                ||  DHAp.ShareStatus.shareAndAuth.name().equalsIgnoreCase(presenter.getApInfo().getShareStatus())) {//如果是被授权
            //不能删除设备
            button.setVisibility(View.INVISIBLE);
        }

        //离线状态不可删除
        if (presenter.getApInfo().getDhDevice()!= null) {
            // An offline parent device hides the button whatever the share status, overriding the
            // branch above; a null parent device skips both checks here.
            if ("offline".equalsIgnoreCase(presenter.getApInfo().getDhDevice().getStatus())){
                button.setVisibility(View.INVISIBLE);
            } else if (!DHAp.ShareStatus.share.name().equalsIgnoreCase(presenter.getApInfo().getShareStatus())) {
                // On an online parent that is an AX device, every status except "share" hides the
                // button, e.g. an unshared AP on an AX device cannot be deleted.
                if (DeviceAbilityChecker.isAXDevice(presenter.getApInfo().getDhDevice())) {
                    //非分享的AX设备不能删除
                    button.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The listener is set even when the button was made invisible.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderLocator.getStatisticsProvider().onEvent("E16_device_deviceDetail_deleteDevice", "E16_device_deviceDetail_deleteDevice");
                // The dialog is chosen by isShared(), a separate check from the share-status
                // string that set the label above.
                if (presenter.getApInfo().isShared()){//被分享的ap执行移除操作
                    showRemoveDialog();
                } else {//非分享ap执行删除操作
                    showDeleteDialog();
                }
            }
        });
    }

    public void addDeviceInfo() {
        DeviceInfoPresenter deviceInfoPresenter = new DeviceInfoPresenter(this, presenter.getApInfo());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_device_info, deviceInfoPresenter);
    }

    public void addDeviceVersion() {
        // The local variable shadows the presenter field, so the field is reached through
        // this.presenter; the same pattern repeats in the other simple add methods.
        CloudUpgradePresenter presenter = new CloudUpgradePresenter(this, this.presenter.getApInfo());//增加升级的设置
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_device_version,  presenter);
    }

    /**
     * Protection setting needs a valid AP with io type "in", without the NoAccessories or
     * OnlyArmed ability, and of none of the listed types; e.g. an input AP of type SmokeDetector
     * gets no row.
     */
    public void addProtectionSetting() {
        //有效的输入型配件,且不是无配件、仅布防、门锁、警铃、水浸、烟感、紧急按钮、燃气类型
        boolean showApSet = DeviceUtils.isApInvalid(presenter.getApInfo()) != true
                && presenter.getApInfo().hasAbility("NoAccessories") == false
                && presenter.getApInfo().hasAbility("OnlyArmed") == false
                && DHAp.ApType.SmartLock.name().equalsIgnoreCase(presenter.getApInfo().getApType()) == false
                && DHAp.ApType.AlarmBell.name().equalsIgnoreCase(presenter.getApInfo().getApType()) == false
                && DHAp.ApType.WaterDetector.name().equalsIgnoreCase(presenter.getApInfo().getApType()) == false
                && DHAp.ApType.SmokeDetector.name().equalsIgnoreCase(presenter.getApInfo().getApType()) == false
                && DHAp.ApType.UrgencyButton.name().equalsIgnoreCase(presenter.getApInfo().getApType()) == false
                && DHAp.ApType.GasSensor.name().equalsIgnoreCase(presenter.getApInfo().getApType()) == false
                && DHAp.IoType.in.name().equalsIgnoreCase(presenter.getApInfo().getIoType());

        //设备支持情景模式时不显示
        if (showApSet) {
            // A null parent device leaves the row shown; only a parent reporting SceneMode hides
            // it.
            if (presenter.getApInfo().getDhDevice() != null && presenter.getApInfo().getDhDevice().hasAbility("SceneMode")) {
                showApSet = false;
            }
        }

        //AX设备不显示
        if(showApSet && presenter.getApInfo().getDhDevice() != null && DeviceAbilityChecker.isAXDevice(presenter.getApInfo().getDhDevice())) {
            // The AX check also runs only when a parent device is present.
            showApSet = false;
        }

        if (showApSet) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", presenter.getApInfo().getDeviceId());
            bundle.putString("ap_id", presenter.getApInfo().getApId());
            // The flag is set from isShared(), so it is true exactly for shared APs.
            bundle.putBoolean("IS_DISABLE_PERIOD_SETTING", presenter.getApInfo().isShared());
            SettingItemBuilder builder = new SettingItemBuilder();
            builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_protection_setting)).setTargetActivity(ApPeriodListActivity.class).setExtras(bundle);
            // The row carries the builder's title, target activity and extras; the bundle holds
            // the device and AP ids for ApPeriodListActivity.
            DeviceEmptyPresenter emptyPresenter = new DeviceEmptyPresenter(this, builder);
            addSettingItem(DeviceModuleResources.IdRes2.viewstub_protection_setting, emptyPresenter);
        }
    }

    public void addDeviceShare() {
        ShareSettingPresenter presenter = new ShareSettingPresenter(this, this.presenter.getApInfo());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_device_share, presenter);
    }

    public void addElectric() {
        ElectricPresenter presenter = new ElectricPresenter(this, this.presenter.getApInfo());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_electric, presenter);
    }

    /**
     * Key management needs only a valid SmartLock AP; the io type is not checked.
     */
    public void addKeysManage() {
        //是智能锁
        boolean showApSet = DeviceUtils.isApInvalid(presenter.getApInfo()) != true
                &&  DHAp.ApType.SmartLock.name().equalsIgnoreCase(presenter.getApInfo().getApType());

        if (showApSet) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DHAP_INFO", presenter.getApInfo());
            SettingItemBuilder builder = new SettingItemBuilder();
            builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_keys_manager)).setTargetActivity(ApKeyListActivity.class).setExtras(bundle).setExtras(bundle);
            // The shared flag is handed to the builder so the row can take the share state into
            // account.
            builder.setShared(presenter.getApInfo().isShared());
            DeviceEmptyPresenter emptyPresenter = new DeviceEmptyPresenter(this, builder);
            addSettingItem(DeviceModuleResources.IdRes2.viewstub_keys_manage, emptyPresenter);
        }

    }

    /**
     * Unlock records use the same SmartLock check, plus a false
     * DeviceAbilityChecker.isAdvancedMode().
     */
    public void addUnlockRecord() {
        //是智能锁
        boolean showApSet = DeviceUtils.isApInvalid(presenter.getApInfo()) != true
                &&  DHAp.ApType.SmartLock.name().equalsIgnoreCase(presenter.getApInfo().getApType())
                && !DeviceAbilityChecker.isAdvancedMode();

        if (showApSet) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DHAP_INFO", presenter.getApInfo());
            SettingItemBuilder builder = new SettingItemBuilder();
            builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_unlock_record)).setTargetActivity(ApUnLockRecordActivity.class).setExtras(bundle);
            DeviceEmptyPresenter emptyPresenter = new DeviceEmptyPresenter(this, builder);
            addSettingItem(DeviceModuleResources.IdRes2.viewstub_unlock_record, emptyPresenter);
        }
    }

    public void addSnapKey() {
        //智能锁
        boolean showApSet = DeviceUtils.isApInvalid(presenter.getApInfo()) != true
                && DHAp.ApType.SmartLock.name().equalsIgnoreCase(presenter.getApInfo().getApType());

        //快捷键
        if (showApSet) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DHAP_INFO", presenter.getApInfo());
            SettingItemBuilder builder = new SettingItemBuilder();
            builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_snap_key)).setTargetActivity(ApSnapKeyListActivity.class).setExtras(bundle);
            // As with key management, the whole AP object is passed to the target and the shared
            // flag goes to the builder.
            builder.setShared(presenter.getApInfo().isShared());
            DeviceEmptyPresenter emptyPresenter = new DeviceEmptyPresenter(this, builder);
            addSettingItem(DeviceModuleResources.IdRes2.viewstub_snap_key, emptyPresenter);
        }
    }

    /**
     * Any valid input AP except an alarm bell gets the camera linkage row; getApType() is the
     * receiver of equalsIgnoreCase here, so it must be non-null.
     */
    public void addLinkCamera() {
        //有效的输入型配件且不是警铃
        boolean showApSet = DeviceUtils.isApInvalid(presenter.getApInfo()) != true
                &&  presenter.getApInfo().getApType().equalsIgnoreCase(DHAp.ApType.AlarmBell.name()) == false
                && DHAp.IoType.in.name().equalsIgnoreCase(presenter.getApInfo().getIoType());
        //关联
        if (showApSet) {
            boolean shared = presenter.getApInfo().isShared();
            Bundle bundle = new Bundle();
            bundle.putString("device_id", presenter.getApInfo().getDeviceId());
            bundle.putString("ap_id", presenter.getApInfo().getApId());
            SettingItemBuilder builder = new SettingItemBuilder();
            builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_link_camera)).setShared(shared).setTargetActivity(LinkageListActivity.class).setExtras(bundle);
            DeviceEmptyPresenter emptyPresenter = new DeviceEmptyPresenter(this, builder);
            addSettingItem(DeviceModuleResources.IdRes2.viewstub_link_camera, emptyPresenter);
        }
    }

    /**
     * Signal strength, lid detector and door detector rows are always registered, and each gets
     * the AP object for its own presenter.
     */
    public void addSignalStrength() {
        SignalStrengthPresenter presenter = new SignalStrengthPresenter(this, this.presenter.getApInfo());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_signal_strength, presenter);
    }

    public void addLidDetector() {
        LidDetectorPresenter presenter = new LidDetectorPresenter(this, this.presenter.getApInfo());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_lid_detector, presenter);
    }

    public void addDoorDetector() {
        DoorDetectorPresenter presenter = new DoorDetectorPresenter(this, this.presenter.getApInfo());
        addSettingItem(DeviceModuleResources.IdRes2.viewstub_door_detector, presenter);
    }

    /**
     * Protection status shows for a valid input AP that is neither an alarm bell nor a remote
     * control.
     */
    public void addApProtectionStatus() {
        boolean showApSet = DeviceUtils.isApInvalid(presenter.getApInfo()) != true
                &&  presenter.getApInfo().getApType().equalsIgnoreCase(DHAp.ApType.AlarmBell.name()) == false
                &&  presenter.getApInfo().getApType().equalsIgnoreCase(DHAp.ApType.RemoteControl.name()) == false
                && DHAp.IoType.in.name().equalsIgnoreCase(presenter.getApInfo().getIoType());


        // This row needs a parent device with SceneMode and advanced mode, so a SceneMode parent
        // gets this status row where addProtectionSetting would have hidden its setting row.
        showApSet = showApSet && presenter.getApInfo().getDhDevice() != null
                && presenter.getApInfo().getDhDevice().hasAbility("SceneMode")
                && DeviceAbilityChecker.isAdvancedMode();

        //增加一个配件的布撤防状态
        if (showApSet){
            String defenseState;
            // OnlyArmed always reads as armed. Otherwise only an apEnable equal to "off", ignoring
            // case, reads as defend off; any other value, null included, reads as defend on.
            if (presenter.getApInfo().hasAbility("OnlyArmed")) {
                defenseState = getString(DeviceModuleResources.ResStrings.mobile_common_armed);
            } else {
                defenseState = DHAp.ApEnable.off.name().equalsIgnoreCase(presenter.getApInfo().getApEnable())?
                        getString(DeviceModuleResources.ResStrings.device_list_ap_child_defend_off):
                        getString(DeviceModuleResources.ResStrings.device_list_ap_child_defend_on);
            }
            boolean shared = presenter.getApInfo().isShared();
            SettingItemBuilder builder = new SettingItemBuilder();
            // No target activity or extras are set, so this row shows the title and state subtitle
            // only.
            builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_protection_status)).setShared(shared).setVisible(false).setSubtitle(defenseState);
            DeviceEmptyPresenter emptyPresenter = new DeviceEmptyPresenter(this, builder);
            addSettingItem(DeviceModuleResources.IdRes2.viewstub_ap_protection_status, emptyPresenter);
        }
    }

    /**
     * Siren linkage needs a valid input AP that reports the LinkageSiren ability.
     */
    public void addLinkageScoutSiren() {
        //是否需要添加警笛的联动配置
        boolean showApSet = DeviceUtils.isApInvalid(presenter.getApInfo()) != true
                &&  presenter.getApInfo().hasAbility("LinkageSiren")
                && DHAp.IoType.in.name().equalsIgnoreCase(presenter.getApInfo().getIoType());

        if(showApSet) {
            boolean shared = presenter.getApInfo().isShared();
            Bundle bundle = new Bundle();
            bundle.putSerializable("DHAP_INFO", presenter.getApInfo());
            // CommonSubPageActivity is shared by several pages; this string key selects which one
            // it shows for the AP in DHAP_INFO.
            bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_LINKAGE_SCOUT_SIREN");
            SettingItemBuilder builder = new SettingItemBuilder();
            builder.setTitle(getString(DeviceModuleResources.ResStrings.device_manager_linkage_scout_siren)).setShared(shared).setTargetActivity(CommonSubPageActivity.class).setExtras(bundle);
            DeviceEmptyPresenter emptyPresenter = new DeviceEmptyPresenter(this, builder);
            addSettingItem(DeviceModuleResources.IdRes2.viewstub_linkage_scout_siren, emptyPresenter);
        }
    }

    /**
     * Builds the single destructive delete entry; showConfirmDialog appends the cancel entry after
     * it.
     */
    private void showDeleteDialog() {
        //删除设备提前二次确认对话框
        int titleId = DeviceModuleResources.ResStrings.device_manager_is_delete_device;
        int messageId = DeviceModuleResources.ResStrings.device_manager_delete_device_no_use;
        ArrayList<CommonMenu4Lc> menuList = new ArrayList();
        CommonMenu4Lc menu = new CommonMenu4Lc();
        menu.setStringId(DeviceModuleResources.ResStrings.device_manager_delete_device);
        menu.setTextAppearance(DeviceModuleResources.StyleRes.TextAppearance_17sp_lc_red);
        menu.setDrawId(DeviceModuleResources.DrawableRes2.device_manager_grey_line_btn);
        menuList.add(menu);
        BottomMenuDialog confirmDialog = new BottomMenuDialog();
        confirmDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(CommonMenu4Lc menuItem) {
                // Entries are matched by string id, so only the delete entry triggers
                // deleteDevice; the cancel entry's id matches nothing here.
                if (menuItem.getStringId() == DeviceModuleResources.ResStrings.device_manager_delete_device) {
                    presenter.deleteDevice();
                }
            }
        });
        showConfirmDialog(titleId, messageId, menuList, confirmDialog);
    }

    /**
     * Adds a cancel entry to the caller's list, so the destructive entry stays first. A title or
     * message id of -1 omits that key; both callers pass real ids.
     */
    private void showConfirmDialog(int titleId, int messageId, ArrayList<CommonMenu4Lc> menuList, BottomMenuDialog confirmDialog) {
        CommonMenu4Lc cancel = new CommonMenu4Lc();
        cancel.setStringId(DeviceModuleResources.ResStrings.common_cancel);
        // Size and margin are converted from dp through the activity, so the fragment must be
        // attached when this runs.
        cancel.setTextSize(UiUtils.dpToPx(getActivity(), 16.0F));
        cancel.setColorId(DeviceModuleResources.ColorRes.c40);
        cancel.setDrawId(DeviceModuleResources.DrawableRes2.device_manager_grey_line_btn);
        cancel.setMargins(0, UiUtils.dpToPx(getActivity(), 10.0F), 0, 0); //距上10dp
        menuList.add(cancel);

        Bundle bundle = new Bundle();
        if (titleId != -1) {
            bundle.putInt("TITLE", titleId);
        }
        if (messageId != -1) {
            bundle.putInt("MESSAGE", messageId);
        }
        // CommonMenu4Lc items go through putParcelableArrayList, which needs them to be
        // Parcelable.
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", menuList);
        confirmDialog.setArguments(bundle);
        // A tap outside the dialog cancels it, and no listener is called.
        confirmDialog.setOutsideCancelable(true);
        // Shown through the child fragment manager, tagged with the dialog's class name.
        confirmDialog.show(getChildFragmentManager(), confirmDialog.getClass().getSimpleName());
    }

    /**
     * Mirrors showDeleteDialog with the remove strings, and its remove entry calls removeDevice.
     */
    private void showRemoveDialog() {
        //移除设备提前二次确认对话框
        int titleId = DeviceModuleResources.ResStrings.device_manager_is_remove_device;
        int messageId = DeviceModuleResources.ResStrings.device_manager_remove_device_no_use;
        ArrayList<CommonMenu4Lc> menuList = new ArrayList();
        CommonMenu4Lc menu = new CommonMenu4Lc();
        menu.setStringId(DeviceModuleResources.ResStrings.device_manager_remove_device);
        menu.setTextAppearance(DeviceModuleResources.StyleRes.TextAppearance_17sp_lc_red);
        menu.setDrawId(DeviceModuleResources.DrawableRes2.device_manager_grey_line_btn);
        menuList.add(menu);
        BottomMenuDialog confirmDialog = new BottomMenuDialog();
        confirmDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(CommonMenu4Lc menuItem) {
                // As with delete, only the entry whose string id matches the remove text acts.
                if (menuItem.getStringId() == DeviceModuleResources.ResStrings.device_manager_remove_device) {
                    presenter.removeDevice();
                }
            }
        });
        showConfirmDialog(titleId, messageId, menuList, confirmDialog);
    }
}
