package com.facebook.share.widget;

import android.content.Context;
import android.widget.Button;

/**
 * Stand-in for the Facebook SDK's ShareButton (not served under the names called); the
 * app only names the type.
 */
public class ShareButton extends Button {

    public ShareButton(Context context) {
        super(context);
    }
}
