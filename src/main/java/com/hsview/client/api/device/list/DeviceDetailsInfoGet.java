/*
 * Fetches full details for a list of device ids. For each device, the reply gives status, ports,
 * versions, sharing fields and credentials as strings, with nested ap entries, channels, and state
 * objects for power, network signal and Wi-Fi. ElectricState and WifiState are declared twice,
 * once at device level and once inside ChannelsElement. Each field uses the class declared in its
 * own scope. DeviceDetailsInfoGetByDeviceId has the same reply layout in separate classes, so
 * values of the two calls are distinct types.
 */
package com.hsview.client.api.device.list;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class DeviceDetailsInfoGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Starts empty; add each device id to query.
         */
        public List<String> deviceIds = new ArrayList<>();
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Null until assigned; check it before iterating.
         */
        public List<DeviceListElement> deviceList;

        public static class DeviceListElement {
            public String ability;
            public String accessType;
            /**
             * Like most values in this element, it is a String even where a count might be
             * expected, so convert it before arithmetic.
             */
            public String alarmInChannels;
            public String alarmOutChannels;
            public List<AplistElement> aplist;
            public String brand;
            public String canBeUpgrade;
            public String catalog;
            public String channelNum;
            public List<ChannelsElement> channels;
            /**
             * The only list of plain strings in the element.
             */
            public List<String> cloudCapacity;
            public String deviceId;
            public String deviceModel;
            public String deviceModelName;
            /**
             * devicePassword, deviceUsername and salt are held as plain Strings like every other
             * field.
             */
            public String devicePassword;
            public String deviceUsername;
            /**
             * Resolves to DeviceListElement.ElectricState, the class declared at this level.
             */
            public ElectricState electricState;
            public String encryptMode;
            /**
             * Ports are Strings, so convert them with Integer.parseInt before use, which throws
             * NumberFormatException on empty or non-numeric text.
             */
            public String httpPort;
            public String imei;
            public String lastOffLineTime;
            public String lockState;
            public String lockStateObject;
            public String name;
            public String networkAccessType;
            public NetworkSignal networkSignal;
            public String port;
            public String privateMediaPort;
            public String rtspPort;
            public String salt;
            public String sceneMode;
            public String sdcardStatus;
            public String shareFunctions;
            public String shareStatus;
            public String shareToOthers;
            public String status;
            public String streamEntryAddr;
            public String tlsEnable;
            public String tlsPrivatePort;
            public String version;
            public WifiState wifiState;

            public static class AplistElement {
                public String apCapacity;
                public String apEnable;
                public String apId;
                public String apModelName;
                public String apName;
                /**
                 * Holds the ap's doormagnetic, electric and sigIntensity values, all as strings.
                 */
                public ApState apState;
                public String apStatus;
                public String apType;
                public String apVersion;
                public String canBeUpgrade;
                public String ioType;
                public String shareFunctions;
                public String shareStatus;
                public String shareToOthers;

                public static class ApState {
                    public String doormagnetic;
                    public String electric;
                    public String sigIntensity;
                }
            }

            public static class ChannelsElement {
                /**
                 * Channel entries repeat several device fields, such as ability, status and the
                 * share fields, at channel level.
                 */
                public String ability;
                public String cameraStatus;
                public String canBeUpgrade;
                public String channelCode;
                public String channelId;
                public String channelName;
                /**
                 * Inside ChannelsElement the simple name ElectricState resolves to
                 * ChannelsElement.ElectricState, which shadows the device-level class, so values
                 * cannot be assigned across the two without copying fields.
                 */
                public ElectricState electricState;
                public String lastOffLineTime;
                public String picType;
                public String picUrl;
                public String remindStatus;
                public String shareFunctions;
                public String shareStatus;
                public String shareToOthers;
                public String status;
                public String storageStrategyExpireTime;
                public String storageStrategyStatus;
                /**
                 * Likewise resolves to ChannelsElement.WifiState, not the device-level class.
                 */
                public WifiState wifiState;

                /**
                 * Has the same four fields as the device-level ElectricState but is a distinct
                 * type.
                 */
                public static class ElectricState {
                    public String alkElec;
                    public String electric;
                    public String litElec;
                    public String type;
                }

                public static class WifiState {
                    public String intensity;
                    public String linkEnable;
                    public String sigStrength;
                    public String ssId;
                }
            }

            public static class ElectricState {
                public String alkElec;
                public String electric;
                public String litElec;
                public String type;
            }

            /**
             * Declared only at device level; channels have no network signal field.
             */
            public static class NetworkSignal {
                public String intensity;
                public String sigStrength;
                public String type;
            }

            /**
             * Device-level WifiState, a distinct type from ChannelsElement.WifiState despite
             * identical fields.
             */
            public static class WifiState {
                public String intensity;
                public String linkEnable;
                public String sigStrength;
                public String ssId;
            }
        }
    }
}
