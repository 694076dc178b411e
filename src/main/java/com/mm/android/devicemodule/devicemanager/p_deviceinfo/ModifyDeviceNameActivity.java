/*
 * Specialises the shared name-editing screen for either a device name or a channel name, as
 * reported by the presenter's isChannelName. initView passes the launching Intent to the presenter
 * and sets the hint and title to match, and showDeviceName fills the field. Saving logs a
 * statistics event, hides the keyboard and asks the presenter to change the name. onSaveSuccess
 * returns the trimmed input to the caller and also posts it on the event bus.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.NameContract;
import com.mm.android.devicemodule.devicemanager.presenter.ModifyDeviceNamePresenter;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.router.ProviderLocator;

import org.greenrobot.eventbus.EventBus;

public class ModifyDeviceNameActivity<T extends NameContract.NamePresenter> extends ModifyNameActivity<T> implements NameContract.NameView {
    @Override
    public void initPresenter() {
        mPresenter = (T) new ModifyDeviceNamePresenter<>(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // Intent data is dispatched here rather than in initData, which is left empty, so
        // isChannelName is already known when the hint and title are chosen.
        mPresenter.dispatchIntentData(getIntent());
        if (!mPresenter.isChannelName()) {
            setHint(DeviceModuleResources.ResStrings.device_manager_input_device_name);
            commonTitle.setTitleCenter(DeviceModuleResources.ResStrings.device_manager_device_name);
        } else {
            setHint(DeviceModuleResources.ResStrings.device_manager_input_channel_name);
            commonTitle.setTitleCenter(DeviceModuleResources.ResStrings.device_setting_channel_name);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void showDeviceName(String name) {
        // setNameText also attaches the text watcher, so the save button can only become enabled
        // after the presenter has delivered a name.
        setNameText(name);
    }

    @Override
    public void saveName(String name) {
        ProviderLocator.getStatisticsProvider().onEvent("E20_device_deviceDetail_setName","E20_device_deviceDetail_setName");
        hideKeyboard();
        mPresenter.modifyName(name);
    }

    @Override
    public void onSaveSuccess() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // The key depends on the kind of name: DEVICE_NAME or CHANNEL_NAME. The same key is used
        // in the RESULT_OK intent and in the MODIFY_DEVICE_INFO event bundle.
        if (!mPresenter.isChannelName()) {
            intent.putExtra("DEVICE_NAME", getInputName());
            bundle.putString("DEVICE_NAME",getInputName());
        } else {
            intent.putExtra("CHANNEL_NAME", getInputName());
            bundle.putString("CHANNEL_NAME",getInputName());
        }
        setResult(RESULT_OK, intent);
        EventBus.getDefault().post(new AlarmEvent("MODIFY_DEVICE_INFO", bundle));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            // 强制隐藏键盘
            imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        }
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() || getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }
}
