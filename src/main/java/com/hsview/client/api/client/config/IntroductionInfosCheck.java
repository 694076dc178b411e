/*
 * Sends a model name and a stored updateTime and gets back isUpdated as a string, not a boolean.
 * Its updateTime has the same type as the one returned by IntroductionInfosGetByLanguageModel.
 */
package com.hsview.client.api.client.config;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

public class IntroductionInfosCheck extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceModelName;
        public String updateTime;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        public String isUpdated;
    }
}
