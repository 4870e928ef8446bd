// Stand-in for the Facebook Android SDK (com.facebook.share.model.ShareLinkContent); not the real library.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    @Override
    public String validationError() {
        // validationError is not an SDK method; the SDK reports invalid content as a
        // FacebookException instead.
        return contentUrl == null || contentUrl.toString().isEmpty() ? "link content has no url" : null;
    }

    @Override
    public String toString() {
        return "ShareLinkContent{contentUrl=" + contentUrl + "}";
    }

    public static class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
