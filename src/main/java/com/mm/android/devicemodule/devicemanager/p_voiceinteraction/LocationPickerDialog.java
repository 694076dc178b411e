/*
 * Shows a full-screen popup with three linked wheels for province, city and district, built from a
 * list of ApRecordItem. Changing the province reloads the city wheel and selects its first entry,
 * which in turn reloads the district wheel. Confirm turns the three current indices back into
 * names for the listener. setProvinces must be called before the popup is shown or any wheel is
 * moved, because the update methods index straight into the provinces list. selectLocation can
 * preselect entries by name.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.entity.ApRecordItem;
import com.mm.android.devicemodule.devicemanager.entity.City;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;

import java.util.List;

public class LocationPickerDialog implements View.OnClickListener,
        OnWheelChangedListener {
    /**
     * Receives names, not indices; any of the three may be null when its index falls outside the
     * list it is looked up in.
     */
    interface OnLocationSelectedListener {
        void onLocationSelected(String province, String city, String district);
    }

    private List<ApRecordItem> provinces = null;
    private PopupWindow popupWindow = null;
    private LayoutInflater layoutInflater = null;

    private View contentView;
    private TextView confirmView;
    private TextView cancelView;

    private AbstractWheel provinceWheel;
    private AbstractWheel cityWheel;
    private AbstractWheel districtWheel;

    private BaseFragmentActivity activity = null;
    private OnLocationSelectedListener listener;

    /**
     * Inflates the layout and builds the popup at once, but the wheels stay without adapters until
     * setProvinces is called.
     */
    public LocationPickerDialog(BaseFragmentActivity activity) {
        this.activity = activity;
        initViews();
    }

    public void setListener(OnLocationSelectedListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        layoutInflater = activity.getLayoutInflater();
        createContentView();
        createPopupWindow();
    }

    private void createContentView() {
        contentView = layoutInflater.inflate(R.layout.dialog_choose_location, null);
        // A click on this view reaches onClick and only dismisses the popup, so the choice is
        // closed without being reported.
        contentView.findViewById(R.id.select_location_layout).setOnClickListener(this);
        confirmView = (TextView) contentView.findViewById(R.id.confirm);
        cancelView = (TextView) contentView.findViewById(R.id.cancel);
        provinceWheel = (AbstractWheel) contentView.findViewById(R.id.province_wheel);
        cityWheel = (AbstractWheel) contentView.findViewById(R.id.city_wheel);
        districtWheel = (AbstractWheel) contentView.findViewById(R.id.district_wheel);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Each wheel shows five rows at a time.
        provinceWheel.setVisibleItems(5);
        cityWheel.setVisibleItems(5);
        districtWheel.setVisibleItems(5);

        // The changing listeners feed onChanged, which drives the province to city to district
        // cascade.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);
    }

    private void createPopupWindow() {
        // Both sizes are MATCH_PARENT, so the window covers the screen and the wheels sit at the
        // bottom of the inflated layout; being focusable lets the popup take key events.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Replaces the data and rebinds all three wheels; the list must not be empty, since
     * updateCities reads the province at the wheel's current index without checking bounds.
     */
    public void setProvinces(List<ApRecordItem> provinces) {
        this.provinces = provinces;
        bindProvinces();
    }

    /**
     * Cities must be bound before districts, because updateDistricts reads the city wheel's
     * current index.
     */
    private void bindProvinces() {
        provinceWheel.setViewAdapter(new ProvinceWheelAdapter(activity, provinces));
        updateCities();
        updateDistricts();
    }

    /**
     * Shows the popup at the bottom of the anchor's window with no offset.
     */
    public void showAt(View anchorView) {
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_location_layout) {
            popupWindow.dismiss();

        } else if (id == R.id.confirm) {
            // A rapid second click still closes the popup but reports nothing.
            if (UiUtils.isRapidClick()) {
                popupWindow.dismiss();
                return;
            }
            if (listener == null) {
                popupWindow.dismiss();
                return;
            }
            // The indices are read only now, at confirm time, so they reflect wherever the user
            // left each wheel.
            int iProvince = provinceWheel.getCurrentItem();
            int iCity = cityWheel.getCurrentItem();
            int iDistrict = districtWheel.getCurrentItem();

            List<ApRecordItem> provinces = this.provinces;
            String province = null;
            List<City> cities = null;
            // Each level resolves only if the one above did. For example, with two provinces and
            // iProvince 2, province, city and district all stay null, and the listener is still
            // called with three nulls.
            if (provinces != null && provinces.size() > iProvince) {
                ApRecordItem provinceInfo = this.provinces.get(iProvince);
                cities = provinceInfo.getCities();
                province = provinceInfo.getName();
            }

            List<String> districts = null;
            String city = null;
            if (cities != null && cities.size() > iCity) {
                City cityInfo = cities.get(iCity);
                districts = cityInfo.getDistricts();
                city = cityInfo.getName();
            }

            String district = null;
            if (districts != null && districts.size() > iDistrict) {
                district = districts.get(iDistrict);
            }
            listener.onLocationSelected(province, city, district);
            popupWindow.dismiss();

        } else if (id == R.id.cancel) {
            // Every cancel path only dismisses; the listener is never told about a cancel.
            if (UiUtils.isRapidClick()) {
                popupWindow.dismiss();
                return;
            }
            if (listener == null) {
                popupWindow.dismiss();
                return;
            }
            popupWindow.dismiss();
        }
    }

    /**
     * Empty names stop the search at that level. Names are compared ignoring case, so "hebei"
     * matches "Hebei". Before moving the city or district wheel, its adapter is replaced with the
     * matched parent's list, so the index j or k points into the right items. The loops do not
     * break, so a later entry with the same name moves the selection again. provinces must already
     * be set.
     */
    public void selectLocation(String province, String city, String district) {
        if (TextUtils.isEmpty(province)) {
            return;
        }
        for (int i = 0; i < provinces.size(); ++i) {
            ApRecordItem data = provinces.get(i);
            if (data != null && data.getName().equalsIgnoreCase(province)) {
                provinceWheel.setCurrentItem(i);
                if (TextUtils.isEmpty(city)) {
                    return;
                }
                List<City> cities = data.getCities();
                for (int j = 0; cities != null && j < cities.size(); ++j) {
                    City ctiy = cities.get(j);
                    if (ctiy != null && ctiy.getName().equalsIgnoreCase(city)) {
                        cityWheel.setViewAdapter(new CityWheelAdapter(activity, cities));
                        cityWheel.setCurrentItem(j);
                        if (TextUtils.isEmpty(district)) {
                            return;
                        }
                        List<String> districts = ctiy.getDistricts();
                        for (int k = 0; districts != null && k < districts.size(); ++k) {
                            String dist = districts.get(k);
                            if (dist != null && dist.equalsIgnoreCase(district)) {
                                districtWheel.setViewAdapter(new DistrictWheelAdapter(activity, districts));
                                districtWheel.setCurrentItem(k);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A province change reloads cities, and that reloads districts; a city change reloads only
     * districts; a district change needs no work.
     */
    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateDistricts();
        }
    }

    /**
     * A province with a null or empty city list leaves the previous city and district items in the
     * wheels.
     */
    private void updateCities() {
        int iProvince = provinceWheel.getCurrentItem();

        ApRecordItem info = provinces.get(iProvince);
        List<City> cities = info.getCities();
        if (cities != null && cities.size() > 0) {
            cityWheel.setViewAdapter(new CityWheelAdapter(activity, cities));
            cityWheel.setCurrentItem(0);
            updateDistricts();
        }
    }

    /**
     * Both the province and city wheels must already hold items for the current province, because
     * this reads both current indices.
     */
    private void updateDistricts() {
        int iProvince = provinceWheel.getCurrentItem();

        ApRecordItem info = provinces.get(iProvince);
        List<City> cities = info.getCities();
        int iCity = cityWheel.getCurrentItem();
        if (cities == null || cities.size() <= iCity) {
            return;
        }
        // An index outside this province's city list leaves the district items in place.
        City cityInfo = cities.get(iCity);
        List<String> districts = cityInfo.getDistricts();
        if (districts != null && districts.size() > 0) {
            districtWheel.setViewAdapter(new DistrictWheelAdapter(activity, districts));
            districtWheel.setCurrentItem(0);
        }
    }
}
