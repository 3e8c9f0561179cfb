/*
 * Handles a tap on a palette row's buy button. An item that already has a purchase date ignores
 * the tap. For any other item, the fragment's getPurchaseStatus result chooses between four
 * outcomes: a login prompt, the coin dialog, a purchase or a storage warning. The listener keeps
 * the row's price and palette id, so the prompt's two follow-up listeners, which receive this
 * object, can reuse them later.
 */
package com.sylanex.android.pottery.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.util.DialogHelper;

class PalletteItemClickListener implements View.OnClickListener {

        /**
         * Null means the item is not yet owned; any other value makes onClick do nothing.
         */
        final String purchaseDate;
        final float price;
        final int palletId;

        /**
         * Gives access to the hosting fragment through adapter.pallettesView, and to the adapter's
         * purchase and not-enough-coins dialog.
         */
        final PallettesView.PalletteAdapter adapter;

        PalletteItemClickListener(PallettesView.PalletteAdapter palletteAdapter, final String purchaseDate, float itemPrice, final int palletId) {
            this.adapter = palletteAdapter;
            this.purchaseDate = purchaseDate;
            this.price = itemPrice;
            this.palletId = palletId;
        }

        @Override
        public void onClick(View v) {


            if (purchaseDate == null) {

                adapter.pallettesView.globalState.vibrate2();
                adapter.pallettesView.globalState.playCountdown(R.raw.tribal_ethnic);
                // The checks run in the order social network, coins, storage. A user without a
                // social network therefore gets 1 even when short of coins.
                int checkPurchaseStatus = adapter.pallettesView.getPurchaseStatus(price);

                switch (checkPurchaseStatus){

                    // Not signed in: the login button leads to the login screen, while the
                    // continue button still tries the purchase and checks only the coin balance.
                    case 1:
                        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.pallettesView.getContext());
                        LayoutInflater inflater = adapter.pallettesView.getLayoutInflater();
                        View main_layout = inflater.inflate(R.layout.not_logged_in, null);
                        builder.setView(main_layout);
                        final Dialog dialog = builder.create();
                        // Animation and transparent background are set on the created dialog's
                        // window before show(), so the layout's own drawable is what appears.
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.show();
                        // The message view is looked up on the inflated layout, which
                        // builder.setView handed to the dialog.
                        TextView textView = (TextView) main_layout.findViewById(R.id.message_textview);
                        textView.setText(R.string.please_login);

                        Button buyPointButton = (Button) main_layout.findViewById(R.id.login_button);
                        buyPointButton.setOnClickListener(new PalletteLoginClickListener(this, dialog));

                        Button cancelButton = (Button) main_layout.findViewById(R.id.continue_button);
                        cancelButton.setOnClickListener(new PallettePurchaseListener(this, dialog));
                        break;
                    case 2:
                        adapter.showNotEnoughCoinsDialog();
                        break;
                    case 3:
                        adapter.purchase(palletId);
                        break;
                    case 4:
                        DialogHelper.showDialog(adapter.pallettesView.getContext(), adapter.pallettesView.getResources().getString(R.string.not_enough_storage), true,
                                adapter.pallettesView.globalState);
                        break;
                }
            }
        }

}
