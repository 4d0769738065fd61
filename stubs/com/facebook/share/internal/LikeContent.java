package com.facebook.share.internal;

import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's object to like: its id and type, as the like dialog's parameters.
 */
public final class LikeContent {

    private final Bundle parameters;

    private LikeContent(Bundle parameters) {
        this.parameters = parameters;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public static final class Builder {
        private final Bundle parameters = new Bundle();

        public Builder setObjectId(String objectId) {
            parameters.putString("object_id", objectId);
            return this;
        }

        public Builder setObjectType(String objectType) {
            parameters.putString("object_type", objectType);
            return this;
        }

        public LikeContent build() {
            return new LikeContent(parameters);
        }
    }
}
