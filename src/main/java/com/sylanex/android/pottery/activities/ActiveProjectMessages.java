/*
 * Shows the message history of one production and lets the user post a new message to it. onCreate
 * reads the production id and flow flag from the intent, then loads the latest status code and a
 * status-history cursor into messageCursor. MessageAdapter reads that cursor directly, and
 * statusLabels must always hold one slot per cursor row. Posting a message adds a queued
 * SEND_MESSAGE event and its parameters, writes a local status row, and then swaps in a freshly
 * loaded history through setMessages.
 */
package com.sylanex.android.pottery.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.ProductionDao2;
import com.sylanex.android.pottery.database.ProductionStatusDao;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ActiveProjectMessages extends Activity
{

	private RMGlobalState globalState;
	private SQLiteDatabase database;
	private QueParamsDao messageFieldWriter;
	private Intent intent;

	private ClientQueueDao eventQuery;
	/**
	 * Comes from the "productionId" extra and is 0 when the extra is absent.
	 */
	private int productionId;

	/**
	 * Owned by the activity and read by the adapter. It is closed when replaced in setMessages and
	 * again in onDestroy.
	 */
	Cursor messageCursor;

	private EditText messageInput;
	private ListView messageList;
	private MessageAdapter messageAdapter;
	/**
	 * When true, pressing back opens RMSplashActivity and passes this flag on.
	 */
	private boolean unorderedFlow;
	/**
	 * Set from the first history row in onCreate. getView overwrites it with the vendor of each
	 * row it binds.
	 */
	int vendorId;
	/**
	 * Parallel to messageCursor rows: slot i holds the label for row i, or "" when the status is
	 * unchanged.
	 */
	private String[] statusLabels;
	/**
	 * Latest status code, read once in onCreate and sent with every posted message.
	 */
	private int statusCode;
	private String logTag = "ActiveProject";

	// Shows each build status only at the first message where it changes
	private void fillStatusLabels()
	{
		// Starting from "" makes the first row show its status. The match ignores case, so
		// "Glazing", "glazing", "Firing" yields "Glazing", "", "Firing".
		String prevStatus = "";

		for (int i = 0; i < messageCursor.getCount(); i++)
		{
			messageCursor.moveToPosition(i);
			String status = messageCursor.getString(messageCursor.getColumnIndex("build_status"));
			if (status.equalsIgnoreCase(prevStatus))
			{
				statusLabels[i] = "";
			}
			else
			{
				statusLabels[i] = status;
				prevStatus = status;
			}
		}
	}

	/**
	 * Takes ownership of the new cursor and closes the old one first. The labels are rebuilt
	 * before notifyDataSetChanged because getView reads statusLabels by position.
	 */
	private void setMessages(Cursor messages)
	{

		if (messageCursor != null && !messageCursor.isClosed())
		{
			messageCursor.close();
		}
		messageCursor = null;
		messageCursor = messages;
		statusLabels = new String[messages.getCount()];
		fillStatusLabels();
		messageAdapter.notifyDataSetChanged();
		// Scrolls to the last row. With an empty cursor this target becomes -1.
		messageList.smoothScrollToPosition(messageAdapter.getCount() - 1);
		messageInput.setText("");
		Log.d("MessageAdapter", "notifyDataSet : cursor count : "+messageCursor.getCount());

	}

	/**
	 * Returns a new cursor that the caller must close or hand to setMessages.
	 */
	Cursor loadMessages()
	{
		ProductionDao2 productionAdapter = new ProductionDao2(database);
		return productionAdapter.getStatusHistory(productionId);
	}

	@Override
	public void onBackPressed()
	{
		globalState.playClick(R.raw.click);
		if (unorderedFlow)
		{
			Intent loginIntent = new Intent(this, RMSplashActivity.class);
			loginIntent.putExtra("unordered_flow", unorderedFlow);
			startActivity(loginIntent);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_project_messages);
		globalState = RMGlobalState.getInstance();
		database = globalState.getDatabase();

		eventQuery = new ClientQueueDao(database);
		messageFieldWriter = new QueParamsDao(database);

		messageInput = (EditText)findViewById(R.id.projectActivePostMessageInput);
		messageList = (ListView)findViewById(R.id.listview_model_messages);

		intent = getIntent();
		this.productionId = intent.getIntExtra("productionId", 0);
		this.unorderedFlow = intent.getBooleanExtra("unordered_flow", false);

		// Without a database no queries can run, so the screen closes before any DAO is used.
		if (database == null)
		{
			this.finish();
			return;
		}
		ProductionDao2 productionAdapter = new ProductionDao2(database);
		statusCode = productionAdapter.getLatestStatusCode(productionId);

		messageCursor = productionAdapter.getStatusHistory(productionId);
		// The labels array is only allocated when history exists, and vendorId stays 0 otherwise.
		if (messageCursor != null && messageCursor.getCount() > 0)
		{
			statusLabels = new String[messageCursor.getCount()];
			messageCursor.moveToFirst();
			vendorId = messageCursor.getInt(messageCursor
					.getColumnIndex("vendor_id"));
			fillStatusLabels();
		}

		PotteryUtil util = new PotteryUtil();
		// A vendor id of 0 means there was no history row, so the notification clear is skipped.
		if(vendorId != 0)
		{
			util.clearNotificationFlag(0, vendorId,
				"Production", productionId);
		}

		// Created only after messageCursor is set, because getCount reads it directly.
		messageAdapter = new MessageAdapter();

		messageList.setAdapter(messageAdapter);

		Button postMessageBtn = (Button)findViewById(R.id.projectActivePostMessageButton);
		postMessageBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				globalState.vibrate2();
				globalState.playEnd(R.raw.mp3_done_beep);
				String message = messageInput.getText().toString();
				// A blank or whitespace-only message only marks the input with an error, and
				// nothing is stored. The vibration and beep above still happen.
				if (StringUtils.isBlank(message))
				{
					messageInput.setError(getResources().getString(
							R.string.projectActiveMessageSentError));
				}
				else
				{
					Date sentDate = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"MM/dd/yyyy HH:mm:ss Z", Locale.getDefault());
					String createDate = formatter.format(sentDate);

					// New id is the current maximum plus one. A maximum of 41 gives 42, and an
					// empty result keeps 1.
					int recordId = 1;

					Cursor c = eventQuery.getMaxId();

					if (c.moveToFirst())
					{
						recordId += c.getInt(0);
					}
					// The queue entry is written first, and the four parameters below are keyed to
					// the same recordId.
					eventQuery.insertEntry(recordId, Integer
							.parseInt(globalState.getSelectedModelId()),
							5,
							"SEND_MESSAGE");

					messageFieldWriter.insertParam(recordId,
							"PRODUCTION_ID", String
									.valueOf(productionId));
					messageFieldWriter.insertParam(recordId,
							"CREATE_DATE", createDate);
					messageFieldWriter.insertParam(recordId,
							"STATUS_CODE", String
									.valueOf(statusCode));
					messageFieldWriter.insertParam(recordId,
							"MESSAGE", message);

					// The local status row uses a SQL-style timestamp. getView parses only its
					// leading "yyyy-MM-dd HH:mm:ss" part, so the trailing ".0" is ignored.
					SimpleDateFormat sqlDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss.0", Locale.getDefault());
					String thisdate = sqlDateFormat.format(sentDate);
					ProductionStatusDao adapter = new ProductionStatusDao(
							database);
					// Stored with sender "user", so getView draws this row on the user side.
					adapter.insertStatus(productionId, Integer
							.parseInt(globalState.getSelectedModelId()),
							thisdate, statusCode, message,
							"user");
					if (c != null && !c.isClosed())
					{
						c.close();
					}
					// Reloads so the list includes the row just inserted.
					setMessages(loadMessages());
				}

			}
		});
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SocialHelper.reset();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SocialHelper.setScreenName(this, getResources().getString(
				R.string.projectActiveActivityTitle));
		// Each resume jumps to the newest message at the bottom.
		messageList.setSelection(messageAdapter.getCount() - 1);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onDestroy()
	{
		if (messageCursor != null && !messageCursor.isClosed())
		{
			messageCursor.close();
		}
		super.onDestroy();
	}

	/**
	 * Maps each list position to the same cursor row. Its fields are scratch values overwritten on
	 * every getView call.
	 */
	class MessageAdapter extends BaseAdapter
	{
		MessageViewHolder holder;
		String senderType;
		String messageText;
		String createDate;
		private Date sentDate;

		class MessageViewHolder
		{
			TextView userMessage;
			TextView userDate;
			TextView statusLabel;
			TextView vendorMessage;
			TextView vendorDate;
			LinearLayout userLayout;
			LinearLayout vendorLayout;

			public MessageViewHolder(View v)
			{
				userMessage = (TextView)v
						.findViewById(R.id.projectActiveUserText);
				userDate = (TextView)v
						.findViewById(R.id.projectActiveUserDate);
				vendorMessage = (TextView)v
						.findViewById(R.id.projectActiveVendorText);
				vendorDate = (TextView)v
						.findViewById(R.id.projectActiveVendorDate);
				userLayout = (LinearLayout)v
						.findViewById(R.id.projectActivityUserLayout);
				vendorLayout = (LinearLayout)v
						.findViewById(R.id.projectActivityVendorLayout);
				statusLabel = (TextView)v
						.findViewById(R.id.projectActiveStatusLabel);
			}
		}

		/**
		 * Relies on holder having been set by getView just before. A blank label hides the view.
		 */
		private void showStatusLabel(int position)
		{
			try
			{
				String status = statusLabels[position];
				if (StringUtils.isBlank(status))
				{
					holder.statusLabel.setVisibility(View.GONE);
				}
				else
				{
					holder.statusLabel
							.setText(getResources().getString(
									R.string.projectActiveStatusLabel)
									+ " "
									+ status);
					holder.statusLabel.setVisibility(View.VISIBLE);
				}
			}
			catch (Resources.NotFoundException e)
			{
				e.printStackTrace();
				holder.statusLabel.setVisibility(View.GONE);
			}
		}

		@Override
		public int getCount()
		{
			return messageCursor.getCount();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View messageView, ViewGroup parent)
		{
			// Recycled rows reuse the holder stored in their tag instead of repeating the lookups.
			if (messageView == null)
			{
				messageView = getLayoutInflater().inflate(
						R.layout.project_active_message, parent, false);
				holder = new MessageViewHolder(messageView);
				messageView.setTag(holder);
			}
			else
			{
				holder = (MessageViewHolder)messageView.getTag();
			}

			// If the cursor is empty, the scratch fields keep whatever the previous call left in
			// them.
			if (messageCursor != null && messageCursor.getCount() > 0)
			{
				messageCursor.moveToPosition(position);
				messageCursor.getString(messageCursor
						.getColumnIndex("vendor_name"));
				vendorId = messageCursor.getInt(messageCursor
						.getColumnIndex("vendor_id"));
				messageText = messageCursor.getString(messageCursor
						.getColumnIndex("status_message"));
				createDate = messageCursor.getString(messageCursor
						.getColumnIndex("create_date"));
				senderType = messageCursor.getString(messageCursor
						.getColumnIndex("sender_type"));
				// Trimmed so padded values still match "user" or "vendor" below.
				senderType = senderType.trim();
			}

			String displayMessageDate = null;
			try
			{

				// Renders as "MMM-dd-yyyy at hh:mm a". If parsing fails, displayMessageDate stays
				// null and the date text is cleared.
				SimpleDateFormat parserSDF = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				sentDate = parserSDF.parse(createDate);

				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"MMM-dd-yyyy", Locale.getDefault());
				SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a",
						Locale.getDefault());

				String date = dateFormat.format(sentDate);
				String time = timeFormat.format(sentDate);

				displayMessageDate = date
						+ " at "
						+ time;


			}
			catch (ParseException e)
			{
				Log.d(logTag, e.toString());
			}
			showStatusLabel(position);
			// The sender type picks which bubble shows. Any other value leaves the recycled
			// layouts as they were.
			if (senderType.equalsIgnoreCase("user"))
			{
				holder.vendorLayout.setVisibility(View.GONE);
				holder.userLayout.setVisibility(View.VISIBLE);
				holder.userMessage.setText(messageText);
				holder.userDate.setText(displayMessageDate);
				

			}
			else if (senderType.equalsIgnoreCase("vendor"))
			{
				holder.vendorLayout.setVisibility(View.VISIBLE);
				holder.userLayout.setVisibility(View.GONE);
				holder.vendorMessage.setText(messageText);
				holder.vendorDate.setText(displayMessageDate);
				

			}

			return messageView;
		}

	}

}
