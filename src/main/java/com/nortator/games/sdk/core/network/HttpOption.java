package com.nortator.games.sdk.core.network;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次请求的地址与请求头
 */
public class HttpOption {

    private final String url;
    private final Map<String, Object> headers;

    private HttpOption(Builder builder) {
        this.url = builder.url;
        this.headers = builder.headers;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public static class Builder {

        private String url;
        private final Map<String, Object> headers = new HashMap<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHeaders(Map<String, Object> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public HttpOption build() {
            return new HttpOption(this);
        }
    }
}
