/*
 * Shows short messages to the user, either as a long-duration Snackbar with the app's background
 * and text colors and bold text, or as a long Toast.
 */
package com.sylanex.android.pottery.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;

public class UiMessages {


    // --------------- snackbar -----------------
    public static void showSnackbar(View root, String message) {
        // Any exception here, for example from a null root or a missing text view, is only
        // printed, so the snackbar may show unstyled or not at all.
        try{
            RMGlobalState app =  RMGlobalState.getInstance();
            BaseTransientBottomBar snackbar = Snackbar.make(root, message, Snackbar.LENGTH_LONG);

            snackbar.show();

            View view = snackbar.getView();
            view.setBackgroundColor(ContextCompat.getColor(app.getAppContext(), R.color.snack_bar_color));
            // snackbar_text is the id of the message TextView inside the Snackbar's own layout,
            // and the text color and bold style are applied to it.
            TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(app.getAppContext(), R.color.green_blue));
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // ------------- toast ---------------------------
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
