/*
 * Serializable province node of the address picker: a name and the City entries under it, each of
 * which holds district names. Neither field is checked, and both stay null until set.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A province of the address picker and its cities.
 */
public class ApRecordItem implements Serializable {
    private String name;
    private List<City> cities;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
