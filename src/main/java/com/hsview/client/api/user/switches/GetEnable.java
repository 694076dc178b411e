/*
 * Asks for named flags. String names go into the initially empty switches list, and the reply
 * returns elements pairing a userSwitch name with an enable String.
 */
package com.hsview.client.api.user.switches;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.ArrayList;
import java.util.List;

public class GetEnable extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public List<String> switches = new ArrayList<>();
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * No initializer, so null unless assigned.
         */
        public List<SwitchesElement> switches;

        public static class SwitchesElement {
            public String enable;
            public String userSwitch;
        }
    }
}
