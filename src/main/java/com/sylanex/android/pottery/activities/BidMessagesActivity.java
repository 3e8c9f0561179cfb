/*
 * Shows the message thread between the user and one vendor about one bid, and lets the user add
 * messages to it. The bid and vendor ids come from the launch intent, and BidMessageDao returns
 * that pair's messages as a cursor held in messageCursor. MessageHistoryAdapter reads that cursor
 * directly, so the cursor is swapped before the list is told to redraw. Sending a non-empty
 * message writes a queue entry plus its parameters for CloudSyncService, stores a local copy, and
 * reloads the thread through loadCursor and setCursor.
 */
package com.sylanex.android.pottery.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
import com.sylanex.android.pottery.database.BidMessageDao;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.CloudSyncService;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BidMessagesActivity extends Activity {

    /**
     * Both ids default to -1 when the extra is absent; if either is -1, no query runs and the
     * empty view is shown.
     */
    int vendorId;
    int bidId;
    RMGlobalState globalState;
    Intent launchIntent;
    ListView messageList;
    TextView emptyView;
    /**
     * Shared with MessageHistoryAdapter, whose getCount and getView read it directly; setCursor
     * replaces it and onDestroy closes it.
     */
    private Cursor messageCursor;
    private MessageHistoryAdapter adapter;
    private EditText messageInput;
    private BidMessageDao messageStore;
    private Button sendButton;
    /**
     * Read from the "unordered_flow" extra; when true, the back press returns to the splash screen
     * and forwards the flag.
     */
    private boolean unorderedFlow;

    @Override
    public void onBackPressed() {
        globalState.playClick(R.raw.tap);

        // In the unordered flow the splash activity is started before finishing, so the user lands
        // there instead of on the previous screen.
        if(unorderedFlow) {
            Intent splashIntent = new Intent(this, RMSplashActivity.class);
            splashIntent.putExtra("unordered_flow",unorderedFlow);
            startActivity(splashIntent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_messages);

        globalState = RMGlobalState.getInstance();
        launchIntent = getIntent();
        vendorId = launchIntent.getIntExtra("vendor_id", -1);
        unorderedFlow = launchIntent.getBooleanExtra("unordered_flow",false);

        bidId = launchIntent.getIntExtra("bid_id", -1);
        Log.d("BidMessageActivity", "vendor id : " + vendorId + "   bid id : " + bidId);

        messageList = (ListView) findViewById(R.id.listView_messageHistory);
        emptyView = (TextView) findViewById(R.id.emptyView);
        messageStore = new BidMessageDao(globalState.getDatabase());

        messageInput = (EditText) findViewById(R.id.editText_message);

        sendButton = (Button) findViewById(R.id.btnSend);
        adapter = new MessageHistoryAdapter();

        // With an id missing, messageCursor stays null, which the next check treats the same as an
        // empty thread.
        if (bidId != -1 && vendorId != -1) {
            messageCursor = messageStore.getMessages(bidId, vendorId);
            Log.d("Cursor Count ", "  " + messageCursor.getCount());
        }

        // The adapter is attached only when rows exist, because its getCount dereferences
        // messageCursor. A detached adapter is also what setCursor uses to detect a first message.
        if (messageCursor != null && messageCursor.getCount() > 0) {

            UserInfoTable userInfoTable = new UserInfoTable(globalState.getDatabase());

            Cursor cursor = userInfoTable.getUsername();
            cursor.moveToFirst();

            cursor.getString(cursor.getColumnIndex("username"));
            cursor.close();

            messageList.setAdapter(adapter);

        } else {
            // The list stays without an adapter here; setCursor attaches it after the first
            // message is sent.
            emptyView.setVisibility(View.VISIBLE);
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalState.vibrate2();
            	globalState.playEnd(R.raw.beep36);
                
                String s = messageInput.getText().toString();
                // StringUtils.isEmpty rejects null and "", but whitespace such as " " counts as a
                // message and is sent.
                if (org.apache.commons.lang3.StringUtils.isEmpty(s)) {
                    messageInput.setError(getResources().getString(R.string.message_error2));
                } else {

                    // The same instant is formatted twice: with a zone offset for the sync queue,
                    // and without one for the local table. The local form ends in ".0", which the
                    // adapter's "yyyy-MM-dd HH:mm:ss" parse ignores as trailing text.
                    Date today = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss Z");
                    String date = dateFormat.format(today);

                    ClientQueueDao clientQueueDao = new ClientQueueDao(globalState.getDatabase());
                    Cursor que = clientQueueDao.getMaxId();
                    // The new queue sequence is one past the current maximum, for example a max of
                    // 7 gives 8; if the query returns no row, seq stays 1.
                    int seq = 1;
                    if (que.moveToFirst())
                        seq += que.getInt(0);
                    if (que != null && !que.isClosed())
                        que.close();

                    // The selected model id is stored as a string; a non-numeric value throws
                    // NumberFormatException before anything is queued.
                    int id = Integer.parseInt(globalState.getSelectedModelId());
                    // Each parameter row below carries the same seq, which links it to this queue
                    // entry.
                    clientQueueDao.insertEntry(seq, id, 0, CloudSyncService.bidMessageEntityName);

                    QueParamsDao params = new QueParamsDao(globalState.getDatabase());
                    params.insertParam(seq, "BID_ID", String.valueOf(bidId));
                    params.insertParam(seq, "VENDOR_ID", String.valueOf(vendorId));
                    params.insertParam(seq, CloudSyncService.bidMessageTypeName, s);
                    params.insertParam(seq, CloudSyncService.createDateColumn, date);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
                    String db_date = sdf.format(today);
                    // The local copy is marked with sender type "user", so the adapter draws it in
                    // the user layout.
                    messageStore.insertMessage(Integer.parseInt(globalState.getSelectedModelId()), bidId, vendorId, "user", s, db_date);
                    // The whole thread is queried again rather than appending the one row.
                    setCursor(loadCursor());

                }
            }

        });
        PotteryUtil utils = new PotteryUtil();
        utils.clearNotificationFlag(bidId, vendorId, "BidMessage", 0);

    }


    /**
     * No attached adapter means the thread was empty before this reload. In that case the adapter
     * is attached for the first time and the empty view is hidden. Otherwise the attached adapter
     * is refreshed and scrolled to the newest row.
     */
    private void setCursor(Cursor cursor) {

        // The old cursor is closed before the swap, and the swap happens before
        // notifyDataSetChanged so the adapter reads the new rows.
        if (messageCursor != null)
            messageCursor.close();
        messageCursor = null;
        messageCursor = cursor;

        if (messageList.getAdapter() == null) {
            emptyView.setVisibility(View.GONE);
            messageList.setAdapter(adapter);
            messageInput.setText("");
        } else {
            // A failure while refreshing or scrolling is only logged; the stored message and queue
            // entry remain.
            try {
                adapter.notifyDataSetChanged();
                messageList.smoothScrollToPosition(adapter.getCount() - 1);
                messageInput.setText("");
                Log.d("MessageAdapter", "notifyDataSet : cursor count : " + messageCursor.getCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns null when the query throws; setCursor then stores that null as the current cursor.
     */
    Cursor loadCursor() {
        Cursor cursor = null;
        try {
            cursor = messageStore.getMessages(bidId, vendorId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    protected void onPause() {
        super.onPause();
        SocialHelper.reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor is owned by the activity and released only here or on replacement.
        if (messageCursor != null)
            messageCursor.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SocialHelper.setScreenName(this, getResources().getString(R.string.track_screen_saved_bids_messages));
        try{
            // When no thread was loaded, messageCursor is null, getCount throws, and the catch
            // swallows it.
            if(adapter!=null)
                messageList.setSelection(adapter.getCount()-1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Items and ids are plain positions; getView pulls each row's data from messageCursor by
     * position.
     */
    class MessageHistoryAdapter extends BaseAdapter {

        MessageViewHolder viewHolder;
        String message, vendorName, createDate, senderType;
        private Date date;

        @Override
        public int getCount() {
            return messageCursor.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {

            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.message_history, parent, false);
            }
            // A fresh holder is built on every call, so view lookups repeat even for recycled
            // rows.
            viewHolder = new MessageViewHolder(v);

            if (messageCursor != null) {
                // Column values land in adapter fields, so if the cursor is null the previous
                // row's values are reused.
                messageCursor.moveToPosition(position);
                vendorName = messageCursor.getString(messageCursor.getColumnIndex("vendor_name"));
                message = messageCursor.getString(messageCursor.getColumnIndex("message"));
                createDate = messageCursor.getString(messageCursor.getColumnIndex("create_date"));
                senderType = messageCursor.getString(messageCursor.getColumnIndex("sender_type"));
                senderType.trim();

                Log.d("Message History Data", "vendor name : " + vendorName + " || message : " + message + " || date : " + createDate + " || sender_type : " + senderType);
            }
            String convertedDate = null;
            try {
                // Converts the stored time into "MMM-dd-yyyy at hh:mm a"; for example, a time of
                // 14:05:00 ends in "02:05 PM" in an English locale. If parsing fails,
                // convertedDate stays null and the date text shows empty.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                date = sdf.parse(createDate);
                SimpleDateFormat output = new SimpleDateFormat("MMM-dd-yyyy", Locale.getDefault());
                SimpleDateFormat timeFormate = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                String date1 = output.format(date);
                String timeForm = timeFormate.format(date);
                convertedDate = date1 + " at " + timeForm;
            } catch (ParseException e) {
                Log.d("BidMessageHistory", e.toString());
            }

            // The sender type, compared ignoring case, picks which half of the row is visible. Any
            // other value leaves the view as inflated or recycled.
            if (senderType.equalsIgnoreCase("user")) {
                viewHolder.vendorLayout.setVisibility(View.GONE);
                viewHolder.userLayout.setVisibility(View.VISIBLE);
                viewHolder.userMessageView.setText(message);
                viewHolder.userDateView.setText(convertedDate);
            } else if (senderType.equalsIgnoreCase("vendor")) {
                viewHolder.vendorLayout.setVisibility(View.VISIBLE);
                viewHolder.userLayout.setVisibility(View.GONE);
                viewHolder.vendorMessageView.setText(message);
                viewHolder.vendorDateView.setText(convertedDate);
            }
            return v;
        }

    }

    /**
     * Every message_history row contains both a user half and a vendor half; getView hides one of
     * them.
     */
    class MessageViewHolder {
        TextView userMessageView, vendorDateView, userDateView, vendorMessageView;
        LinearLayout vendorLayout, userLayout;

        public MessageViewHolder(View v) {
            userMessageView = (TextView) v.findViewById(R.id.textView_user_message);
            userDateView = (TextView) v.findViewById(R.id.textView_userdate);
            vendorMessageView = (TextView) v.findViewById(R.id.textView_vendor_message);
            vendorDateView = (TextView) v.findViewById(R.id.textView_vendordate);
            userLayout = (LinearLayout) v.findViewById(R.id.layout_user_message);
            vendorLayout = (LinearLayout) v.findViewById(R.id.layout_vendor_message);
        }
    }
}
