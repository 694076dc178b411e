package com.mm.android.device.manage;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.LinkageInfo;

import java.util.List;

/**
 * Every method returns void and takes a Handler. All except modifyChannel and getLinkageDevices are
 * keyed by sn and houseId.
 */
public interface LinkageManager extends ProviderContract {


    void queryDevice(String sn,String houseId, Handler hander);

    void queryDeviceOnline(String sn,String houseId,boolean enable, Handler hander);

    void getLinkages(String sn,String houseId, Handler hander);

    void setLinkage(String sn,String houseId,LinkageInfo linkage, Handler hander);

    void removeLinkages(String sn,String houseId,List<LinkageInfo> deleteHouseList, Handler hander);

    void queryDeviceFlagged(String sn,String houseId,boolean isEnable, Handler hander);

    /**
     * Keyed by id and sn instead of sn and houseId.
     */
    void modifyChannel(String id, String sn, Handler hander);


    /**
     * Reports the linkage devices through the Handler rather than returning the list.
     */
    void getLinkageDevices(List<LinkageInfo> list, int sortType, Handler hander);

}
