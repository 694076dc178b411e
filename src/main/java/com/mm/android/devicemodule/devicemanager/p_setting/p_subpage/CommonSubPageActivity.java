/*
 * Hosts one device-setting fragment chosen by the "DEVICE_SETTING_SUB_PAGE_TYPE" extra. It builds
 * that fragment from the serialized channel, device or AP object in the same bundle. The activity
 * closes itself when the type or its object is missing. Back presses are passed on only when the
 * hosted fragment is not showing its loading state.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.p_setting.HumanCarAlarmFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class CommonSubPageActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceModuleResources.layout.activity_common_fragment);

        Bundle bundle = getIntent().getExtras();
        // Without extras or a page type there is nothing to show, and return stops before any
        // fragment work.
        if (bundle == null || !bundle.containsKey("DEVICE_SETTING_SUB_PAGE_TYPE")) {
            finish();
            return;
        }

        Fragment fragment = null;
        String type = bundle.getString("DEVICE_SETTING_SUB_PAGE_TYPE");
        // Types are matched case-insensitively. Each type needs its own extra key: channel pages
        // read "DHCHANNEL_INFO", device pages read "DHDEVICE_INFO", and the siren linkage page
        // reads "DHAP_INFO". A known type whose key is absent leaves fragment null.
        if ("SUB_PAGE_SMART_TRACK".equalsIgnoreCase(type)) {
            if (bundle.containsKey("DHCHANNEL_INFO")) {
                fragment = SmartTrackFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
            }
        }else if ("SUB_PAGE_SMART_LOCATE".equalsIgnoreCase(type)) {
            if (bundle.containsKey("DHCHANNEL_INFO")) {
                fragment = SmartLocateFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
            }
        }else if ("SUB_PAGE_HOVERING_ALARM".equalsIgnoreCase(type)) {
            if (bundle.containsKey("DHCHANNEL_INFO")) {
                fragment = HoveringAlarmFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
            }
        }else if ("SUB_PAGE_DEVICE_ELECTRIC".equalsIgnoreCase(type)) {
            if (bundle.containsKey("DHCHANNEL_INFO")) {
                fragment = ElectricBatteryFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
            }
        }else if ("SUB_PAGE_BRIGHTNESS_SETTING".equalsIgnoreCase(type)) {
            if (bundle.containsKey("DHCHANNEL_INFO")) {
                fragment = BrightnessSettingFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
            }
        }else if("SUB_PAGE_LOCAL_ALARM".equalsIgnoreCase(type)){
            if(bundle.containsKey("DHDEVICE_INFO")){
                fragment = LocalAlarmFragment.newInstance((DHDevice) bundle.getSerializable("DHDEVICE_INFO"));
            }
        }else if("SUB_PAGE_SEARCH_LIGHT_SETTING".equalsIgnoreCase(type)){
            if(bundle.containsKey("DHDEVICE_INFO")){
                fragment = LightSettingFragment.newInstance((DHDevice) bundle.getSerializable("DHDEVICE_INFO"));
            }
        }else if("SUB_PAGE_LINKAGE_SCOUT_SIREN".equalsIgnoreCase(type)){
            if (bundle.containsKey("DHAP_INFO")){
                fragment = LinkageScoutSirenFragment.newInstance((DHAp) bundle.getSerializable("DHAP_INFO"));
            }
        }else if("SUB_PAGE_SCENE_MODE_SETTING".equalsIgnoreCase(type)){
            if (bundle.containsKey("DHDEVICE_INFO")){
                fragment = SceneModeSettingFragment.newInstance((DHDevice) bundle.getSerializable("DHDEVICE_INFO"));
            }
        }else if("SUB_PAGE_DEVICE_CARRIER".equalsIgnoreCase(type)){
            if (bundle.containsKey("DHDEVICE_INFO")){
                // The carrier page also takes "CARRIER_SIGNAL_VALUE", with a default used when
                // that key is absent.
                fragment = DeviceCarrierFragment.newInstance((DHDevice) bundle.getSerializable("DHDEVICE_INFO"),bundle.getString("CARRIER_SIGNAL_VALUE",""));
            }
        }else if("SUB_PAGE_AI_HUMAN_CAR".equalsIgnoreCase(type)){
            if (bundle.containsKey("DHCHANNEL_INFO")){
                fragment = HumanCarAlarmFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
            }
        }

        // An unknown type, or a known type without its object, ends here, and the activity closes.
        if (fragment == null) {
            finish();
            return;
        }
        // After recreation the fragment manager restores the old fragment into the container, so
        // adding again would stack a second copy. The freshly built fragment is simply dropped.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(DeviceModuleResources.id.comment, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The cast assumes every fragment placed in the container extends BaseFragment, which
        // holds for all the pages above that are added here.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(DeviceModuleResources.id.comment);
        // While the fragment reports loading enabled, back is swallowed. An empty container lets
        // back through.
        boolean dispatchBack = fragment == null ? true : !fragment.isLoadingEnabled();
        if(dispatchBack){
            super.onBackPressed();
        }
    }
}
