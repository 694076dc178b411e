/*
 * A plain data holder for the add-flow catalogue: a language string, an update-time string and a
 * map from each device type to its list of model entries. Each model entry carries its type, model
 * name and image URI.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The device models offered in the add flow, grouped by device type in the server's order.
 */
public class DeviceTypeInfo extends DataInfo {

    private String language;
    private String updateTime;
    /**
     * A LinkedHashMap keeps insertion order, so iterating it yields the types in the order they
     * were put in. The setter stores the given map itself and the getter returns it uncopied, so a
     * caller's edits change this object.
     */
    private LinkedHashMap<String,List<DeviceModelInfo>> modelMap;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public LinkedHashMap<String,List<DeviceModelInfo>> getModelMap() {
        return modelMap;
    }

    public void setModelMap(LinkedHashMap<String,List<DeviceModelInfo>> modelMap) {
        this.modelMap = modelMap;
    }

    public static class DeviceModelInfo implements java.io.Serializable {
        private String deviceType;
        private String deviceModelName;
        private String deviceImageURI;
        public String getDeviceType() {
            return deviceType;
        }
        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }
        public String getDeviceModelName() {
            return deviceModelName;
        }
        public void setDeviceModelName(String deviceModelName) {
            this.deviceModelName = deviceModelName;
        }
        public String getDeviceImageURI() {
            return deviceImageURI;
        }
        public void setDeviceImageURI(String deviceImageURI) {
            this.deviceImageURI = deviceImageURI;
        }
    }
}
