/*
 * Serializable city node of the address picker, held in ApRecordItem's cities list. Its districts
 * are plain name strings, and both fields stay null until set.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A city of the address picker and its districts.
 */
public class City implements Serializable {
    private String name;
    private List<String> districts;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getDistricts() {
        return districts;
    }

    public void setDistricts(List<String> districts) {
        this.districts = districts;
    }
}
