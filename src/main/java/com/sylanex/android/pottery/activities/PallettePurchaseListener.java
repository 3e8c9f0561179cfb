/*
 * Handles the continue button of the palette not-logged-in prompt. It closes the prompt, reads the
 * balance fresh from the database, and then either starts the purchase or shows the
 * not-enough-coins dialog.
 */
package com.sylanex.android.pottery.activities;

import android.app.Dialog;
import android.view.View;

import com.sylanex.android.pottery.R;

class PallettePurchaseListener implements View.OnClickListener{

        final PalletteItemClickListener itemListener;
        final Dialog dialog;

        PallettePurchaseListener(PalletteItemClickListener itemListener, Dialog dialog) {
            this.itemListener = itemListener;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            itemListener.adapter.pallettesView.globalState.vibrate2();
            itemListener.adapter.pallettesView.globalState.playStart(R.raw.tap_two);
            dialog.dismiss();
            // A balance equal to the price is enough. Social network and storage are not checked
            // on this path.
            if (itemListener.adapter.pallettesView.loadSilverPoints() >= itemListener.price) {
                itemListener.adapter.purchase(itemListener.palletId);
            } else {
                itemListener.adapter.showNotEnoughCoinsDialog();
            }
        }

}
