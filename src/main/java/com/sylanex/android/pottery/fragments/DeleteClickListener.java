/*
 * Replaces the long-press options dialog with a yes-or-no confirmation dialog. The confirm button
 * gets a DeleteConfirmClickListener and the cancel button a DeleteCancelClickListener, and both
 * reach the row, its parent and the fragment through this object's fields.
 */
package com.sylanex.android.pottery.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.sylanex.android.pottery.R;

class DeleteClickListener implements View.OnClickListener{

	final AdapterView parent;
	final View itemView;
	final Dialog dialog;
	final BidLongClickListener listener;
	/**
	 * Assigned in onClick and read by both button listeners to close the dialog.
	 */
	AlertDialog confirmDialog;

	DeleteClickListener(BidLongClickListener listener, AdapterView parent, View view, Dialog dialog){
		this.listener = listener;
		this.parent = parent;
		this.itemView = view;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(listener.fragment.getActivity());
		LayoutInflater inflater = listener.fragment.getActivity().getLayoutInflater();
		View vw = inflater.inflate(R.layout.dialog, null);
		builder.setView(vw);

		confirmDialog = builder.create();
		// Not cancellable, so only the confirm or cancel button closes it.
		confirmDialog.setCancelable(false);
		WindowManager.LayoutParams wmlp = confirmDialog.getWindow().getAttributes();
		wmlp.windowAnimations = R.style.DialogAnimation;
		confirmDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		confirmDialog.show();

		TextView message_txtv = (TextView)vw.findViewById(R.id.txtMessage);
		message_txtv.setText(listener.fragment.resources.getString(R.string.are_you_sure));

		Button confirm_btn = (Button)vw.findViewById(R.id.btnAction);
		confirm_btn.setOnClickListener(new DeleteConfirmClickListener(this));

		Button cancel_btn = (Button)vw.findViewById(R.id.btnClose);
		cancel_btn.setOnClickListener(new DeleteCancelClickListener(this));

		// The options dialog closes only after the confirmation dialog is on screen.
		dialog.dismiss();
	}

}
