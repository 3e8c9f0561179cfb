/*
 * Handles the retry button of the network dialog: after haptic and sound feedback it closes the
 * dialog and repeats the balance check from PurchaseClickListener, buying when the balance covers
 * the price, without checking the social network login again.
 */
package com.sylanex.android.pottery.activities;

import android.app.Dialog;
import android.view.View;

import com.sylanex.android.pottery.R;

class RetryPurchaseListener implements View.OnClickListener {
    private final PurchaseClickListener parent;
    final Dialog dialog;

    RetryPurchaseListener(PurchaseClickListener parentListener, Dialog dialogRef) {
        parent = parentListener;
        dialog = dialogRef;
    }

    @Override
    public void onClick(View view) {
        PaintGalleryActivity.globalState.vibrate2();
        PaintGalleryActivity.globalState.playStart(R.raw.button_start);
        dialog.dismiss();
        int availablePoints = parent.activity.loadPoints();
        if (availablePoints >= parent.points) {
            parent.activity.buyModel(parent.modelId, parent.points, parent.coinsType);
        } else {
            parent.activity.showInsufficientPointsDialog();
        }
    }
}
