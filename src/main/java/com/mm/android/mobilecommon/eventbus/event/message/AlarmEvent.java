package com.mm.android.mobilecommon.eventbus.event.message;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.common.BundleEvent;

/**
 * Message and alarm notifications. Besides the code an event may carry a bundle, an object
 * (text, JSON, a device), a long value or a selected/total count pair.
 */
public class AlarmEvent extends BundleEvent {

    private Object data;
    private long longValue;
    private int selectedCount;
    private int totalCount;

    public AlarmEvent(String code) {
        super(code);
    }

    public AlarmEvent(String code, Bundle bundle) {
        super(code, bundle);
    }

    public AlarmEvent(String code, Object data) {
        super(code);
        this.data = data;
    }

    public AlarmEvent(String code, long longValue) {
        super(code);
        this.longValue = longValue;
    }

    public AlarmEvent(String code, int selectedCount, int totalCount) {
        super(code);
        this.selectedCount = selectedCount;
        this.totalCount = totalCount;
    }

    public Object getData() {
        return data;
    }

    public Object getObject() {
        return data;
    }

    public Object getPayload() {
        return data;
    }

    public long getLongValue() {
        return longValue;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
