/*
 * Requests an image code of a given width and height. The reply gives a codeId, the image as a
 * string and an int expiredTime, and CheckImageValidCode takes that codeId back.
 */
package com.hsview.client.api.common.validcode;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class GetImageValidCode extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Primitive ints that stay 0 unless set.
         */
        public int height;
        public int width;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String codeId;
        public int expiredTime;
        /**
         * Image content held as a String; its encoding is not fixed here.
         */
        public String image;
    }
}
