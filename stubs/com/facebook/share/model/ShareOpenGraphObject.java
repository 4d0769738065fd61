package com.facebook.share.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's Open Graph object created with the post: its properties.
 */
public final class ShareOpenGraphObject {

    private final Map<String, Object> properties;

    private ShareOpenGraphObject(Builder builder) {
        // Shares the builder's map, so later puts still change it; the SDK copies them.
        this.properties = builder.properties;
    }

    @Override
    public String toString() {
        return properties.toString();
    }

    public static final class Builder {
        private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

        public Builder putString(String key, String value) {
            properties.put(key, value);
            return this;
        }

        public Builder putPhoto(String key, SharePhoto value) {
            properties.put(key, value);
            return this;
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(this);
        }
    }
}
