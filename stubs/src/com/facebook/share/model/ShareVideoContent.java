// Stand-in for the Facebook Android SDK (com.facebook.share.model.ShareVideoContent); not the real library.
package com.facebook.share.model;

/**
 * The SDK adds a title, description and preview photo, but this stub keeps only the video.
 */
public final class ShareVideoContent extends ShareContent {
    private final ShareVideo video;

    private ShareVideoContent(Builder builder) {
        video = builder.video;
    }

    public ShareVideo getVideo() {
        return video;
    }

    @Override
    public String validationError() {
        return video == null || video.getLocalUrl() == null ? "video content has no video" : null;
    }

    @Override
    public String toString() {
        return "ShareVideoContent{video=" + video + "}";
    }

    public static class Builder {
        private ShareVideo video;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
