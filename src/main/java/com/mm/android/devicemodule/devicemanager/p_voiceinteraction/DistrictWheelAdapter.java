package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.content.Context;

import java.util.List;

/**
 * Wheel adapter showing district names
 */
public class DistrictWheelAdapter extends ListWheelAdapter<String> {

    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public DistrictWheelAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    protected CharSequence getItemText(int index) {
        String district = getItem(index);
        if (district != null) {
            return district;
        }
        return null;
    }
}
