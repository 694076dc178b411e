/*
 * Lets the user pick how the device joins the network. Each of three layouts, when tapped, writes
 * a config mode and an add type into the shared DeviceAddInfo held by DeviceAddManager, then calls
 * DeviceAddNavigator.navigateTo with false. The root view is inflated once and kept when the view
 * is recreated, so bindViews and loadData run only on the first onCreateView.
 */
package com.mm.android.deviceaddmodule.typechoose;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

/**
 * 配网方式选择界面
 */

public class ConnectTypeChooseFragment extends BaseDeviceAddFragment {
    /**
     * Kept for the fragment's lifetime so the same view tree is returned when onCreateView runs
     * again.
     */
    View rootView;

    private RelativeLayout apLayout;
    private RelativeLayout lanLayout;
    private RelativeLayout wanLayout;

    /**
     * Empty: this screen has nothing to load, although onCreateView still calls this on first
     * inflation.
     */
    @Override
    protected void loadData() {

    }

    public static ConnectTypeChooseFragment newInstance() {
        ConnectTypeChooseFragment fragment = new ConnectTypeChooseFragment();
        Bundle arguments = new Bundle();

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        firstLoad = false;
        // A reused view may still be attached to its earlier container, and Android lets a view
        // have only one parent, so it is detached before being returned.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(DeviceAddResources.Layout2.fragment_add_type_choose, container, false);
            bindViews(rootView);
            loadData();
        }

        return rootView;
    }

    @Override
    protected void bindViews(View view) {
        // The three click handlers differ only in the config mode and add type they write.
        apLayout = (RelativeLayout) view.findViewById(DeviceAddResources.Id.add_type_choose_ap);
        apLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode and the add type are written to the shared add info before navigating,
                // so they are already set when the next step runs.
                DeviceAddManager.getInstance().getAddInfo().setConfigMode(DeviceAddInfo.ConfigMode.SoftAP.name());
                DeviceAddManager.getInstance().getAddInfo().setCurDeviceAddType(DeviceAddInfo.DeviceAddType.SOFTAP);
                DeviceAddNavigator.navigateTo(ConnectTypeChooseFragment.this, false);
            }
        });

        lanLayout = (RelativeLayout) view.findViewById(DeviceAddResources.Id.add_type_choose_lan);
        lanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceAddManager.getInstance().getAddInfo().setConfigMode(DeviceAddInfo.ConfigMode.LAN.name());
                DeviceAddManager.getInstance().getAddInfo().setCurDeviceAddType(DeviceAddInfo.DeviceAddType.LAN);
                DeviceAddNavigator.navigateTo(ConnectTypeChooseFragment.this, false);
            }
        });

        wanLayout = (RelativeLayout) view.findViewById(DeviceAddResources.Id.add_type_choose_wan);
        wanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This layout pairs the SoundWave config mode with the WLAN add type.
                DeviceAddManager.getInstance().getAddInfo().setConfigMode(DeviceAddInfo.ConfigMode.SoundWave.name());
                DeviceAddManager.getInstance().getAddInfo().setCurDeviceAddType(DeviceAddInfo.DeviceAddType.WLAN);
                DeviceAddNavigator.navigateTo(ConnectTypeChooseFragment.this, false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
