package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

/**
 * Stand-in for the Facebook SDK's ShareApi (not served under the names called). A post
 * of at least one photo, each with its picture, succeeds when an account is signed in and is kept
 * (its photos with their captions, see {@link #getShared()}); otherwise it fails. It answers on
 * the main looper.
 */
public final class ShareApi {
    private static final List<SharePhotoContent> shared = new ArrayList<>();

    private ShareApi() {
    }

    /** The posts shared so far in this process, oldest first. */
    public static synchronized List<SharePhotoContent> getShared() {
        return new ArrayList<>(shared);
    }

    public static void share(SharePhotoContent content, final FacebookCallback<Sharer.Result> callback) {
        final boolean signedIn = AccessToken.getCurrentAccessToken() != null;
        final boolean withPhotos = hasPhotos(content);
        if (signedIn && withPhotos) {
            synchronized (ShareApi.class) {
                shared.add(content);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!signedIn) {
                    callback.onError(new FacebookException("No Facebook account is signed in"));
                } else if (!withPhotos) {
                    callback.onError(new FacebookException("A photo post needs at least one photo with its picture"));
                } else {
                    callback.onSuccess(new Sharer.Result());
                }
            }
        });
    }

    /** A photo post needs at least one photo, and each photo its picture. */
    private static boolean hasPhotos(SharePhotoContent content) {
        if (content == null || content.getPhotos().isEmpty()) {
            return false;
        }
        for (SharePhoto photo : content.getPhotos()) {
            if (photo == null || photo.getBitmap() == null) {
                return false;
            }
        }
        return true;
    }
}
