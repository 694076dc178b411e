/*
 * Serves a row whose SettingItemBuilder the caller supplies in place of the presenter's own; it
 * loads and releases nothing, so the row stays as built.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;

public class DeviceEmptyPresenter<T extends ChannelBaseContract.ChannelBaseView> extends BasePresenter<T> {
    public DeviceEmptyPresenter(T view, SettingItemBuilder itemBuilder) {
        super(view);
        this.settings = itemBuilder;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void release() {

    }
}
