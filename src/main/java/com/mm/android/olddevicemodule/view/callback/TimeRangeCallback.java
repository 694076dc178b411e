/*
 * Declares paired getters and setters for the expanded and local-storage toggles. It also has
 * calls for disk info visibility, free and used space, the format prompt, progress, toasts and
 * closing the page.
 */
package com.mm.android.olddevicemodule.view.callback;

/**
 * Storage screen, as StorageSettingsPresenter drives it. Sizes are in bytes.
 */
public interface TimeRangeCallback {
    void showProgressDialog();

    void dismissProgressDialog();

    void showToast(String message);

    void showDiskError(String message);

    void setDiskInfoVisible(boolean visible);

    void setDiskSpace(long freeSpace, long usedSpace);

    void showFormatDiskDialog();

    boolean isStorageExpanded();

    void setStorageExpanded(boolean expanded);

    boolean isLocalStorageChecked();

    void setLocalStorageChecked(boolean checked);

    void finishPage();
}
