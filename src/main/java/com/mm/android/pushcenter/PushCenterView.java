/*
 * Declares deleting record entries with a Handler callback and fetching the latest timeline
 * message directly, which can throw BusinessException instead of reporting through a Handler.
 */
package com.mm.android.pushcenter;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

public interface PushCenterView extends ProviderContract {
    void deleteRecords(List<RecordInfo> records, Handler callback);
    UniPushCenterMessageInfo getLatestTimeLineMessage() throws BusinessException;
}
