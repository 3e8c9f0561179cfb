/*
 * Handles the login button of the palette not-logged-in prompt. It closes the prompt, writes a
 * next-destination marker into shared preferences, and replaces the current fragment with the
 * login screen through the adapter's loadFragment.
 */
package com.sylanex.android.pottery.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;

class PalletteLoginClickListener implements View.OnClickListener {

        final PalletteItemClickListener itemListener;
        final Dialog dialog;

        PalletteLoginClickListener(PalletteItemClickListener itemListener, Dialog dialog) {
            this.itemListener = itemListener;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            itemListener.adapter.pallettesView.globalState.vibrate2();
            itemListener.adapter.pallettesView.globalState.playStart(R.raw.tap_two);
            dialog.dismiss();
            HomeActivity activity = (HomeActivity) itemListener.adapter.pallettesView.getActivity();
            SharedPreferences sharedPref = itemListener.adapter.pallettesView.getActivity().getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("TO_LOGIN_NEXT_FRAGMENT",  "TO_LOGIN_RMSTORE_ACTIVITY");
            // commit() writes synchronously, so the marker is already persisted when the login
            // fragment is created.
            editor.commit();
            itemListener.adapter.loadFragment(new LoginActivity());
        }

}
