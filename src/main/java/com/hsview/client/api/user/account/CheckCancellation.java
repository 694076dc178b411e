/*
 * Request with an empty RequestData whose reply holds three primitive booleans (bHaveBindDev,
 * bHaveShareDev and bOpenUser), each false unless assigned; Cancellation returns two of the same.
 */
package com.hsview.client.api.user.account;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class CheckCancellation extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public boolean bHaveBindDev;
        public boolean bHaveShareDev;
        public boolean bOpenUser;
    }
}
