/*
 * Adapts the SDK download listener to four simpler callbacks, so subclasses only implement data,
 * finished, failed and stopped handling. Both listener events drop the download handle. State
 * reports are classified by a numeric error code paired with a finish state.
 */
package com.mm.android.playmodule.downloadmanager.facade;

import com.lorreno.lcsdk.LCSDK_DownloadListener;
import com.mm.android.mobilecommon.utils.CalendarUtils;
import com.mm.android.mobilecommon.utils.ErrorCodeMapper;
import com.mm.android.mobilecommon.utils.LogUtils;

public abstract class DownloadCallback implements LCSDK_DownloadListener {

    @Override
    public void onDownloadReceiveData(int downloadHandle, int recvDataSize) {
        // The int byte count is widened to long for the abstract callback.
        onDataReceived(recvDataSize);
    }

    @Override
    public void onDownloadState(int downloadHandle, String errorCode, int finishState) {
        LogUtils.log("LCDownLoadCallback", "onPlayerResult code:" + errorCode);
        // errorCode must be decimal text, because each check parses it with Integer.parseInt. With
        // finishState 1, code 2 means finished, 0 means failed and 11 means stopped. For example,
        // code "5" with state 1 matches no branch, so no callback fires.
        if (isFinishedState(Integer.parseInt(errorCode), finishState)) {
            onFinished();
        } else if (isFailureState(Integer.parseInt(errorCode), finishState)) {
            onFailed();
        } else if (isStoppedState(Integer.parseInt(errorCode), finishState)) {
            onStopped();
        } else if (finishState == 99) {
            // A known error code is reported as such; anything else counts as a failure
            if (ErrorCodeMapper.containsErrorCode(errorCode)) {
                CalendarUtils.handleErrorCode(errorCode);
                // Returning here skips onFailed, so a recognised code produces no subclass
                // callback.
                return;
            }
            onFailed();
        }
    }

    private boolean isFinishedState(int errorCode, int finishState) {
        return errorCode == 2 && finishState == 1;
    }

    private boolean isFailureState(int errorCode, int finishState) {
        return errorCode == 0 && finishState == 1;
    }

    private boolean isStoppedState(int errorCode, int finishState) {
        return errorCode == 11 && finishState == 1;
    }

    public abstract void onDataReceived(long dataSize);

    public abstract void onFinished();

    public abstract void onFailed();

    public abstract void onStopped();
}
