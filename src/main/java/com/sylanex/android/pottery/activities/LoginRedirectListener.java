/*
 * Handles the login button of the network dialog built by PurchaseClickListener: it gives haptic
 * and sound feedback, closes that dialog and swaps the gallery fragment for the login screen
 * through the parent's fragment.
 */
package com.sylanex.android.pottery.activities;

import android.app.Dialog;
import android.view.View;

import com.sylanex.android.pottery.R;

class LoginRedirectListener implements View.OnClickListener {
    private final PurchaseClickListener parentListener;
    private final Dialog dialog;

    LoginRedirectListener(PurchaseClickListener parent, Dialog dialogRef) {
        parentListener = parent;
        dialog = dialogRef;
    }

    @Override
    public void onClick(View view) {
        PaintGalleryActivity.globalState.vibrate2();
        PaintGalleryActivity.globalState.playStart(R.raw.button_start);
        dialog.dismiss();
        parentListener.activity.loadFragment(new LoginActivity());
    }
}
