package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Google Play services' PlusShare (play-services-plus is not served): builds the
 * intent that shares to the Google+ app.
 */
public class PlusShare {
    static final String PLUS_PACKAGE = "com.google.android.apps.plus";

    private PlusShare() {
    }

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND).setPackage(PLUS_PACKAGE);

        public Builder(Activity activity) {
        }

        public Builder setText(String text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        /**
         * Here a second stream replaces the first; the public builder keeps all, sending several
         * by ACTION_SEND_MULTIPLE.
         */
        public Builder addStream(Uri stream) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
            return this;
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
