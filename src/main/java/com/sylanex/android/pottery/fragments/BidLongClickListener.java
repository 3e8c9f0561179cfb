/*
 * Starts the bid delete flow on a long press. It records the row position, gives vibration and
 * sound feedback, and shows a borderless options dialog whose delete area passes the row's parent,
 * its view and this dialog on to DeleteClickListener.
 */
package com.sylanex.android.pottery.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;

import com.sylanex.android.pottery.R;

class BidLongClickListener implements OnItemLongClickListener {

	final BidListFragment fragment;
	/**
	 * Read later as the index into fragment.bidIds by DeleteConfirmClickListener and
	 * DeleteBidTask. Every long press overwrites it.
	 */
	int selectedPosition;

	BidLongClickListener(BidListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int location, long id) {
		try {
			selectedPosition = location;
			fragment.globalState.vibrate2();
			fragment.globalState.playSwipe(R.raw.swipe);
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
			View customDialogView = inflater.inflate(R.layout.dialog_delete, null);
			builder.setView(customDialogView);
			final Dialog alertDialog = builder.create();
			// Android requires window features to be requested before the dialog's content is
			// shown.
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
			wmlp.windowAnimations = R.style.DialogOptionsAnimation;
			alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			alertDialog.show();
			
			LinearLayout delete_layout = (LinearLayout) alertDialog.findViewById(R.id.delete_layout);
			delete_layout.setOnClickListener(new DeleteClickListener(this, parent, view, alertDialog));

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Returns true even after an exception, so the long press is always consumed and no
		// ordinary click follows it.
		return true;
	}

}
