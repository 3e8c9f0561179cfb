/*
 * Handles the buy button of a model preview: it closes the preview, then, if a social network
 * login exists, compares the stored balance with the price and either buys or shows the
 * insufficient-points dialog. Without a login it shows a network dialog whose login and retry
 * buttons get listeners that read this object's fields.
 */
package com.sylanex.android.pottery.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylanex.android.pottery.R;

class PurchaseClickListener implements View.OnClickListener {
    /**
     * Package-visible so LoginRedirectListener and RetryPurchaseListener can reach the fragment
     * and the purchase values through this listener.
     */
    final PaintGalleryActivity activity;
    final int points;
    final int modelId;
    final String coinsType;

    PurchaseClickListener(PaintGalleryActivity act, int pointsValue, int modelIdValue, String coins) {
        this.activity = act;
        this.points = pointsValue;
        this.modelId = modelIdValue;
        this.coinsType = coins;
    }

    @Override
    public void onClick(View view) {
        this.activity.dialog.dismiss();
        if (PaintGalleryActivity.globalState.hasSocialNetwork()) {
            int availablePoints = this.activity.loadPoints();
            // The check is inclusive: a balance of 100 buys a model costing 100.
            if (availablePoints >= this.points) {
                this.activity.buyModel(this.modelId, this.points, this.coinsType);
            } else {
                this.activity.showInsufficientPointsDialog();
            }
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity.getContext());
            View promptView = this.activity.getLayoutInflater().inflate(R.layout.network_dialog, null);
            dialogBuilder.setView(promptView);
            Dialog networkDialog = dialogBuilder.create();
            networkDialog.getWindow().getAttributes().windowAnimations = R.style.DialogFragmentAnimation;
            networkDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            networkDialog.show();

            TextView title = promptView.findViewById(R.id.networkTitle);
            title.setText(R.string.network_model3d_buy);

            Button loginBtn = promptView.findViewById(R.id.fb_button);
            loginBtn.setOnClickListener(new LoginRedirectListener(this, networkDialog));

            Button retryBtn = promptView.findViewById(R.id.retryNetworkBtn);
            retryBtn.setOnClickListener(new RetryPurchaseListener(this, networkDialog));
        }
    }
}
