package com.mm.android.playmodule.alarmrecord.adapter;

/**
 * Told by VideoRecordAdapter when its content or selection changes.
 */
public interface RecordAdapterListener {
    void onPublicRecordsEmpty(boolean empty);

    void onAllRecordsEmpty(boolean empty);

    void onSelectedCountChanged(int count);

    void onSelectionModeChanged(boolean selectionMode);

    void onAllSelectedChanged(boolean allSelected);
}
