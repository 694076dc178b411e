package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager.entity.ApRecordItem;

import java.util.List;

/**
 * Wheel adapter showing province names
 */
public class ProvinceWheelAdapter extends ListWheelAdapter<ApRecordItem> {


    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ProvinceWheelAdapter(Context context, List<ApRecordItem> items) {
        super(context, items);
    }

    @Override
    protected CharSequence getItemText(int index) {
        ApRecordItem province = getItem(index);
        if (province != null) {
            return province.getName();
        }
        return null;
    }
}
