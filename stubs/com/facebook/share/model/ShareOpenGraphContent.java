package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's Open Graph share content: an action and the name of its property
 * that previews the post.
 */
public final class ShareOpenGraphContent {

    private final String previewPropertyName;
    private final ShareOpenGraphAction action;

    private ShareOpenGraphContent(Builder builder) {
        this.previewPropertyName = builder.previewPropertyName;
        this.action = builder.action;
    }

    @Override
    public String toString() {
        return action + " preview " + previewPropertyName;
    }

    public static final class Builder {
        private String previewPropertyName;
        private ShareOpenGraphAction action;

        public Builder setPreviewPropertyName(String previewPropertyName) {
            this.previewPropertyName = previewPropertyName;
            return this;
        }

        public Builder setAction(ShareOpenGraphAction action) {
            this.action = action;
            return this;
        }

        public ShareOpenGraphContent build() {
            return new ShareOpenGraphContent(this);
        }
    }
}
