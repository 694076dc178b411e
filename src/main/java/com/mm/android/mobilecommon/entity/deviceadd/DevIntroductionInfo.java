/*
 * Keeps two maps keyed by name, one of picture addresses and one of texts, plus an update time.
 * Both maps start empty, so the getters give a map rather than null unless a setter has passed
 * null. The extra getters are aliases of the two maps.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.HashMap;

/**
 * Pictures and texts that guide the adding of a device model, by name.
 */
public class DevIntroductionInfo extends DataInfo {

    private String updateTime;
    /**
     * Starts empty rather than null, so callers can look up a name with no null check.
     */
    private HashMap<String,String> images = new HashMap<>();
    private HashMap<String,String> introductions = new HashMap<>();

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public HashMap<String,String> getImages() {
        return images;
    }

    public void setImages(HashMap<String,String> images) {
        this.images = images;
    }

    public HashMap<String,String> getIntroductions() {
        return introductions;
    }

    public void setIntroductions(HashMap<String,String> introductions) {
        this.introductions = introductions;
    }

    /**
     * getImageMap, getImageInfo and getPromptImages all return the images map itself, not a copy.
     * A change made through one shows in every other and in getImages.
     */
    public HashMap<String, String> getImageMap() {
        return images;
    }
    public HashMap<String, String> getImageInfo() {
        return images;
    }
    public HashMap<String, String> getPromptImages() {
        return images;
    }
    /**
     * getTextMap, getTexts and getIntroInfo likewise return the very introductions map, so writes
     * through any of them are shared.
     */
    public HashMap<String, String> getTextMap() {
        return introductions;
    }
    public HashMap<String, String> getTexts() {
        return introductions;
    }
    public HashMap<String, String> getIntroInfo() {
        return introductions;
    }
}
