package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's link to share: its fields, as the share dialog's parameters.
 */
public final class ShareLinkContent {

    private final Bundle parameters;

    private ShareLinkContent(Bundle parameters) {
        this.parameters = parameters;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public static final class Builder {
        private final Bundle parameters = new Bundle();

        public Builder setContentTitle(String contentTitle) {
            parameters.putString("title", contentTitle);
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            parameters.putString("description", contentDescription);
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            parameters.putString("picture", imageUrl == null ? null : imageUrl.toString());
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            parameters.putString("link", contentUrl == null ? null : contentUrl.toString());
            return this;
        }

        public Builder setPeopleIds(List<String> peopleIds) {
            parameters.putStringArrayList("tags", peopleIds == null ? null : new ArrayList<String>(peopleIds));
            return this;
        }

        public Builder setPlaceId(String placeId) {
            parameters.putString("place", placeId);
            return this;
        }

        public Builder setRef(String ref) {
            parameters.putString("ref", ref);
            return this;
        }

        public ShareLinkContent build() {
            // The content shares the builder's Bundle, so later setters still change it; the SDK's
            // content keeps its own fields.
            return new ShareLinkContent(parameters);
        }
    }
}
