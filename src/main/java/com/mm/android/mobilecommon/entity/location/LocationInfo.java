/*
 * A plain mutable holder for a locating result: one outcome constant and four address strings.
 * Each value is read and written through its own getter and setter, with no checks and no
 * defaults.
 */
package com.mm.android.mobilecommon.entity.location;

/**
 * The result of locating the phone: how it was found (or why not) and the address.
 */
public class LocationInfo {

    public enum LocationType {
        TypeGpsLocation,
        TypeNetWorkLocation,
        TypeOffLineLocation,
        TypeServerError,
        TypeNetWorkException,
        TypeCriteriaException
    }

    /**
     * This is null until set. The address fields are separate strings and none is derived from the
     * type, so a reused object can hold a new type beside old address values.
     */
    private LocationType locationType;
    private String country;
    private String province;
    private String city;
    private String district;

    public LocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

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
