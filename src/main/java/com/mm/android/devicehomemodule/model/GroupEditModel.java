/*
 * Sends group edits to the SaaS provider in background tasks and reports back through the caller's
 * Handler as message 1. fetchGroups submits group ids and echoes them back only when the provider
 * reports success. saveGroup stores a group's devices and APs, then mirrors the saved group into
 * the device cache.
 */
package com.mm.android.devicehomemodule.model;

import android.os.Handler;

import com.mm.android.devicehomemodule.constract.GroupSelectContract;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.AsyncHandlerTask;
import com.mm.android.router.ProviderLocator;

import java.util.List;
import java.util.Map;

/**
 * Group editing model. Each request runs in an AsyncHandlerTask with a 5 * 1000 ms (5 s) timeout.
 */
public class GroupEditModel implements GroupSelectContract.GroupSelectModel {

    @Override
    public void fetchGroups(final List<Long> groupIds, Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().updateGroups(groupIds, 5 * 1000);
                // A false result sends no message, so the caller hears nothing about an update
                // that did not succeed.
                if (getHandler() != null && result) {
                    getHandler().obtainMessage(1, groupIds).sendToTarget();
                }
            }
        };
    }

    public void saveGroup(final Long groupId, final String groupName, final List<BaseDeviceLite> list, final List<BaseDeviceLite> apList, final Map<String, Long> errorMap, Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                DHGroup dhGroup = ProviderLocator.getSaasProvider().saveGroup(groupId, groupName, list, apList, 5 * 1000);
                // The cache gets the group the server returned, together with the same lists and
                // errorMap, before the handler is told.
                ProviderLocator.getDeviceCacheManager().updateGroup(dhGroup, list, apList, errorMap);
                if (getHandler() != null) {
                    getHandler().obtainMessage(1, dhGroup).sendToTarget();
                }
            }
        };
    }

    @Override
    public void release() {
    }
}
