/*
 * Holds one pan-tilt cruise plan and copies it deeply: clone first tries Object.clone for a
 * field-by-field copy, falls back to copying the scalar fields by hand, then replaces both lists
 * with new ones so the copy can be edited without touching the original.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import java.util.ArrayList;
import java.util.List;

/**
 * A cruise plan of a pan-tilt camera. mode 0 cruises the whole panorama, 1 the collection
 * points, staying stayTime seconds at each; cruises are the periods in which it runs.
 */
public class CruiseConfig extends DataInfo implements Cloneable {

    private String cruiseName;
    private String cruisePath;
    private int mode;
    private int stayTime;
    private boolean cruiseEnable;
    /**
     * Starts empty rather than null, but setCruises may store null, which clone turns into an
     * empty list in the copy.
     */
    private List<TimeSlice> cruises = new ArrayList<>();
    /**
     * Starts empty and has no setter, so callers fill it through the list the getter returns.
     */
    private List<String> currentCollectionName = new ArrayList<>();

    public String getCruiseName() {
        return cruiseName;
    }

    public void setCruiseName(String cruiseName) {
        this.cruiseName = cruiseName;
    }

    public String getCruisePath() {
        return cruisePath;
    }

    public void setCruisePath(String cruisePath) {
        this.cruisePath = cruisePath;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStayTime() {
        return stayTime;
    }

    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }

    public boolean isCruiseEnable() {
        return cruiseEnable;
    }

    public void setCruiseEnable(boolean cruiseEnable) {
        this.cruiseEnable = cruiseEnable;
    }

    public List<TimeSlice> getCruises() {
        return cruises;
    }

    public void setCruises(List<TimeSlice> cruises) {
        this.cruises = cruises;
    }

    public List<String> getCurrentCollectionName() {
        return currentCollectionName;
    }

    @Override
    public CruiseConfig clone() {
        CruiseConfig config;
        try {
            // This shallow copy shares both list references with this object until they are
            // replaced below.
            config = (CruiseConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            config = new CruiseConfig();
            config.cruiseName = cruiseName;
            config.cruisePath = cruisePath;
            config.mode = mode;
            config.stayTime = stayTime;
            config.cruiseEnable = cruiseEnable;
        }
        // Each TimeSlice is cloned so later edits to a slice in the copy do not reach this plan's
        // slices.
        config.cruises = new ArrayList<>();
        if (cruises != null) {
            for (TimeSlice slice : cruises) {
                config.cruises.add(slice.clone());
            }
        }
        config.currentCollectionName = new ArrayList<>(currentCollectionName);
        return config;
    }
}
