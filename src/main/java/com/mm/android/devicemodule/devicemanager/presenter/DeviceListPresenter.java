/*
 * Drives the device list screen. loadDevices first asks the model to load bound devices. On
 * success it lists lite device entries and starts a paged detail load through a PullCallback,
 * which can chain up to three pages during a refresh. The list is redrawn through refreshView,
 * which reads the shared device cache manager rather than the model, with a sort state derived
 * from the model's lite device count. The presenter also routes taps to settings or fitting detail
 * pages and searches devices by name, and release cancels both pending tasks before releasing the
 * model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemanager.helper.DeviceAbilityChecker;
import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.PullCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHFitting;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemainpage.devicelist.DeviceListControl;
import com.mm.android.devicemodule.devicemainpage.devicelist.model.DeviceListControlImpl;
import com.mm.android.devicemodule.devicemanager.contract.DeviceListContract;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class DeviceListPresenter<T extends DeviceListContract.DeviceListView, F extends DeviceListControl> extends BasePresenter<T>
        implements DeviceListContract.DeviceListPresenter {
    protected CallbackHandler refreshTask;
    protected PullCallback pullTask;
    /**
     * Recomputed on every getSortState call; this initial value only matters before the first
     * call.
     */
    DeviceMainPageHelper.ListSortState sortState = DeviceMainPageHelper.ListSortState.SORT_ENABLE;

    F model;
    /**
     * Counts the detail pages requested in the current load. It is reset to 1 when a load starts
     * and capped by maxPullCount for refreshes.
     */
    protected int pullCount = 0;
    protected final int maxPullCount = 3;

    public DeviceListPresenter(T view) {
        super(view);
        model = (F) new DeviceListControlImpl();
    }

    @Override
    public void reloadDevices() {
        // The flag defaults to true and is cleared after the first successful bound-device load,
        // so the loading indicator appears only until then.
        if (PreferenceHelper.getInstance(viewRef.get().getContext()).getBoolean("LOGIN_NEED_TO_REFRESH", true)) {
            viewRef.get().showLoading();
        }
        refreshView();
    }

    @Override
    public void enterDeviceDetail(DHDevice device) {
        if (device.isShare()) {
            if (DHDevice.DeviceCatalog.ARC.name().equals(device.getCatalog()) && device.getChannelNum() == 0) {
                //无通道权限的ARC不用跳转设置
                return;
            }
            //分享设备 非高级模式下 通道个数大于 1不跳转
            if (!DeviceAbilityChecker.isAdvancedMode() && device.getChannelNum() > 1) {
                return;
            }
        }

        // Navigation is skipped when the view's context is not an Activity. A single-channel
        // device opens with the CHANNEL type and child id "0"; any other channel count passes a
        // null type and child id "-1".
        if (viewRef.get().getContext() instanceof Activity) {
            ProviderLocator.getAppProvider().openDeviceSetting((Activity) viewRef.get().getContext(), DeviceMainPageHelper.buildSettingsBundle(device.getChannelNum() == 1 ? Constants.ChildType.CHANNEL : null, device.getDeviceId(),
                    device.getChannelNum() == 1 ? String.valueOf(0) : "-1", Constants.DeviceSettingType.DEV_SETTING, 0));
        }
    }

    @Override
    public void enterDetail(DataInfo dataInfo) {
        if (dataInfo != null) {
            String deviceId = null, childId = null;
            Constants.ChildType type;
            if (dataInfo instanceof DHChannel) {
                DHChannel dhChannel = (DHChannel) dataInfo;
                deviceId = dhChannel.getDeviceId();
                childId = dhChannel.getChannelId();
                type = Constants.ChildType.CHANNEL;
            } else if (dataInfo instanceof DHAp) {
                DHAp dhAp = (DHAp) dataInfo;
                deviceId = dhAp.getDeviceId();
                childId = dhAp.getApId();
                type = Constants.ChildType.AP;
            } else if (dataInfo instanceof DHFitting) {
                //部件跳转部件信息页
                DHFitting fittingInfo = (DHFitting) dataInfo;
                ARouter.getInstance().build("/DHDeviceModule/activity/DeviceDetailActivity")
                    .withString("FITTING_UUID", fittingInfo.getUuid()).navigation();
                return;
            } else {
                // Unknown DataInfo types leave both ids null, so the check below skips navigation.
                type = Constants.ChildType.CHANNEL;
            }
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(childId)) {
                ProviderLocator.getAppProvider().openDeviceSetting((Activity) viewRef.get().getContext(), DeviceMainPageHelper.buildSettingsBundle(type, deviceId, childId,
                        Constants.DeviceSettingType.DEV_SETTING, 0));
            }
        }
    }

    /**
     * 按名称搜索 model 维护的设备列表及其通道、Ap列表
     */
    @Override
    public List<DHDevice> searchDevices(String key) {
        // Matching is a case-insensitive substring test in a fixed order: device name, then
        // channel names for multi-channel devices only, then AP names. The first hit adds the
        // device and moves to the next one. For key "cam", a device named "Garage" with a channel
        // "Cam 1" matches through its channel.
        List<DHDevice> dhDevices = new ArrayList<>();
        List<DHDevice> devices = model.getDevices();
        List<DHDevice> temp = new ArrayList<>();
        // A null device list gives an empty result rather than null.
        if (devices == null) {
            return dhDevices;
        }
        if (devices.size() > 0) {

            for (DHDevice device : devices) {
                //查询设备名
                if (device.getName() != null && device.getName().toLowerCase().contains(key.toLowerCase())) {
                    temp.add(device);
                    continue;
                }
                //查询通道名
                boolean isMatchChannel = false;
                //多通道设备才查通道
                if (DeviceUtils.isMultiChannelDevice(device)) {
                    if (device.getChannels() != null) {
                        for (DHChannel channel : device.getChannels()) {
                            if (channel != null && channel.getChannelName() != null
                                    && channel.getChannelName().toLowerCase().contains(key.toLowerCase())) {
                                temp.add(device);
                                isMatchChannel = true;
                                break;
                            }
                        }
                    }
                }

                if (isMatchChannel) {
                    continue;
                }
                if (device.getAps() != null) {
                    for (DHAp ap : device.getAps()) {
                        if (ap != null && ap.getApName() != null && ap.getApName().toLowerCase().contains(key.toLowerCase())) {
                            temp.add(device);
                            break;
                        }
                    }
                }
            }

            // Copies matches into the result while skipping entries already present, which relies
            // on DHDevice equality and keeps the model's order.
            if (temp.size() > 0) {
                for (DHDevice device : temp) {
                    if (!dhDevices.contains(device)) {
                        dhDevices.add(device);
                    }
                }
            }
        }
        return dhDevices;
    }

    @Override
    public void loadDevices() {
        // Kept in a field so release can cancel the bound-device request.
        refreshTask = new CallbackHandler(viewRef) {
            @Override
            public void onRequest() {
                model.setDeviceFlags(true, false);
            }

            @Override
            protected void onResult(Message msg) {
                // On success the cached list is drawn at once. Detail loading then starts from the
                // first lite page with isRefresh true, and the login flag is cleared so later
                // reloadDevices calls skip the loading indicator.
                if (msg.what == 1) {
                    refreshView();
                    boolean isRefresh = true;
                    loadDevices(isRefresh, model.listDevices(DeviceLoginHelper.INVALID_ID, isRefresh));
                    PreferenceHelper.getInstance(viewRef.get().getContext()).putBoolean("LOGIN_NEED_TO_REFRESH", false);
                } else {
                    // On failure the loader is hidden and the error text mapped from arg1 is
                    // shown.
                    viewRef.get().dismissLoading();
                    viewRef.get().showMessage(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }

            @Override
            protected void onCancel() {

            }
        };
        model.loadBindDevices(refreshTask);
    }

    @Override
    public void loadMore(boolean boo) {
        // listDevices is called in both cases, but only the non-refresh path goes on to load
        // details for the returned entries.
        List<BaseDeviceLite> lites = model.listDevices(DeviceLoginHelper.INVALID_ID, boo);
        if (!boo) {
            //不刷新时候，需要从新加载设备
            loadDevices(boo, lites);
        }
    }

    public void loadDevices(final boolean isRefresh, List<BaseDeviceLite> lites) {
        // Each call starts a fresh pull sequence, and the counter covers the page requested at the
        // end of this method.
        pullCount = 1;
        pullTask = new PullCallback(viewRef) {
            @Override
            public void onRequest() {
                // Tells the model whether this load is a refresh or a load-more before the request
                // is sent.
                model.setDeviceFlags(isRefresh, !isRefresh);
            }

            @Override
            public void onList(List data) {

            }

            @Override
            public void onContinue() {
                LogUtils.debug("28140", "queryContinue ");
                // Each continuation fetches the next lite page, listDevices with false, and reuses
                // the same pullTask.
                model.loadDeviceDetails(DeviceLoginHelper.INVALID_ID, model.listDevices(DeviceLoginHelper.INVALID_ID, false), pullTask);
            }

            @Override
            public boolean shouldPullMore(Message msg) {
                LogUtils.debug("28140", "mPullCount: " + pullCount);
                // Chains another page only during a refresh, while fewer than maxPullCount pages
                // have been requested, the last page was full (at least defaultPageSize devices)
                // and the model still has lite entries. After two full pages pullCount goes 1, 2,
                // 3; then 3 < 3 fails, so a refresh loads at most three pages.
                if (isRefresh && pullCount < maxPullCount) {
                    List<DHDevice> curCache = (List<DHDevice>) msg.obj;
                    List<BaseDeviceLite> pullCache = model.listDevices(DeviceLoginHelper.INVALID_ID, false);
                    if (curCache != null && curCache.size() >= DeviceMainPageHelper.defaultPageSize
                            && pullCache != null && pullCache.size() > 0) {
                        LogUtils.debug("28140", "mPullCount++ ");
                        pullCount++;
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onResult(boolean b, Message msg) {
                if (msg.what == 1) {
                    List<DHDevice> result = (List<DHDevice>) msg.obj;
                    if (result == null) {
                        // A null list shows the no-more-data message, except on the first page of
                        // a refresh.
                        if (!isRefresh || (isRefresh && pullCount != 1)) {
                            viewRef.get().showMessage(DeviceModuleResources.ResStrings.device_list_no_more_data);
                        }
                    }
                    // The cloud status query runs only after a successful page.
                    queryCloudStatus();
                }
                // Runs after both success and failure, so the loader is always hidden and the list
                // redrawn.
                viewRef.get().dismissLoading();
                refreshView();
            }

            @Override
            protected void onCancel() {

            }
        };

        // With no lite entries no request is sent; the loader is hidden and the no-more-data
        // message is shown instead.
        if (lites != null && lites.size() > 0) {
            model.loadDeviceDetails(DeviceLoginHelper.INVALID_ID, lites, pullTask);
        } else {
            viewRef.get().dismissLoading();
            viewRef.get().showMessage(DeviceModuleResources.ResStrings.device_list_no_more_data);
        }
    }

    public void queryCloudStatus() {
        // The status query is sent only when hasIhgDevice finds a device of the IHG catalog.
        if (!hasIhgDevice()) {
            return;
        }
        CallbackHandler callbackHandler = new CallbackHandler(viewRef) {
            @Override
            public void onRequest() {

            }

            @Override
            protected void onResult(Message msg) {

            }

            @Override
            protected void onCancel() {

            }
        };

        ProviderLocator.getDHDeviceCustomProvider().queryStatus(callbackHandler);
    }

    public boolean hasIhgDevice() {
        // Advanced mode always reports false, whatever devices are present. Otherwise the catalog
        // is matched ignoring case, and the first match returns true.
        if (DeviceAbilityChecker.isAdvancedMode()) {
            return false;
        }
        List<DHDevice> deviceList = model.getDevices();
        for (DHDevice device : deviceList) {
            if (DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void refreshView() {
        // Draws from the shared device cache, so any code that updates that cache shows up on the
        // next call.
        List<DHDevice> list = getDevices();
        viewRef.get().showDevices(list, getSortState());
    }


    @Override
    public List<DHDevice> getDevices() {
        return ProviderLocator.getDeviceCacheManager().getDevices();
    }

    @Override
    public DeviceMainPageHelper.ListSortState getSortState() {
        // Fewer than two lite devices hide sorting, more than defaultPageSize disable it, and any
        // count in between enables it. For example, a single device hides sorting.
        if (model.getLiteDevices() == null || model.getLiteDevices().size() <= 1) {
            sortState = DeviceMainPageHelper.ListSortState.SORT_HIDE;
        } else {
            if (model.getLiteDevices().size() > DeviceMainPageHelper.defaultPageSize) {
                sortState = DeviceMainPageHelper.ListSortState.SORT_DISABLE;
            } else {
                sortState = DeviceMainPageHelper.ListSortState.SORT_ENABLE;
            }
        }

        return sortState;
    }

    @Override
    public void refreshDevice(String key) {
        // The key is not used; the whole list is redrawn.
        refreshView();
    }

    @Override
    public void release() {
        // Tasks are cancelled before the model is released, and all three fields are nulled so a
        // second release does nothing.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

        if (pullTask != null) {
            pullTask.cancel();
            pullTask = null;
        }

        if (model != null) {
            model.release();
            model = null;
        }
    }
}
