/*
 * Fetches start-up adverts from /advertisement/message/startUpAdvertGet with an empty {} body;
 * each entry of the answer's list maps onto AdvertisementElement by matching JSON key names.
 */
package com.hsview.client.api.advertisement.message;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class StartUpAdvertGet extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Stays null when the answer has no advertisement key, since Gson leaves absent fields
         * unset.
         */
        public List<AdvertisementElement> advertisement;

        public static class AdvertisementElement {
            public long advertId;
            public String advertPicUrl;
            public String advertUrl;
            public int countDown;
            public long endTime;
            public String logoPicUrl;
            public long startTime;
            public String title;
        }
    }
}
