/*
 * Static tip page for the 5G Wi-Fi issue. It only inflates its layout and needs no views,
 * presenter or arguments.
 */
package com.mm.android.deviceaddmodule.k;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.deviceaddmodule.DeviceAddResources;
import com.mm.android.deviceaddmodule.base.BaseDeviceAddFragment;

/* 提示系统5G的问题的页面
 */
public class NotSupport5gTipFragment extends BaseDeviceAddFragment {

    public static NotSupport5gTipFragment newInstance() {
        // No argument bundle is set, since the page reads none.
        return new NotSupport5gTipFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(DeviceAddResources.Layout2.fragment_tip_not_support_5g, container, false);
    }

    @Override
    protected void initView(View contentView) {

    }

    @Override
    protected void initPresenter() {

    }
}
