/*
 * Requests electric values for chosen channels on one device. The response lists one element per
 * reported channel, with its id, electric, alkElec, litElec and type.
 */
package com.hsview.client.api.things.control;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class GetRemoteDeviceElectric extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Starts empty, so channel numbers can be added directly.
         */
        public List<Integer> channels = new ArrayList<>();
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<ElectricitysElement> electricitys;

        public static class ElectricitysElement {
            public int alkElec;
            public int channelId;
            public int electric;
            public int litElec;
            public String type;
        }
    }
}
