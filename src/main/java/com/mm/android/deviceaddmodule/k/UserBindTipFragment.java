/*
 * Static tip page shown when the device is already bound. It only inflates its layout, with no
 * views, presenter or arguments.
 */
package com.mm.android.deviceaddmodule.k;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;

/* 提示设备被绑定的问题的页面
 */
public class UserBindTipFragment extends BaseDeviceAddFragment {

    public static UserBindTipFragment newInstance() {
        // No arguments are set; nothing is read from them.
        return new UserBindTipFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(DeviceAddResources.Layout2.fragment_tip_user_bind, container, false);
    }

    @Override
    protected void initView(View contentView) {

    }

    @Override
    protected void initPresenter() {

    }
}
