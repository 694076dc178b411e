/*
 * A storage card that shows a storage type label, a status text coloured by state, total and used
 * sizes in gigabytes, and a usage progress bar. Only the two-argument constructor inflates the
 * layout and looks up the child views; with the one-argument constructor the view fields stay
 * null. In that case the setters that check for null simply return, and the two visibility setters
 * that do not check would throw. updateSpace is the combined entry point that formats the sizes
 * and sets the bar from one pair of numbers.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.StorageUtils;

public class StorageStatusView extends LinearLayout {

    private TextView storageTypeView;
    private TextView storageStatusLabel;
    private TextView storageStatusValue;
    private TextView totalSpaceView;
    private TextView usedSpaceView;
    private ProgressBar progressBar;
    private RelativeLayout statusLayout;

    public StorageStatusView(Context context) {
        super(context);
    }

    public StorageStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(DeviceModuleResources.layout.widget_storage_status_item, this);
        findViews();
    }

    private void findViews() {
        storageTypeView = (TextView) findViewById(DeviceModuleResources.IdRes2.storage_type_tv);
        storageStatusLabel = (TextView) findViewById(DeviceModuleResources.IdRes2.storage_status_tv);
        storageStatusValue = (TextView) findViewById(DeviceModuleResources.IdRes2.storage_status_value);
        totalSpaceView = (TextView) findViewById(DeviceModuleResources.IdRes2.total_space_tv);
        usedSpaceView = (TextView) findViewById(DeviceModuleResources.IdRes2.used_space_tv);
        progressBar = (ProgressBar) findViewById(DeviceModuleResources.IdRes2.storage_progressbar);
        statusLayout = (RelativeLayout) findViewById(DeviceModuleResources.IdRes2.storage_status_layout);
    }

    public void setStorageType(int resId) {
        // A resource id of zero or below is ignored, and the previous text is kept.
        if (storageTypeView == null || resId <= 0) {
            return;
        }
        storageTypeView.setText(resId);
    }

    /**
     * Matches the status against the SdcardStatus names, ignoring case. Any state other than
     * normal hides the capacity section, and the normal branch never makes it visible again. An
     * unrecognised string is shown as is, with the label hidden.
     */
    public void setStorageStatus(String status) {
        if (storageStatusValue == null || status == null) {
            return;
        }
        setStorageStatusTextVisible(true);
        if (DHDevice.SdcardStatus.normal.name().equalsIgnoreCase(status)) {
            storageStatusValue.setText(DeviceModuleResources.string.device_manager_normal);
            storageStatusValue.setTextColor(getResources().getColor(DeviceModuleResources.color.c41));
        } else if (DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(status)) {
            storageStatusValue.setText(DeviceModuleResources.string.device_manager_abnormal);
            storageStatusValue.setTextColor(getResources().getColor(DeviceModuleResources.color.c30));
            findViewById(DeviceModuleResources.IdRes2.storage_capacity).setVisibility(GONE);
        } else if (DHDevice.SdcardStatus.recovering.name().equalsIgnoreCase(status)) {
            storageStatusValue.setText(DeviceModuleResources.string.device_manager_recovering);
            storageStatusValue.setTextColor(getResources().getColor(DeviceModuleResources.color.c41));
            findViewById(DeviceModuleResources.IdRes2.storage_capacity).setVisibility(GONE);
        }else {
            storageStatusValue.setText(status);
            setStorageStatusTextVisible(false);
            findViewById(DeviceModuleResources.IdRes2.storage_capacity).setVisibility(GONE);
        }
    }

    public void setStorageStatusTextVisible(boolean visible) {
        storageStatusLabel.setVisibility(visible ? VISIBLE : GONE);
        if (!visible) {
            // Clears any icon on the value text when the label is hidden.
            storageStatusValue.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * @param format 字符串，会再拼接一个G字
     */
    public void setTotalSpace(String format) {
        if (totalSpaceView == null) {
            return;
        }
        totalSpaceView.setText(format + "G");
    }

    /**
     * @param format 字符串，内部会拼接一个G字
     */
    public void setUsedSpace(String format) {
        if (usedSpaceView == null) {
            return;
        }
        usedSpaceView.setText(format + "G");
    }

    public void setProgress(long total, long available) {
        if (progressBar == null || total == 0) {
            return;
        }
        // The bar shows available as a share of total, cut to an integer: total 64 and available
        // 16 gives 25. A total of 0 leaves the bar unchanged instead of dividing by zero.
        progressBar.setProgress((int)(available * 1.0F / total * 100));
    }

    public void setStorageStatusLayoutVisible(boolean visible) {
        statusLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The second value is shown in the used-space field and also drives the bar through
     * setProgress.
     */
    public void updateSpace(long lTotal, long lAval) {
        setTotalSpace(StorageUtils.formatSize(lTotal));
        setUsedSpace(StorageUtils.formatSize(lAval));
        setProgress(lTotal, lAval);
    }
}
