/*
 * Queues typed feedback for the server and keeps a local copy. On send it plays the feedback
 * effects first; for non-empty text it adds a client queue entry with the next id after the
 * current maximum, attaches the text and a timestamp as parameters of that entry, saves the text
 * in the feedback table, then clears the input. Empty text only sets an error on the input.
 */
package com.sylanex.android.pottery.activities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belvenor.sylanex.common.util.RMUtility;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.database.UserFeedbackDao;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.UiMessages;

import java.util.Date;

/**
 * 
 * User can send feedback to the team.
 *
 */
public class FeedbackActivity extends Fragment {

	private SQLiteDatabase database;
	private RMGlobalState globalState;
	private String TAG = FeedbackActivity.class.getSimpleName();

	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		
		final View view = inflater
				.inflate(R.layout.activity_feedback, container, false);
		
		globalState = RMGlobalState.getInstance();
		PotteryUtil rmMobileUtil = new PotteryUtil();
		
		if(globalState.isAdsDisplayEnabled()){
			SocialHelper.onActivityStop(getActivity());
		}
	
		final Button buttonSend = (Button) view.findViewById(R.id.button_send);

		database = globalState.getDatabase();
		// Parsed with Integer.parseInt when queueing, so a non-numeric id makes the send fail with
		// an exception.
		userId = globalState.getSelectedModelId();
		Log.d(TAG, "Potterworks user id :"+ userId);

		final EditText feedbackInput = (EditText) view.findViewById(R.id.edittext_feeback);
		  buttonSend.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View view) {
			   globalState.vibrate2();
			   globalState.playEnd(R.raw.applause);
			   
			   String mydate = RMUtility.writeRMTime(new Date());
			   String feedbackString = feedbackInput.getText().toString();
			   // Every feedback entry is queued with version code 1.
			   int versionCode = 1; 
				if (!TextUtils.isEmpty(feedbackString)) {
					
				   ClientQueueDao clientQueueAdaper = new ClientQueueDao(database);
                   int newQueID = 0;
                   Cursor cursor = clientQueueAdaper.getMaxId();
                   // The new id is the current maximum plus one; e.g. a maximum of 41 gives 42,
                   // and no row at all gives 1.
                   if (cursor.moveToFirst()) {
                       // there is at least one result. get the first one
                       newQueID = cursor.getInt(0) + 1;
                   } else {
                       newQueID = 1;
                   }
                   if (cursor != null && !cursor.isClosed()) {
                       cursor.close();
                   }
				   // The queue entry goes in first so the parameters below can refer to newQueID.
				   clientQueueAdaper.insertEntry(newQueID, Integer.parseInt(userId), versionCode, "feedback");
				   
				   QueParamsDao queParamsAdapter = new QueParamsDao(database);
				   // Both parameters are keyed under the same queue id, FEEDBACK for the text and
				   // MYDATE for the timestamp.
				   queParamsAdapter.insertParam(newQueID, "FEEDBACK", feedbackString);
				   queParamsAdapter.insertParam(newQueID, "MYDATE", mydate);
				   
				   UserFeedbackDao userfeedbackadapter = new UserFeedbackDao(database);
				   // Keeps a local copy of the text with the same timestamp as the queued entry.
				   userfeedbackadapter.insertFeedback(feedbackString, mydate);
				   
				   UiMessages.showToast(getContext(), getResources().getString(R.string.success_sending_feedback));
				   feedbackInput.getText().clear();
				   
				}else {
					// Empty input writes nothing and only shows the error on the field.
					feedbackInput
							.setError(getResources().getString(R.string.enter_feedback));

			  }
			}
		});
		
		return view;
	}

	@Override
	public void onStart(){
		super.onStart();

		SocialHelper.setScreenName(getActivity(), getResources().getString(R.string.AbourRMActivity));
	}

	@Override
	public void onStop(){
		super.onStop();
	}
}
