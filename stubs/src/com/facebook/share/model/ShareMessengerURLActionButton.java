// Stand-in for the Facebook Android SDK (com.facebook.share.model.ShareMessengerURLActionButton); not the real library.
package com.facebook.share.model;

import android.net.Uri;

/**
 * The SDK's button also has a fallback url and webview settings, but this stub keeps only the
 * title and url.
 */
public final class ShareMessengerURLActionButton extends ShareMessengerActionButton {
    private final Uri url;

    private ShareMessengerURLActionButton(Builder builder) {
        super(builder.title);
        url = builder.url;
    }

    public Uri getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ShareMessengerURLActionButton{title=" + getTitle() + ", url=" + url + "}";
    }

    public static class Builder {
        private String title;
        private Uri url;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public ShareMessengerURLActionButton build() {
            return new ShareMessengerURLActionButton(this);
        }
    }
}
