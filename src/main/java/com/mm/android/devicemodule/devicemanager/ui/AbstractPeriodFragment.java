/*
 * Base fragment for editing one day's time periods through a presenter. showTimePicker opens a
 * TimeSelectDialog prefilled with a start and end time, and the dialog reports the chosen range
 * back through onPeriodSelected, where the presenter's checkTimeValidity decides between an error
 * toast and dismissing the dialog. showDeleteDialog offers delete or cancel for one row, and only
 * delete reaches the subclass's deletePeriod. getTimeSlices and hasChanged let the host read the
 * presenter's list and modified flag.
 */
package com.mm.android.devicemodule.devicemanager.ui;

import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.contract.TimeSliceBaseContract;
import com.mm.android.devicemodule.devicemanager.views.TimeSelectDialog;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.widget.CommonMenu4Lc;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPeriodFragment<T extends TimeSliceBaseContract.TimeSliceBasePresenter> extends PopWindowFragment<T> implements TimeSliceBaseContract.TimeSliceBaseView, TimeSelectDialog.PeriodSelectListener {

    /**
     * No anchor view is supplied to PopWindowFragment unless a subclass overrides this.
     */
    @Override
    protected View createAnchorView(View v) {
        return null;
    }

    @Override
    public void showTimePicker(int hour1, int min1, int hour2, int min2) {
        TimeSelectDialog dialog = new TimeSelectDialog();
        // The picked period comes back through onPeriodSelected.
        dialog.setPeriodSelectListener(this);
        // The initial start and end times and the dialog title travel as fragment arguments under
        // these keys.
        Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", hour1);
        bundle.putInt("BEGIN_MINUTE", min1);
        bundle.putInt("END_HOUR", hour2);
        bundle.putInt("END_MINUTE", min2);
        bundle.putString("commonSelectDialogTitle", getString(DeviceModuleResources.ResStrings.device_manager_period));
        dialog.setArguments(bundle);
        dialog.show(getChildFragmentManager(), "PeriodSelectDialog");
    }

    public List<TimeSlice> getTimeSlices() {
        return this.presenter.getTimeSlices();
    }

    public boolean hasChanged() {
        return this.presenter.isModified();
    }

    /**
     * pos is the row the delete applies to; the click listener captures it and uses it only if the
     * delete item is chosen.
     */
    public void showDeleteDialog(final int pos) {
        ArrayList buttonList = new ArrayList();
        CommonMenu4Lc delete = new CommonMenu4Lc();
        delete.setStringId(DeviceModuleResources.ResStrings.common_delete);
        delete.setColorId(DeviceModuleResources.ColorRes.c40);
        delete.setDrawId(DeviceModuleResources.DrawableRes2.device_module_greyline_btn);
        delete.setTextSize(this.getResources().getDimensionPixelSize(DeviceModuleResources.DimenRes.t3));
        buttonList.add(delete);
        CommonMenu4Lc cancel = new CommonMenu4Lc();
        cancel.setStringId(DeviceModuleResources.ResStrings.common_cancel);
        cancel.setColorId(DeviceModuleResources.ColorRes.c30);
        cancel.setDrawId(DeviceModuleResources.DrawableRes2.device_module_greyline_btn);
        cancel.setTextSize(this.getResources().getDimensionPixelSize(DeviceModuleResources.DimenRes.t3));
        cancel.setMargins(0, this.getResources().getDimensionPixelSize(DeviceModuleResources.DimenRes.mobile_common_dp_10), 0, 0);
        buttonList.add(cancel);
        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(CommonMenu4Lc item) {
                // Menu items are told apart by their string resource id, so tapping cancel, or any
                // other item, does nothing here.
                if (item.getStringId() == DeviceModuleResources.ResStrings.common_delete) {
                    AbstractPeriodFragment.this.deletePeriod(pos);
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", buttonList);
        dialog.setArguments(bundle);
        dialog.show(this.getChildFragmentManager(), dialog.getClass().getSimpleName());
    }

    @Override
    public void onPeriodSelected(int hour1, int min1, int hour2, int min2, BaseDialogFragment dialog) {
        // The presenter returns a result code string, compared ignoring case. For example, an end
        // time before the start gives TIME_VALIDITY_END_LESS_THAN_START, which shows a toast and
        // leaves the dialog open so the user can correct it; any result other than the two error
        // codes dismisses the dialog.
        String result = this.presenter.checkTimeValidity(hour1, min1, hour2, min2);
        if ("TIME_VALIDITY_END_TOO_LITTLE".equalsIgnoreCase(result)) {
            this.showToastInfo(DeviceModuleResources.ResStrings.device_manager_time_set_tenmin_error);
        } else if ("TIME_VALIDITY_END_LESS_THAN_START".equalsIgnoreCase(result)) {
            this.showToastInfo(DeviceModuleResources.ResStrings.device_manager_end_time_less_than_start);
        } else {
            dialog.dismiss();
        }

    }

    /**
     * Called only after the user picks delete in showDeleteDialog; position is the row passed
     * there.
     */
    abstract void deletePeriod(int position);
}
