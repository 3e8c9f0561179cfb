/*
 * Posts a text status with one attached image file to Twitter through twitter4j. It signs requests
 * with the app's consumer key and secret from resources and the access token and secret saved by
 * TwitterLoginActivity. share checks for a saved token, then builds the client on the calling
 * thread and uploads on a new background thread. The result goes back to the callback on the
 * activity's UI thread, and it is false when no token is saved, the file is missing, or the upload
 * throws.
 */
package com.sylanex.android.pottery.socialnetworks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sylanex.android.pottery.R;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterPoster {

    public abstract static class PostCallback {
        public abstract void onResult(Boolean posted);
    }

    public static void share(final Context context, final Activity activity, final File file, final String text, final PostCallback callback) {

        // Without a saved token the callback runs at once, on the caller's thread, and no thread
        // is started.
        if (!TwitterLoginActivity.hasSavedToken(context)) {
            callback.onResult(false);
            return;
        }


        ConfigurationBuilder cb = new ConfigurationBuilder();
        cb.setOAuthConsumerKey(context.getResources().getString(R.string.twitter_consumer_key));
        cb.setOAuthConsumerSecret(context.getResources().getString(R.string.twitter_consumer_secret));
        cb.setOAuthAccessToken(TwitterLoginActivity.getSavedToken(context));
        cb.setOAuthAccessTokenSecret(TwitterLoginActivity.getSavedTokenSecret(context));

        // the configuration
        final Configuration configuration = cb.build();
        final Twitter twitter = new TwitterFactory(configuration).getInstance();


        // The upload runs off the calling thread, and only its outcome is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // posted becomes true only when updateStatus returns without throwing.
                boolean posted = false;
                try {
                    if (file.exists()) {
                        StatusUpdate statusUpdate = new StatusUpdate(text);
                        statusUpdate.setMedia(file);

                        twitter.updateStatus(statusUpdate);

                        posted = true;

                    } else {
                        Log.d("HelperMethods", "----- Invalid File ----------");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // the callback is always reported, also after a failure
                final boolean finalPosted = posted;
                // The callback runs on the activity's UI thread, so its code may touch views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(finalPosted);
                    }
                });

            }
        }).start();
    }
}
