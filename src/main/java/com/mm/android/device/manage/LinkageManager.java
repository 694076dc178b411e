package com.mm.android.device.manage;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.LinkageInfo;

import java.util.List;

/**
 * Every method returns void and takes a Handler. All except syncLinkage and sortLinkageList are
 * keyed by sn and houseId.
 */
public interface LinkageManager extends ProviderContract {


    void deleteLinkage(String sn,String houseId, Handler hander);

    void setLinkageFlag(String sn,String houseId,boolean enable, Handler hander);

    void queryLinkage(String sn,String houseId, Handler hander);

    void saveLinkage(String sn,String houseId,LinkageInfo linkage, Handler hander);

    void saveLinkageList(String sn,String houseId,List<LinkageInfo> deleteHouseList, Handler hander);

    void setLinkageEnabled(String sn,String houseId,boolean isEnable, Handler hander);

    /**
     * Keyed by id and sn instead of sn and houseId.
     */
    void syncLinkage(String id, String sn, Handler hander);


    /**
     * Sorting still reports through the Handler rather than returning the list.
     */
    void sortLinkageList(List<LinkageInfo> list, int sortType, Handler hander);

}
