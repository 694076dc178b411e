/*
 * Fetches server configuration for a type string. The reply holds two p2p string values, a
 * pushType int and a list of service entries, each giving a host, a port and a type.
 */
package com.hsview.client.api.common.service;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class GetServerConfig extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String type;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String p2pAk;
        public String p2pSk;
        /**
         * Primitive int, so it reads 0 unless set.
         */
        public int pushType;
        /**
         * Null until assigned; each element pairs a host string with an int port, which stays 0 if
         * absent.
         */
        public List<ServicesElement> services;

        public static class ServicesElement {
            public String host;
            public int port;
            public String type;
        }
    }
}
