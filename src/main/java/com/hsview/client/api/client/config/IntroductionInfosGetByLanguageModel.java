/*
 * Requests, for one model and language, two separate lists, named images and named text
 * introductions, together with an updateTime. The request fields match those of
 * GetRecommendDeviceNames. The updateTime is a string, like the one IntroductionInfosCheck sends.
 */
package com.hsview.client.api.client.config;

import com.hsview.client.HsviewRequest;
import com.hsview.client.HsviewResponse;

import java.util.List;

public class IntroductionInfosGetByLanguageModel extends HsviewRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceModelName;
        public String language;
    }

    public static class Response extends HsviewResponse {
        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Neither list is initialised, so check each one for null before iterating.
         */
        public List<ImagesElement> images;
        public List<IntroductionsElement> introductions;
        public String updateTime;

        public static class ImagesElement {
            public String imageName;
            public String imageURI;
        }

        public static class IntroductionsElement {
            public String introductionContent;
            public String introductionName;
        }
    }
}
