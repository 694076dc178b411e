/*
 * Supplies the five localized summer time offset labels in a fixed order and maps a label back to
 * its position. It reads no intent data and holds nothing to release.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.PresenterMarker;

import java.util.ArrayList;

public class SummerOffsetPresenter implements PresenterMarker {

    protected ArrayList<String> summerOffsets;

    public SummerOffsetPresenter(Context context) {
        // The order of these additions defines the positions that indexOfOffset returns.
        summerOffsets = new ArrayList<>();

        summerOffsets.add(context.getResources().getString(DeviceModuleResources.ResStrings.mobile_common_summer_offset_30));
        summerOffsets.add(context.getResources().getString(DeviceModuleResources.ResStrings.mobile_common_summer_offset_45));
        summerOffsets.add(context.getResources().getString(DeviceModuleResources.ResStrings.mobile_common_summer_offset_60));
        summerOffsets.add(context.getResources().getString(DeviceModuleResources.ResStrings.mobile_common_summer_offset_90));
        summerOffsets.add(context.getResources().getString(DeviceModuleResources.ResStrings.mobile_common_summer_offset_120));
    }

    @Override
    public void dispatchIntentData(Intent intent) {

    }

    @Override
    public void release() {

    }

    public ArrayList<String> getSummerOffsets() {
        return summerOffsets;
    }

    public int indexOfOffset(String offset) {
        // An empty, null or unknown label gives index 0, the first offset. Matching is exact and
        // case-sensitive, so the label must come from the same locale's strings.
        if (!TextUtils.isEmpty(offset)) {
            for (int i = 0, count = summerOffsets.size(); i < count; i++) {
                if (offset.equals(summerOffsets.get(i))) {
                    return i;
                }
            }
        }
        return 0;
    }
}
