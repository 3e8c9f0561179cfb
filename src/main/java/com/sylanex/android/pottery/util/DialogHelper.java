/*
 * Builds the app's two custom popups: a message box with an OK button that can also close its
 * activity, and a loading box that the caller must close. Neither can be cancelled by the user.
 * Both inflate a layout into an AlertDialog, set a window animation style and a transparent
 * background, then show it at once.
 */
package com.sylanex.android.pottery.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;

public class DialogHelper {


	/**
	 * Shared by every dialog from showDialog. The OK listener reads it when clicked, so it uses
	 * the state passed by the most recent call.
	 */
	static RMGlobalState globalState;
	/**
	 * A dialog that is null or no longer showing is left alone, so calling this twice on the same
	 * dialog does no harm.
	 */
	public static void dismissDialog(Dialog dialog){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	/**
	 * When finish is true, context must be an Activity, because OK casts it in order to close that
	 * screen after dismissing the dialog.
	 */
	public static void showDialog(final Context context,String message,final boolean finish,RMGlobalState rmGlobalState){
		globalState = rmGlobalState;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		final View dView = inflater.inflate(R.layout.ok_dialog, null);
		builder.setView(dView);
		final android.app.Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.getWindow().getAttributes().windowAnimations = R.style.OkAlertDialogAnimation;
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		final TextView textViewMsg = (TextView) dView.findViewById(R.id.log_dialog_title);
		textViewMsg.setText(message);
		Button ok = (Button) dView.findViewById(R.id.button_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Button feedback comes before the dialog closes, in both branches.
				globalState.vibrate2();
				globalState.playStart(R.raw.button_feedback);
				if(finish){
					dialog.dismiss();
					((Activity)context).finish();
				}else{
					dialog.dismiss();	
				}
			}
		});
	}
	/**
	 * Returns the dialog already shown, and the caller must dismiss it, because
	 * setCancelable(false) keeps back presses from closing it.
	 */
	public static Dialog showProgressDialog(final Activity context,String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final ProgressDialog pd = new ProgressDialog(context);
		final LayoutInflater factory = (context).getLayoutInflater();
		final View dialogView = factory.inflate(R.layout.loading_dialog, null);
		TextView mMessage = (TextView) dialogView.findViewById(R.id.loading_dialog_title);
		mMessage.setText(message);
		builder.setView(dialogView);
		final android.app.Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.getWindow().getAttributes().windowAnimations = R.style.LoadingResultsDialogAnimation;
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		return dialog;
	}
}
