// Stand-in for the Facebook Android SDK (com.facebook.share.model.ShareVideo); not the real library.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Holds only a local URL; the SDK's ShareVideo is a Parcelable ShareMedia.
 */
public final class ShareVideo {
    private final Uri localUrl;

    private ShareVideo(Builder builder) {
        localUrl = builder.localUrl;
    }

    public Uri getLocalUrl() {
        return localUrl;
    }

    @Override
    public String toString() {
        return "ShareVideo{localUrl=" + localUrl + "}";
    }

    public static class Builder {
        private Uri localUrl;

        public Builder setLocalUrl(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(this);
        }
    }
}
