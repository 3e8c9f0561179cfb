/*
 * Closes the delete confirmation dialog with a click sound, leaving the bid and the list
 * untouched.
 */
package com.sylanex.android.pottery.fragments;

import android.view.View;

import com.sylanex.android.pottery.R;

class DeleteCancelClickListener implements View.OnClickListener{
	
	final DeleteClickListener deleteClickListener;
	
	DeleteCancelClickListener(DeleteClickListener listener){
		this.deleteClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		deleteClickListener.listener.fragment.globalState.playStart(R.raw.button_click);
		// confirmDialog is assigned in DeleteClickListener.onClick before this listener is
		// attached, so it is set by the time this runs.
		deleteClickListener.confirmDialog.dismiss();
	}

}
