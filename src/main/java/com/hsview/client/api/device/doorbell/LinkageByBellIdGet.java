/*
 * Looks up, for one bell, the doors linked to it. Unlike LinkageByDoorIdGet, the reply is typed,
 * though each element holds only a doorName.
 */
package com.hsview.client.api.device.doorbell;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class LinkageByBellIdGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String bellId;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Null until assigned, so check it before iterating.
         */
        public List<InfosElement> infos;

        public static class InfosElement {
            public String doorName;
        }
    }
}
