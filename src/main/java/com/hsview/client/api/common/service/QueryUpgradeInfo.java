/*
 * Queries upgrade information and takes no request parameters. The reply carries version and
 * publish-time strings, an APK URL, update text and a forceUpgrade flag.
 */
package com.hsview.client.api.common.service;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class QueryUpgradeInfo extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String apkUrl;
        public String baseOSVersion;
        public String baseVersion;
        /**
         * Primitive boolean, so it reads false unless set.
         */
        public boolean forceUpgrade;
        public String lastVersion;
        public String publishTime;
        /**
         * A String rather than a boolean, so callers test its text, not a flag.
         */
        public String redirectToStore;
        public String updateInfo;
    }
}
