// Stand-in for the Facebook Android SDK (com.facebook.share.model.SharePhotoContent); not the real library.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        photos = Collections.unmodifiableList(new ArrayList<>(builder.photos));
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    @Override
    public String validationError() {
        // Unlike the SDK, this stub checks no six-photo limit.
        if (photos.isEmpty()) {
            return "photo content has no photo";
        }
        for (SharePhoto photo : photos) {
            if (photo.getBitmap() == null) {
                return "photo has no bitmap";
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "SharePhotoContent{photos=" + photos + "}";
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            // The SDK's addPhoto skips a null photo, but this stub adds it as is.
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
