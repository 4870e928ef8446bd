// Stand-in for the Facebook Android SDK (com.facebook.share.model.ShareMessengerMediaTemplateContent); not the real library.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareMessengerMediaTemplateContent extends ShareContent {
    public enum MediaType {
        IMAGE, VIDEO
    }

    private final String pageId;
    private final MediaType mediaType;
    private final Uri mediaUrl;
    private final ShareMessengerActionButton button;

    private ShareMessengerMediaTemplateContent(Builder builder) {
        pageId = builder.pageId;
        mediaType = builder.mediaType;
        mediaUrl = builder.mediaUrl;
        button = builder.button;
    }

    public String getPageId() {
        return pageId;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public ShareMessengerActionButton getButton() {
        return button;
    }

    @Override
    public String validationError() {
        // The SDK also requires a page id and accepts an attachment id in place of the media url;
        // this stub has no attachment id and checks only the url.
        return mediaUrl == null || mediaUrl.toString().isEmpty() ? "media template has no media url" : null;
    }

    @Override
    public String toString() {
        return "ShareMessengerMediaTemplateContent{pageId=" + pageId + ", mediaType=" + mediaType
                + ", mediaUrl=" + mediaUrl + ", button=" + button + "}";
    }

    public static class Builder {
        private String pageId;
        private MediaType mediaType;
        private Uri mediaUrl;
        private ShareMessengerActionButton button;

        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setMediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder setMediaUrl(Uri mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        public Builder setButton(ShareMessengerActionButton button) {
            this.button = button;
            return this;
        }

        public ShareMessengerMediaTemplateContent build() {
            return new ShareMessengerMediaTemplateContent(this);
        }
    }
}
