/*
 * Keeps two copies of a device's province, city and district: current, the address last read from
 * or saved to the device, and edited, the pending value picked by hand or by phone positioning.
 * loadDevice must run first, since loadAddress and saveAddress read device.getDeviceId().
 * loadAddress fills both copies through the model, while setAddress and the location callbacks
 * change only edited. saveAddress sends edited through the model, and on success saveHandler
 * copies it into current, so isAddressChanged turns false. addressValid gates saving, and
 * loadProvinces supplies the picker's province, city and district tree, parsed from JSON.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.contract.ApDetailContract;
import com.mm.android.devicemodule.devicemanager.entity.ApRecordItem;
import com.mm.android.devicemodule.devicemanager.entity.City;
import com.mm.android.devicemodule.devicemanager.helper.TimeHelper;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.CallbackHandler;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.location.LocationInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ap修改地址页面P类
 */
public class AddressPresenter<T extends ApDetailContract.ApDetailView, F extends DeviceModel> extends BasePresenter<T> implements
        ApDetailContract.ApDetailPresenter {

    /**
     * 设备实体类
     */
    protected DHDevice device;
    /**
     * 事件处理对象
     */
    protected F model;
    /**
     * 是否合法默认空地址也可以保存
     */
    protected boolean addressValid = true;
    /**
     * 定位信息回调
     */
    protected MessageCallback locationHandler;
    /**
     * 设备详情回调
     */
    protected MessageCallback addressHandler;
    /**
     * 修改后保存回调
     */
    protected MessageCallback saveHandler = new CallbackHandler<T>(viewRef) {
        @Override
        public void onStart() {
            viewRef.get().showProgressDialog();
        }

        @Override
        protected void onFinish() {
            viewRef.get().hideProgressDialog();
        }

        @Override
        protected void handleResult(Message msg) {
            // A reply that arrives after the view is gone is dropped without touching either
            // holder.
            if (!viewRef.get().isViewActive()) {
                return;
            }

            // A what of 1 means the save succeeded, and only then does current take the edited
            // values; on failure current keeps the old address, so isAddressChanged stays true.
            if (msg.what == 1) {
                // 修改设备详情数据
                current.setProvince(edited.getProvince());
                current.setCity(edited.getCity());
                current.setDistrict(edited.getDistrict());
                viewRef.get().showToast(DeviceModuleResources.ResStrings.device_manager_save_success);
                viewRef.get().onSaveSuccess();

            } else {
                viewRef.get().showToast(DeviceModuleResources.ResStrings.device_manager_save_failed);

            }
        }
    };

    /**
     * The address as last read from or saved to the device; isAddressChanged compares edited
     * against it.
     */
    protected AddressHolder current = new AddressHolder();

    protected AddressHolder edited = new AddressHolder();

    /**
     * Fields start as empty strings, so the comparisons in isAddressChanged work before any
     * address is loaded; the setters store whatever is passed, null included.
     */
    public class AddressHolder {

        private String province = "";

        private String city = "";

        private String district = "";

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

    }

    public AddressPresenter(T view) {
        super(view);

        initModel();
    }

    /**
     * 初始化事件处理类
     */
    protected void initModel() {
        // initModel runs from the constructor, so an override in a subclass runs before that
        // subclass's own field initializers; the cast is unchecked and relies on F accepting
        // DeviceModelImpl.
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void loadDevice(Bundle arguments) {
        // Looks the device up in the cache by the "device_id" extra; with null arguments device
        // keeps its previous value.
        if (arguments != null) {
            String uuid = arguments.getString("device_id");
            device = ProviderLocator.getDeviceCacheManager().getDevice(uuid);
        }
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public void loadAddress() {
        // Cancels any earlier load and drops its queued messages, so a late reply from a previous
        // call cannot overwrite the address shown now.
        if (addressHandler != null) {
            addressHandler.cancel();
            addressHandler.removeCallbacksAndMessages(null);
            addressHandler = null;
        }

        addressHandler = new CallbackHandler<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideProgressDialog();
            }

            @Override
            protected void handleResult(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }

                if (msg.what == 1) {
                    ArrayList<String> location = (ArrayList<String>) msg.obj;
                    // Only a list with a non-empty first entry is applied; entries 1 and 2 are
                    // read as city and district, so the list needs at least three entries. An
                    // empty province leaves both holders and the display unchanged.
                    if (location != null && !TextUtils.isEmpty(location.get(0))) {
                        addressValid = true;
                        current.setProvince(location.get(0));
                        current.setCity(location.get(1));
                        current.setDistrict(location.get(2));
                        edited.setProvince(location.get(0));
                        edited.setCity(location.get(1));
                        edited.setDistrict(location.get(2));
                        // For example, province "A", city "B" and district "C" display as "A B C".
                        String address = current.getProvince() + " " + current.getCity() + " " + current.getDistrict();
                        viewRef.get().showAddress(address);
                    }
                } else {
                    // Any result other than 1 shows the failure text in the address field, and
                    // both holders keep their values.
                    viewRef.get().showAddress(viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.mobile_common_get_info_failed));

                }
            }
        };
        model.getDeviceLocation(device.getDeviceId(), "", addressHandler);
    }

    @Override
    public void requestLocation() {
        if (locationHandler != null) {
            locationHandler.cancel();
            locationHandler = null;
        }

        locationHandler = new MessageCallback() {
            @Override
            public void handleBusiness(Message msg) {

                // Results with a what other than 1 are ignored, so the display and edited stay as
                // they were.
                if (!viewRef.get().isViewActive()) {
                    return;
                }

                if (msg.what == 1) {
                    LocationInfo locationInfo = (LocationInfo) msg.obj;
                    handleLocation(locationInfo);
                }

            }
        };

        // With no network, positioning still starts, but the failure is shown at once and edited
        // is cleared; a later successful fix still reaches applyLocation and overwrites that.
        if (!NetworkUtils.isNetworkAvailable(viewRef.get().getContextInfo())) {
            ProviderLocator.getDHDeviceCustomProvider().startLocation(locationHandler);
            showLocationFailed();
            return;
        }

        ProviderLocator.getDHDeviceCustomProvider().startLocation(locationHandler);
    }

    @Override
    public void setAddress(String province, String city, String district) {
        // A manual pick always counts as valid and changes only edited; current moves only after
        // saveHandler reports success.
        addressValid = true;
        edited.setProvince(province);
        edited.setCity(city);
        edited.setDistrict(district);
        String address = province + " " + city + " " + district;
        viewRef.get().showAddress(address);
    }

    @Override
    public List<ApRecordItem> loadProvinces() {
        // A BusinessException is logged and leaves region empty, which makes the code fall back to
        // the bundled "address.txt" asset.
        String region = "";
        try {
            region = ProviderLocator.getDHDeviceCustomProvider().getAddressData();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        List<ApRecordItem> provinces;
        if (TextUtils.isEmpty(region)) {
            provinces = parseProvinces(FileUtils.readAssetAsString(viewRef.get().getContextInfo(), "address.txt"));
        } else {
            provinces = parseProvinces(region);
        }

        // When nothing parses, the provider is asked to refresh its address data for a later call,
        // and null is returned instead of an empty list, so callers must handle null.
        if (provinces == null || provinces.isEmpty()) {
            try {
                ProviderLocator.getDHDeviceCustomProvider().updateAddressData();
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            provinces = null;
        }

        return provinces;
    }

    @Override
    public void removeLocationListener() {
        // Positioning is stopped with a callback that ignores every message.
        ProviderLocator.getDHDeviceCustomProvider().stopLocation(new MessageCallback() {
            @Override
            public void handleBusiness(Message msg) {

            }
        });
    }

    @Override
    public boolean isAddressChanged() {
        // Compares field by field, ignoring case, and any single difference counts: current "A B
        // C" against edited "a B D" differs only in district, so the result is true. The fields of
        // current must not be null, because equalsIgnoreCase is called on them.
        return !current.getProvince().equalsIgnoreCase(edited.getProvince()) || !current.getCity().equalsIgnoreCase(edited.getCity()) || !current.getDistrict().equalsIgnoreCase(edited.getDistrict());
    }

    @Override
    public void saveAddress() {
        // Saving needs addressValid and a non-empty province; city and district may be empty.
        // Otherwise a toast asks the user to choose a proper address.
        if (addressValid && !TextUtils.isEmpty(edited.getProvince())) {
            model.modifyDeviceLocation(device.getDeviceId(), edited.getProvince(), edited.getCity(), edited.getDistrict(), "", saveHandler);
        } else {
            viewRef.get().showToast(DeviceModuleResources.ResStrings.device_manager_choose_right_address);
        }
    }

    @Override
    public AddressHolder getEditedAddress() {
        return edited;
    }

    @Override
    public void onDestroy() {
        // Releases the model, cancels all three handlers and their queued messages, and releases
        // positioning; afterwards model and saveHandler are null, so the presenter cannot save
        // again.
        if (model != null) {
            model.release();
            model = null;
        }
        if (locationHandler != null) {
            locationHandler.cancel();
            locationHandler.removeCallbacksAndMessages(null);
            locationHandler = null;
        }

        if (addressHandler != null) {
            addressHandler.cancel();
            addressHandler.removeCallbacksAndMessages(null);
            addressHandler = null;
        }

        if (saveHandler != null) {
            saveHandler.cancel();
            saveHandler.removeCallbacksAndMessages(null);
            saveHandler = null;
        }
        ProviderLocator.getDHDeviceCustomProvider().releaseLocation();
    }

    private void handleLocation(LocationInfo locationInfo) {
        if (!viewRef.get().isViewActive()) {
            return;
        }

        // GPS, network and offline fixes all go to applyLocation; server, network and criteria
        // errors, and any other type, show the failure state. locationInfo must not be null.
        if (locationInfo.getLocationType() == LocationInfo.LocationType.TypeGpsLocation) {
            applyLocation(locationInfo);
        } else if (locationInfo.getLocationType() == LocationInfo.LocationType.TypeNetWorkLocation) {
            applyLocation(locationInfo);
        } else if (locationInfo.getLocationType() == LocationInfo.LocationType.TypeOffLineLocation) {
            applyLocation(locationInfo);
        } else if (locationInfo.getLocationType() == LocationInfo.LocationType.TypeServerError) {
            showLocationFailed();
        } else if (locationInfo.getLocationType() == LocationInfo.LocationType.TypeNetWorkException) {
            showLocationFailed();
        } else if (locationInfo.getLocationType() == LocationInfo.LocationType.TypeCriteriaException) {
            showLocationFailed();
        } else {
            showLocationFailed();
        }
    }

    private void applyLocation(LocationInfo locationInfo) {
        // Only a country equal to the localized device_manager_china string yields an address; the
        // province name is first passed through TimeHelper.filterProvince with the province_filter
        // array.
        if (viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.device_manager_china).equals(locationInfo.getCountry())) {
            addressValid = true;
            List<String> proArray = Arrays.asList(viewRef.get().getContextInfo().getResources().getStringArray(DeviceModuleResources.ResArrays.province_filter));
            String province = TimeHelper.filterProvince(locationInfo.getProvince(), proArray);
            String city = locationInfo.getCity();
            String district = locationInfo.getDistrict();
            edited.setProvince(province);
            edited.setCity(city);
            edited.setDistrict(district);
            String address = province + " " + city + " " + district;
            viewRef.get().showAddress(address);
        } else {
            // For any other country addressValid becomes false and edited is cleared, so
            // saveAddress refuses until setAddress or a successful loadAddress sets addressValid
            // back to true.
            addressValid = false;
            viewRef.get().showAddress(viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.play_module_dev_location_null));
            edited.setProvince("");
            edited.setCity("");
            edited.setDistrict("");
        }
    }

    /**
     * Leaves addressValid as it is, but the cleared province alone is enough to make saveAddress
     * refuse.
     */
    private void showLocationFailed() {
        viewRef.get().showToast(DeviceModuleResources.ResStrings.mobile_common_get_info_failed);
        viewRef.get().showAddress(viewRef.get().getContextInfo().getString(DeviceModuleResources.ResStrings.mobile_common_get_info_failed));
        edited.setProvince("");
        edited.setCity("");
        edited.setDistrict("");
    }

    /**
     * Expects {"Province":[{"Name":..,"City":[{"Name":..,"District":[names]}]}]}. Empty input
     * gives an empty list. A JSONException stops parsing at the province being built, and
     * provinces already added are kept, so malformed data shortens the list rather than emptying
     * it.
     */
    private List<ApRecordItem> parseProvinces(String json) {
        List<ApRecordItem> provinces = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return provinces;
        }
        try {

            JSONObject addressJson = new JSONObject(json);
            JSONArray jArraypvRoot = addressJson.getJSONArray("Province");
            int provinceLen = jArraypvRoot.length();
            JSONObject jObjtemppv;
            JSONObject jObjtempct;
            JSONArray jArrayct;
            JSONArray jArrayds;
            for (int i = 0; i < provinceLen; i++) {
                jObjtemppv = jArraypvRoot.getJSONObject(i);
                ApRecordItem province = new ApRecordItem();
                province.setName(jObjtemppv.getString("Name"));
                jArrayct = jObjtemppv.getJSONArray("City");
                int cityLen = jArrayct.length();
                List<City> cities = new ArrayList<>();
                for (int k = 0; k < cityLen; k++) {
                    jObjtempct = jArrayct.getJSONObject(k);
                    City city = new City();
                    city.setName(jObjtempct.getString("Name"));
                    jArrayds = jObjtempct.getJSONArray("District");
                    int disLen = jArrayds.length();
                    List<String> districts = new ArrayList<>();
                    for (int j = 0; j < disLen; j++) {
                        districts.add(jArrayds.getString(j));
                    }
                    city.setDistricts(districts);
                    cities.add(city);
                }
                province.setCities(cities);
                provinces.add(province);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return provinces;
    }

}
