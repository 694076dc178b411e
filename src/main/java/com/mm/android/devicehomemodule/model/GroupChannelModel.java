/*
 * Builds lookup tables that map channels and APs to the groups they belong to. fetchGroupDevices
 * pages through group channel records from the SaaS provider with a 20 s timeout. It makes a
 * DHGroup holding each record's group name and id and files it under a deviceId_targetId key as a
 * channel or an AP entry. The filled GroupChannelInfos is posted as message 1.
 */
package com.mm.android.devicehomemodule.model;

import android.os.Handler;

import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.devicehomemodule.constract.GroupAddContract;
import com.mm.android.mobilecommon.entity.GroupChannelInfo;
import com.mm.android.mobilecommon.entity.GroupChannelInfos;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.AsyncHandlerTask;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class GroupChannelModel implements GroupAddContract.GroupAddModel {

    @Override
    public void fetchGroupDevices(final Long groupId, Handler handler) {
        new AsyncHandlerTask(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                List<GroupChannelInfo> groupDeviceLites = new ArrayList<>();
                long bindId = -1;
                do {
                    // Pages by bindId, starting at -1 and continuing from the last record's bindId
                    // until a page of a size other than DEFAULT_CACHE_SIZE arrives; records from
                    // every page are kept.
                    List<GroupChannelInfo> temp = ProviderLocator.getSaasProvider().getGroupChannels(bindId, DeviceLoginHelper.DEFAULT_CACHE_SIZE, 20 * 1000);
                    groupDeviceLites.addAll(temp);
                    if (temp.size() != DeviceLoginHelper.DEFAULT_CACHE_SIZE) {
                        break;
                    }

                    bindId = temp.get(temp.size() - 1).getBindId();
                } while (true);

                GroupChannelInfos groupChannelInfos = new GroupChannelInfos();
                // 遍历设备通道信息，初始化通道、AP所属分组
                for (GroupChannelInfo channelInfo : groupDeviceLites) {
                    DHGroup dhGroup = new DHGroup();
                    dhGroup.setGroupName(channelInfo.groupName);
                    dhGroup.setGroupId(channelInfo.groupId);
                    // Records with an empty deviceId or targetId are skipped, and only type 0
                    // (channel) and type 1 (AP) are filed. For example, device D1 with target 2
                    // and type 0 becomes channel key D1_2, and a later record with the same key
                    // replaces its group.
                    if (!channelInfo.deviceId.equals("") && !channelInfo.targetId.equals("")) {
                        if (channelInfo.type == 0 ) {
                            groupChannelInfos.getChannelInfo().put(channelInfo.deviceId + "_" + channelInfo.targetId, dhGroup);
                        } else if (channelInfo.type == 1) {
                            groupChannelInfos.getApInfo().put(channelInfo.deviceId + "_" + channelInfo.targetId, dhGroup);
                        }
                    }
                }

                // The message is sent only while the task still has a handler.
                if (getHandler() != null) {
                    getHandler().obtainMessage(1, groupChannelInfos).sendToTarget();
                }
            }
        };
    }

    @Override
    public void release() {

    }
}
