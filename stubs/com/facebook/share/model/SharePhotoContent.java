package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's SharePhotoContent (not served under the names
 * called): the pictures of one post.
 */
public final class SharePhotoContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photos);
        }
    }
}
