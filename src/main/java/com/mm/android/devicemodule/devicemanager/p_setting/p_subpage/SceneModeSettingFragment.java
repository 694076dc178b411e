/*
 * A settings page with three rows for a device's scene modes. The home and away rows open
 * GatewayModeConfigActivity with the SceneMode constant's name and the device. The away-delay row
 * opens AwayDelayedTimeConfigActivity with the device id. initView binds the title and rows, and
 * initData reads the device from the arguments and sets the delay row's visibility from its "DDT"
 * ability.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemainpage.p_mode.GatewayModeConfigActivity;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class SceneModeSettingFragment extends BaseMvpFragment implements View.OnClickListener,CommonTitle.OnTitleClickListener {
    private DHDevice device;
    protected CommonTitle titleBar;
    /**
     * onClick tells the rows apart by reference, so these fields must hold the exact views that
     * received the listener.
     */
    protected CommonItem homeModeItem,awayModeItem,awayDelayItem;

    public static SceneModeSettingFragment newInstance(DHDevice device) {
        SceneModeSettingFragment fragment = new SceneModeSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO",device);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       return inflater.inflate(DeviceModuleResources.LayoutRes.fragment_scenemode_setting,container,false);
    }

    @Override
    protected void initView(View view) {
        titleBar = (CommonTitle) view.findViewById(DeviceModuleResources.IdRes2.title);
        titleBar.setTitleContent(DeviceModuleResources.DrawableRes2.common_image_nav_back, 0, DeviceModuleResources.ResStrings.device_manager_scenemode_setting);
        titleBar.setOnTitleClickListener(this);
        homeModeItem = (CommonItem)view.findViewById(DeviceModuleResources.IdRes2.scenemode_home_setting);
        awayModeItem = (CommonItem)view.findViewById(DeviceModuleResources.IdRes2.scenemode_away_setting);
        awayDelayItem = (CommonItem)view.findViewById(DeviceModuleResources.IdRes2.scenemode_away_delay_setting);

        homeModeItem.setTitle(DeviceModuleResources.ResStrings.mobile_common_mode_config_home_title);
        awayModeItem.setTitle(DeviceModuleResources.ResStrings.mobile_common_mode_config_away_title);
        awayDelayItem.setTitle(DeviceModuleResources.ResStrings.device_manager_away_delay_setting);
        homeModeItem.setOnClickListener(this);
        awayModeItem.setOnClickListener(this);
        awayDelayItem.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without arguments this returns early, leaving device null and the delay row at its
        // layout visibility.
        if(getArguments() == null){
            return;
        }
        // Read under "DHDEVICE_INFO", the key newInstance writes.
        device = (DHDevice) getArguments().getSerializable("DHDEVICE_INFO");



        //只有前端支持DDT才显示
        awayDelayItem.setVisibility(device.hasAbility("DDT")?View.VISIBLE:View.GONE);
    }

    @Override
    public void onTitleItemClick(int id) {
        if(id == CommonTitle.ID_LEFT && getActivity() != null){
            // Back pops through the activity's own back handling instead of finishing it.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if(v == homeModeItem){
            // Passes the enum constant's name, for example "Home", as a string rather than the
            // enum value.
            GatewayModeConfigActivity.launch(getActivity(), DHDevice.SceneMode.Home.name(),device);
        }else if(v == awayModeItem){
            GatewayModeConfigActivity.launch(getActivity(), DHDevice.SceneMode.Away.name(),device);
        }else if(v == awayDelayItem){
            // Only the device id is handed on here, unlike the mode rows, which pass the whole
            // DHDevice.
            AwayDelayedTimeConfigActivity.start(getActivity(),device.getDeviceId());
        }
    }
}
