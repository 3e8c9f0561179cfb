package com.google.android.gms.plus;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Play services' PlusOneDummyView (play-services-plus is not served): the
 * empty place of a +1 button that could not be made.
 */
public class PlusOneDummyView extends FrameLayout {

    public PlusOneDummyView(Context context, int size) {
        super(context);
    }
}
