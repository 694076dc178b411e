/*
 * Static tip page about the Wi-Fi password. It only inflates its layout and holds no views,
 * presenter or arguments.
 */
package com.mm.android.deviceaddmodule.k;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;

/* 提示关于Wi-Fi连接密码的页面
 */
public class WifiPwdTipFragment extends BaseDeviceAddFragment {

    public static WifiPwdTipFragment newInstance() {
        // Created without arguments, since the page needs none.
        return new WifiPwdTipFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(DeviceAddResources.Layout2.fragment_tip_about_wifi_pwd, container, false);
    }

    @Override
    protected void initView(View contentView) {
    }

    @Override
    protected void initPresenter() {
    }
}
