package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager.entity.City;

import java.util.List;

/**
 * Wheel adapter showing city names
 */
public class CityWheelAdapter extends ListWheelAdapter<City> {


    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public CityWheelAdapter(Context context, List<City> items) {
        super(context, items);
    }

    @Override
    protected CharSequence getItemText(int index) {
        City city = getItem(index);
        if (city != null) {
            return city.getName();
        }
        return null;
    }
}
