/*
 * Holds the device list of one group for a reorder screen. dispatchIntentData reads the list and
 * the group id from the intent. selectRange moves one device per drag and redraws. reload saves
 * the resulting order of ids for the group, posts a device list refresh event and reports a rank
 * event. The list is set only from the intent, so dispatchIntentData must run before the other
 * calls.
 */
package com.mm.android.devicemodule.devicemainpage.presenter;

import android.content.Intent;

import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.devicemodule.devicemainpage.contract.DeviceSortContract;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceSortPresenterImpl<T extends DeviceSortContract.DeviceSortView>
        extends BasePresenter<T>
        implements DeviceSortContract.DeviceSortPresenter {

    List<DHDevice> devices;
    long groupId;

    public DeviceSortPresenterImpl(T viewRef) {
        super(viewRef);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            devices = (List<DHDevice>) intent.getSerializableExtra("device_list_param");
            // Without a group id in the intent, the order is saved under INVALID_ID.
            groupId = intent.getLongExtra("group_id", DeviceLoginHelper.INVALID_ID);
        }
    }

    @Override
    public void loadDevices() {
        viewRef.get().showDevices(devices);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void selectRange(int from, int to) {
        // Moves the item at from to index to by removing it and then inserting it. With [A, B, C,
        // D], from 0 to 2 gives [B, C, A, D], because the indexes after from shift down once the
        // item is removed.
        if (from == to) return;
        DHDevice fromItem = devices.get(from);
        devices.remove(from);
        devices.add(to, fromItem);
        viewRef.get().showDevices(devices);
        viewRef.get().setRefreshing(true);
    }

    @Override
    public void reload() {
        // Only device ids are saved, in the list's current order, which is the order the drags
        // produced.
        List<String> deviceIds = new ArrayList<>();
        for (DHDevice device : devices) {
            deviceIds.add(device.getDeviceId());
        }
        ProviderLocator.getDeviceCacheManager().saveGroupDeviceOrder(groupId, deviceIds);

        EventBus.getDefault().post(new DeviceEvent(DeviceEvent.REFRESH_DEVICE_LIST_ACTION));
        /**   JJEventLog **/
        EventReporter.report(EventBean.EventType.rank_success.type, EventBean.EventType.rank_success.object,EventBean.EventType.rank_success.name);
    }


}
