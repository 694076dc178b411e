/*
 * Hosts the detail page for one device. The presenter created in initPresenter receives the
 * launching intent in loadIntent. The three view callbacks each place one feature fragment, built
 * from the given device, into the content container. The page also listens for device events and
 * closes itself when a device delete event arrives without a child id.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemainpage.contract.DeviceDetailContract;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.p_detail.axfeature.AxFeatureFragment;
import com.mm.android.devicemodule.devicemainpage.p_detail.basicfeature.BasicFeatureFragment;
import com.mm.android.devicemodule.devicemainpage.p_detail.fullfeature.FullFeatureFragment;
import com.mm.android.devicemodule.devicemainpage.presenter.DeviceActionPresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;

@Route(path = "/DHDeviceModule/activity/DeviceDetailActivity")
public class DeviceDetailActivity<T extends DeviceDetailContract.DeviceDetailPresenter> extends BaseMvpActivity<T>
        implements DeviceDetailContract.DeviceDetailView {

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base handler runs first, so its own event handling is kept; the delete check below
        // only adds to it.
        super.onMessageEvent(event);
        String actionType = event.getCode();
        if (event instanceof DeviceEvent) {
            // The action code is matched ignoring case, so a delete code in any letter case can
            // close the page.
            if (DeviceEvent.DEVICE_DELETE_ACTION.equalsIgnoreCase(actionType)) {
                // events about a child carry its id and leave this page open
                if (!((DeviceEvent) event).getData().containsKey("child_id"))
                    finish();
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(DeviceModuleResources.LayoutRes.activity_device_mid_detail);
    }

    @Override
    protected void initViews() {
        DeviceMainPageHelper.setTransparentStatusBar(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // The base initPresenter runs first, then presenter is set to a DeviceActionPresenter
        // bound to this view. The cast to T is unchecked and is not verified at runtime because of
        // erasure.
        presenter = (T) new DeviceActionPresenter<>(this);
    }

    @Override
    protected void loadIntent() {
        ((DeviceDetailContract.DeviceDetailPresenter) presenter).dispatchIntentData(getIntent());
    }

    @Override
    public void onAddDevice(DHDevice device) {
        // Adds a full-feature fragment. Because this uses add rather than replace, a second call
        // stacks another fragment in the same container.
        FullFeatureFragment fullFeatureFragment = FullFeatureFragment.newInstance(device);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(DeviceModuleResources.IdRes2.content,fullFeatureFragment);
        // commitAllowingStateLoss does not throw if the activity state is already saved, but the
        // transaction can then be lost when the activity is restored.
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onRemoveDevice(DHDevice device) {
        // Same transaction steps as onAddDevice, but with the fragment that reports only
        // ignore-alarm and talk support.
        AxFeatureFragment axFeatureFragment = AxFeatureFragment.newInstance(device);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(DeviceModuleResources.IdRes2.content,axFeatureFragment);
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onUpdateDevice(DHDevice device) {
        // Same steps again, with the fragment whose state support is always off.
        BasicFeatureFragment basicFeatureFragment = BasicFeatureFragment.newInstance(device);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(DeviceModuleResources.IdRes2.content,basicFeatureFragment);
        beginTransaction.commitAllowingStateLoss();
    }
}
