/*
 * On confirmation, closes the dialog, gives feedback and builds the delete request URL from the
 * service URL, the selected model id, the bid id at the long-pressed position and the current
 * time. It then starts DeleteBidTask with fresh DAOs on the shared database.
 */
package com.sylanex.android.pottery.fragments;

import android.util.Log;
import android.view.View;

import com.belvenor.sylanex.common.util.RMUtility;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.database.BidOfferDao;
import com.sylanex.android.pottery.database.BidRequestDao;
import com.sylanex.android.pottery.util.DialogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

class DeleteConfirmClickListener implements View.OnClickListener{

	final DeleteClickListener deleteClickListener;

	DeleteConfirmClickListener(DeleteClickListener listener){
		this.deleteClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		DialogHelper.dismissDialog(deleteClickListener.confirmDialog);

		deleteClickListener.listener.fragment.globalState.vibrate2();
		deleteClickListener.listener.fragment.globalState.playStart(R.raw.button_click);

		BidRequestDao bidRequestDao = new BidRequestDao(deleteClickListener.listener.fragment.globalState.getDatabase());
		BidOfferDao bidOfferDao = new BidOfferDao(deleteClickListener.listener.fragment.globalState.getDatabase());

		Date date = new Date();
		String deletedDate = null;
		try {
			// The time text from RMUtility.writeRMTime is URL-encoded as UTF-8. If encoding fails,
			// deletedDate stays null and appears in the URL as "null".
			deletedDate = URLEncoder.encode(RMUtility.writeRMTime(date),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The selected model id must parse as an int; otherwise NumberFormatException is thrown
		// here and no request is sent.
		String URL = deleteClickListener.listener.fragment.globalState.getServiceUrl() 
				+ "/bidResource/deleteBidRequest"	
				+ "?userId=" 
				+ Integer.parseInt(deleteClickListener.listener.fragment.globalState.getSelectedModelId()) + "&&" 
				+ "bidId=" + deleteClickListener.listener.fragment.bidIds[deleteClickListener.listener.selectedPosition] + "&&"
				+ "deletedDate=" + deletedDate;

		Log.d("DELETE BID REQUEST URL ", "" + URL); 
		new DeleteBidTask(this, URL, bidRequestDao, bidOfferDao).execute();

	}

}
