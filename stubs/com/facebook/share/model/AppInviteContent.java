package com.facebook.share.model;

import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's app invite: its app link and preview image, as the invite
 * dialog's parameters.
 */
public final class AppInviteContent {

    private final Bundle parameters;

    private AppInviteContent(Bundle parameters) {
        this.parameters = parameters;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public static final class Builder {
        private final Bundle parameters = new Bundle();

        public Builder setApplinkUrl(String applinkUrl) {
            parameters.putString("app_link_url", applinkUrl);
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            parameters.putString("preview_image_url", previewImageUrl);
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(parameters);
        }
    }
}
