package com.mm.android.pushcenter;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

/**
 * Unlike the other contracts here, this interface does not extend ProviderContract.
 */
public interface PushCenterView {
    void loadPushRecords(List<RecordInfo> records, Handler callback);
    /**
     * Failures surface as a checked BusinessException rather than through a Handler.
     */
    UniPushCenterMessageInfo getPushCenterMessage() throws BusinessException;
}
