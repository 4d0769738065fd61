package com.facebook.share.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's Open Graph action: its type and properties.
 */
public final class ShareOpenGraphAction {

    private final String actionType;
    private final Map<String, Object> properties;

    private ShareOpenGraphAction(Builder builder) {
        this.actionType = builder.actionType;
        // Shares the builder's map, so later puts still change this action; the SDK copies the
        // properties.
        this.properties = builder.properties;
    }

    @Override
    public String toString() {
        return actionType + " " + properties;
    }

    public static final class Builder {
        private String actionType;
        private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

        public Builder setActionType(String actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder putString(String key, String value) {
            properties.put(key, value);
            return this;
        }

        public Builder putObject(String key, ShareOpenGraphObject value) {
            properties.put(key, value);
            return this;
        }

        public ShareOpenGraphAction build() {
            return new ShareOpenGraphAction(this);
        }
    }
}
