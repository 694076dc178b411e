/*
 * Takes a deviceId and returns an enable String plus a list of entries, each with BSSID, SSID,
 * auth, an int intensity and status. The list has no initializer and stays null unless assigned.
 */
package com.hsview.client.api.transfer.wifi;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class WifiInfos extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String enable;
        public List<InfosElement> infos;

        public static class InfosElement {
            public String BSSID;
            public String SSID;
            public String auth;
            public int intensity;
            public String status;
        }
    }
}
