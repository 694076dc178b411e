/*
 * Shows a row built elsewhere: the given SettingItemBuilder replaces the one BasePresenter
 * created, and loadData does nothing, so the row fetches no data.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import com.mm.android.devicemodule.devicemanager.contract.ChannelBaseContract;

public class PopupItemPresenter<T extends ChannelBaseContract.ChannelBaseView> extends PopupPresenter<T> {
    public PopupItemPresenter(T view, SettingItemBuilder settingItemBuilder, String title) {
        super(view, title);
        this.settings = settingItemBuilder;
    }

    @Override
    public void loadData() {
    }
}
