/*
 * Binds a list of City entries into rows that read "(timeZone)name", with a check mark on the one
 * row whose index is stored in selectedPosition. setSelectedPosition only stores the index, so the
 * mark moves when rows are next bound. getSelectedCity reads the same list that was handed to the
 * base adapter.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.utils.CityHelper.City;
import com.mm.android.mobilecommon.utils.SecureStringUtils;

import java.util.List;

public class CityAdapter extends BaseListAdapter<City> {
    /**
     * Index into cities; it starts at 0, so the first row is checked before any call to
     * setSelectedPosition.
     */
    private int selectedPosition = 0;
    private List<City> cities;

    public CityAdapter(int layoutId, List<City> cities, Context context) {
        super(layoutId, cities, context);
        this.cities = cities;
    }

    @Override
    public void convert(ViewHolder holder, City city, int position, ViewGroup parent) {
        TextView name = holder.getView(DeviceModuleResources.IdRes2.common_item_name_tv);
        ImageView checked = holder.getView(DeviceModuleResources.IdRes2.common_item_checked_iv);
        // For example, time zone "UTC+1" and name "Paris" give "(UTC+1)Paris".
        name.setText(SecureStringUtils.concatStrings("(", city.getTimeZone(), ")", city.getName()));
        // Every other row hides the mark with INVISIBLE rather than GONE, so the row keeps the
        // mark's space.
        if (position == selectedPosition) {
            checked.setVisibility(View.VISIBLE);
        } else {
            checked.setVisibility(View.INVISIBLE);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public City getSelectedCity() {
        return cities.get(selectedPosition);
    }
}
