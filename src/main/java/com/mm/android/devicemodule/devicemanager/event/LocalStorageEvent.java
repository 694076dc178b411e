/*
 * Carries a local-storage status through the event bus: the constructor hands a code string, such
 * as one of the constants below, to BaseEvent, and an optional Bundle can ride along through
 * setData for a receiver to read with getData.
 */
package com.mm.android.devicemodule.devicemanager.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class LocalStorageEvent extends BaseEvent {

    /**
     * 恢复失败
     */
    public static String RECOVER_FAILED = "local_storage_recover_faile";

    /**
     * 获取更新数据
     */
    public static String GET_STORAGE_UPDATE = "local_storage_get_storage_update";

    /**
     * 恢复成功
     */
    public static String RECOVER_SUCCESS = "local_storage_recover_success";

    /**
     * 正常，无异常信息
     */
    public static String NORMAL = "local_storage_normal";

    /**
     * 异常
     */
    public static String RECOVER_ABNORMAL = "local_storage_recover_abnormal";

    /**
     * 为空
     */
    public static String RECOVER_EMPTY = "local_storage_recover_empty";

    /**
     * Extra payload for the event; it stays null until setData is called.
     */
    Bundle data;

    public LocalStorageEvent(String event) {
        super(event);
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }
}
