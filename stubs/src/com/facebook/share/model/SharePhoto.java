// Stand-in for the Facebook Android SDK (com.facebook.share.model.SharePhoto); not the real library.
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * The SDK also allows an image url and a caption, but this stub keeps only a bitmap.
 */
public final class SharePhoto {
    private final Bitmap bitmap;

    private SharePhoto(Builder builder) {
        bitmap = builder.bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public String toString() {
        return bitmap == null ? "SharePhoto{bitmap=null}"
                : "SharePhoto{bitmap=" + bitmap.getWidth() + "x" + bitmap.getHeight() + "}";
    }

    public static class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
