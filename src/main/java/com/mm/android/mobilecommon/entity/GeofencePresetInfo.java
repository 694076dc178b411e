/*
 * Models a list of presets, each with display fields, an enabled flag and a list of groups that
 * each carry named options with on/off flags. The data nests in three levels: an outer list of
 * PresetItem, each item holding PresetGroup entries, and each group holding PresetOption entries.
 * Each class only stores what its setters are given, and lists are kept by reference, so a caller
 * that changes a list it passed in changes the stored data too.
 */
package com.mm.android.mobilecommon.entity;

import java.util.List;

public class GeofencePresetInfo extends DataInfo {

    private List<PresetItem> mPresetInfoList;

    public List<PresetItem> getmPresetInfoList() {
        return mPresetInfoList;
    }

    public void setmPresetInfoList(List<PresetItem> mPresetInfoList) {
        this.mPresetInfoList = mPresetInfoList;
    }

    /**
     * One preset entry. presetName, presetIcon and presetId have setters only, so inside this
     * class they can be written but not read back.
     */
    public static class PresetItem {
        private String presetUrl;
        private String presetName;
        private String presetIcon;
        private String presetAddress;
        private String presetRemark;
        private String presetTime;
        private boolean enabled;
        private String presetId;
        /**
         * Groups for this preset. The field stays null until setZones is called.
         */
        private List<PresetGroup> zones;

        public String getPresetUrl() {
            return presetUrl;
        }

        public void setPresetUrl(String presetUrl) {
            this.presetUrl = presetUrl;
        }

        public void setPresetId(String presetId) {
            this.presetId = presetId;
        }

        public String getPresetAddress() {
            return presetAddress;
        }

        public void setPresetAddress(String presetAddress) {
            this.presetAddress = presetAddress;
        }

        public String getPresetRemark() {
            return presetRemark;
        }

        public void setPresetRemark(String presetRemark) {
            this.presetRemark = presetRemark;
        }

        public String getPresetTime() {
            return presetTime;
        }

        public void setPresetTime(String presetTime) {
            this.presetTime = presetTime;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setPresetName(String presetName) {
            this.presetName = presetName;
        }

        public void setPresetIcon(String presetIcon) {
            this.presetIcon = presetIcon;
        }

        public List<PresetGroup> getZones() {
            return zones;
        }

        public void setZones(List<PresetGroup> zones) {
            this.zones = zones;
        }

        /**
         * One named switch inside a group. getType/setType and isEnabled/setEnabled are second
         * names for optionName and optionEnabled, so a value written under one name is read back
         * under the other.
         */
        public static class PresetOption {
            private String optionName;
            private boolean optionEnabled;

            public String getOptionName() {
                return optionName;
            }

            public void setOptionName(String optionName) {
                this.optionName = optionName;
            }

            public boolean isOptionEnabled() {
                return optionEnabled;
            }

            public void setOptionEnabled(boolean optionEnabled) {
                this.optionEnabled = optionEnabled;
            }

            public String getType() {
                return optionName;
            }

            public void setType(String type) {
                this.optionName = type;
            }

            public boolean isEnabled() {
                return optionEnabled;
            }

            public void setEnabled(boolean enabled) {
                this.optionEnabled = enabled;
            }
        }

        /**
         * A set of options. setDeviceId writes the same groupId field that setGroupId writes, so
         * the last call of either one wins.
         */
        public static class PresetGroup {
            private String groupId;
            private String groupName;
            private List<PresetOption> options;

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            /**
             * A group stands for one device; its id is the device id.
             */
            public String getDeviceId() {
                return groupId;
            }

            public void setDeviceId(String deviceId) {
                this.groupId = deviceId;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public List<PresetOption> getOptions() {
                return options;
            }

            public void setOptions(List<PresetOption> options) {
                this.options = options;
            }
        }
    }

}
