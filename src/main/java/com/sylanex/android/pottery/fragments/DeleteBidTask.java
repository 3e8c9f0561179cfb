/*
 * Sends the prepared delete request for one bid on a background thread. Only when the server
 * confirms does it mark the local request deleted and remove its offers. The fragment is reached
 * through the chain of listener fields back to BidLongClickListener. The result code is then
 * turned into a snackbar and list reload, or into an error dialog, on the UI thread.
 */
package com.sylanex.android.pottery.fragments;

import android.app.Dialog;
import android.util.Log;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.database.BidOfferDao;
import com.sylanex.android.pottery.database.BidRequestDao;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.UiMessages;

/**
 * Result codes: 1 means the server confirmed the delete, 4 means the reply passed the StringUtils.isNotBlank
 * check but was not a success, 2 means it failed that check, and 3 means there was no connectivity.
 * onPostExecute chooses the message shown and whether the list reloads.
 */
class DeleteBidTask extends BZAsyncTask<Void, Void, Integer>{

	private Dialog progressDialog;
	/**
	 * This is the complete request URL, with query parameters, built by
	 * DeleteConfirmClickListener.
	 */
	final String URL;
	final BidRequestDao bidRequestDao;
	final BidOfferDao bidOfferDao ;
	final DeleteConfirmClickListener confirmListener;

	DeleteBidTask(DeleteConfirmClickListener listener, String URL, BidRequestDao bidRequestDao, BidOfferDao bidOfferDao){
		this.confirmListener = listener;
		this.URL = URL;
		this.bidRequestDao = bidRequestDao;
		this.bidOfferDao = bidOfferDao;
	}

	@Override
	protected Integer doInBackground(Void... params) {

		// Returns 3 when waitForConnectivity reports false, without contacting the server.
		if(ConnectivityReceiver.waitForConnectivity()){
			String response = CallService.getServerData(URL);

			if(org.apache.commons.lang3.StringUtils.isNotBlank(response)){
				Log.d("DELETE RES ", ""+response);
				// Success means the trimmed reply is exactly the text "1". Any other non-blank
				// reply gives 4.
				if(response.trim().equalsIgnoreCase(String.valueOf(1))){
					// The bid id is looked up from selectedPosition when the reply arrives, not
					// when the task was created.
					bidRequestDao.markDeleted(confirmListener.deleteClickListener.listener.fragment.bidIds[confirmListener.deleteClickListener.listener.selectedPosition]);
					// Local rows change only after the server confirms, so a failed request leaves
					// the database untouched.
					bidOfferDao.deleteByBidId(confirmListener.deleteClickListener.listener.fragment.bidIds[confirmListener.deleteClickListener.listener.selectedPosition]);
				} else{
					//SHOW ERROR
					return 4;
				}
				return 1;
			} else{
				return 2;
			}
		}else{
			return 3;

		}

	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// The progress dialog is closed before any message or reload.
		DialogHelper.dismissDialog(progressDialog);

		switch(result){
		case 1:
			UiMessages.showSnackbar(confirmListener.deleteClickListener.listener.fragment.getActivity().findViewById(android.R.id.content), confirmListener.deleteClickListener.listener.fragment.resources.getString(R.string.delete_success));

			// Only a confirmed delete reloads the list. Every other result leaves the displayed
			// rows as they are.
			confirmListener.deleteClickListener.listener.fragment.removeBid(confirmListener.deleteClickListener.parent, confirmListener.deleteClickListener.itemView);
			break;
		case 2:
			DialogHelper.showDialog(confirmListener.deleteClickListener.listener.fragment.getActivity(), confirmListener.deleteClickListener.listener.fragment.getResources().getString(R.string.bid_no_longer_exists), false, confirmListener.deleteClickListener.listener.fragment.globalState);
			break;
		case 4:
			DialogHelper.showDialog(confirmListener.deleteClickListener.listener.fragment.getActivity(), confirmListener.deleteClickListener.listener.fragment.resources.getString(R.string.error_deleting), false, confirmListener.deleteClickListener.listener.fragment.globalState);
			break;
		// Case 3 falls through into default, which only breaks.
		case 3:
			DialogHelper.showDialog(confirmListener.deleteClickListener.listener.fragment.getActivity(), confirmListener.deleteClickListener.listener.fragment.getResources().getString(R.string.no_connection), false, confirmListener.deleteClickListener.listener.fragment.globalState);
		default:
			break;
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = DialogHelper.showProgressDialog(confirmListener.deleteClickListener.listener.fragment.getActivity(), confirmListener.deleteClickListener.listener.fragment.getResources().getString(R.string.deleting));
	}

}
