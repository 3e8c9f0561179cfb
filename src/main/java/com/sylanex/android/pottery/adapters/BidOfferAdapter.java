/*
 * Fills a list with one row per bid, showing the bid's summary and either a delete button (status
 * value 0) or a nested list of vendor offers with accept, reject and message buttons. getView
 * binds each row through a RowHolder and calls populateOffers, which inflates one OfferHolder
 * child per offer into that row's offersLayout. Rejecting goes through a confirm dialog, then a
 * reason picker kept in the shared dialog field, then rejectBidOffer; the "Other" reason first
 * passes through showOtherReasonDialog to collect free text. Deletes and rejections run as
 * background tasks that call the service URL, update the local DAOs on success and reload
 * ProjectsActivity through a HomeActivity cast.
 */
package com.sylanex.android.pottery.adapters;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenor.sylanex.common.util.RMUtility;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.BidMessagesActivity;
import com.sylanex.android.pottery.activities.BidOfferDetailsActivity;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.activities.ProjectsActivity;
import com.sylanex.android.pottery.database.BidMessageDao;
import com.sylanex.android.pottery.database.BidOfferDao;
import com.sylanex.android.pottery.database.BidRequestDao;
import com.sylanex.android.pottery.pojo.PotteryItem;
import com.sylanex.android.pottery.pojo.PotteryThumbnail;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.UiMessages;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

public class BidOfferAdapter extends BaseAdapter {

    /**
     * Shared app state that supplies the database, the service URL, the selected user id and the
     * vibrate and sound feedback used by the click handlers.
     */
    RMGlobalState globalState;
    /**
     * Backing list, read by position in getCount and getView; the adapter keeps the caller's
     * reference rather than a copy.
     */
    private ArrayList<PotteryItem> bids;
    Activity activity;
    /**
     * Holder of the row most recently bound in getView. populateOffers appends offer views to this
     * field's offersLayout, so the field must point at the current row's holder before
     * populateOffers runs.
     */
    RowHolder holder;
    /**
     * Offer table access, used after a confirmed rejection to remove that vendor's offer on the
     * bid.
     */
    private BidOfferDao bidStore;
    /**
     * Message table access: it reads the latest message shown under each offer and deletes the bid
     * and vendor thread after a rejection.
     */
    private BidMessageDao messageStore;
    /**
     * Clears the "BidOffer" notification flag for a bid and vendor after a confirmed rejection.
     */
    private PotteryUtil tracker;
    /**
     * pendingKey holds the status prefix passed to showOtherReasonDialog. otherReason holds the
     * text typed there. The send handler reads both when the user submits.
     */
    private String pendingKey, otherReason;
    /**
     * Reused for each offer's latest-message query and closed right after it is read.
     */
    Cursor cursor;
    /**
     * The reason picker or free-text dialog that is currently open. rejectBidOffer's onPreExecute
     * and showOtherReasonDialog dismiss whatever it holds before moving on.
     */
    Dialog dialog;

    /**
     * Both DAOs are built over the single database taken from global state. No query runs until
     * rows are bound.
     */
    public BidOfferAdapter(ArrayList<PotteryItem> bids, Activity activity, ListView listview, View header) {
        this.bids = bids;
        globalState = RMGlobalState.getInstance();
        bidStore = new BidOfferDao(globalState.getDatabase());
        messageStore = new BidMessageDao(globalState.getDatabase());
        this.activity = activity;
        tracker = new PotteryUtil();

    }

    @Override
    public int getCount() {
        return bids.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        PotteryItem entry = bids.get(position);
        // The item's version value serves as the bid status. 0 selects the deletable archived
        // layout, 1 the all-rejected text, and any other value the time-expired text.
        final int bidStatus = entry.getVersion();
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.bid_offer_row, parent, false);
            holder = new RowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
            holder.offersLayout.invalidate();
            // Offer children are added again on every bind in populateOffers. Clearing them here
            // keeps a reused row from also showing the offers of the bid it held before.
            holder.offersLayout.removeAllViews();
        }
        try {
            holder.photo.setImageBitmap(entry.getPreview());
            holder.nameText.setText(" " + entry.getName());
            holder.idText.setText("" + entry.getDescription());
            holder.dateText.setText(entry.getMaterial());
            holder.descriptionText.setText(entry.getGlaze());
            // Shows the weight value, a space and the localized bid label, so weight 25 is shown
            // as "25 " followed by that label.
            holder.amountText.setText(entry.getWeight() + " " + activity.getResources().getString(R.string.bid));
            if (bidStatus == 0) {
                holder.statusText.setText(activity.getResources().getString(R.string.archivedRequesterDelete));
                holder.actionText.setVisibility(View.GONE);
                holder.rejectText.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                // The listener is replaced on every bind, so it always captures the entry for the
                // position being bound now, never a stale one from a recycled row.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        globalState.vibrate2();
                        globalState.playStart(R.raw.start2);
                        final BidRequestDao requestStore = new BidRequestDao(globalState.getDatabase());
                        final BidOfferDao offerStore = new BidOfferDao(globalState.getDatabase());
                        String deletedDate = null;
                        Date currentTime = new Date();
                        // The deletion time is URL-encoded so it can go in the query string. UTF-8
                        // is a charset every Java platform must support.
                        try {
                            deletedDate = URLEncoder.encode(RMUtility.writeRMTime(currentTime), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // Integer.parseInt throws NumberFormatException if the selected id is not
                        // numeric. This code runs inside the click handler, outside getView's try
                        // block, so such an exception is not caught there.
                        final String deleteUrl = globalState.getServiceUrl() + "/bidResource/deleteBidRequest?userId=" +
                                Integer.parseInt(globalState.getSelectedModelId()) + "&&bidId=" + entry.getWidth() + "&&deletedDate=" + deletedDate;
                        Log.d("DELETE BID REQUEST URL ", "" + deleteUrl);
                        // 1 means the server confirmed the delete, 2 means the reply failed the
                        // check, 3 means no connectivity came up, and 4 means the server refused
                        // the delete. onPostExecute picks the message from this code.
                        BZAsyncTask<Void, Void, Integer> deleteBid = new BZAsyncTask<Void, Void, Integer>() {
                            private Dialog progressDialog;

                            @Override
                            protected Integer doInBackground(Void... params) {
                                // When no connectivity comes up, the server is never called and
                                // the result is 3.
                                if (ConnectivityReceiver.waitForConnectivity()) {
                                    String deleteResponse = CallService.getServerData(deleteUrl);
                                    // StringUtils.isNotBlank treats a null reply the same as a
                                    // blank one, so both give 2.
                                    if (org.apache.commons.lang3.StringUtils.isNotBlank(deleteResponse)) {
                                        Log.d("DELETE RES ", "" + deleteResponse);
                                        // Only a trimmed reply of "1" counts as success. The local
                                        // request is marked deleted and its offers are removed
                                        // only in that case, so local data changes only after the
                                        // server confirms.
                                        if (deleteResponse.trim().equalsIgnoreCase(String.valueOf(1))) {
                                            requestStore.markDeleted(entry.getWidth());
                                            offerStore.deleteByBidId(entry.getWidth());
                                            return 1;
                                        } else {
                                            return 4;
                                        }
                                    } else {
                                        return 2;
                                    }
                                } else {
                                    return 3;
                                }
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // onPreExecute runs before the background work, so the progress
                                // dialog is on screen while the request is made.
                                progressDialog = DialogHelper.showProgressDialog(activity, activity.getResources().getString(R.string.deleting_project));
                            }

                            @Override
                            protected void onPostExecute(Integer integer) {
                                super.onPostExecute(integer);
                                // The progress dialog is dismissed before any outcome is shown, so
                                // the two never overlap.
                                DialogHelper.dismissDialog(progressDialog);
                                switch (integer) {
                                    case 1:
                                        ((HomeActivity) activity).showFragment(new ProjectsActivity());
                                        UiMessages.showSnackbar(activity.findViewById(android.R.id.content), activity.getResources().getString(R.string.project_delete_success));
                                        break;
                                    case 2:
                                        DialogHelper.showDialog(activity, activity.getResources().getString(R.string.project_not_exist), false, globalState);
                                        break;
                                    case 3:
                                        DialogHelper.showDialog(activity, activity.getResources().getString(R.string.no_network_conn_delete), false, globalState);
                                        break;
                                    case 4:
                                        DialogHelper.showDialog(activity, activity.getResources().getString(R.string.error_project_delete_server), false, globalState);
                                        break;
                                }
                            }
                        };
                        deleteBid.execute();

                    }
                });

            } else {
                // Any status other than 0 reaches this branch. The reason text depends on whether
                // the value is exactly 1.
                if (bidStatus == 1) {
                    holder.rejectText.setText(activity.getResources().getString(R.string.archivedAllRejected));
                } else {
                    holder.rejectText.setText(activity.getResources().getString(R.string.archivedTimeExpired));
                }
                holder.actionText.setVisibility(View.VISIBLE);
                holder.rejectText.setVisibility(View.VISIBLE);
                holder.statusText.setText(activity.getResources().getString(R.string.status_offers));
                // Shows the raw status number as text. For status 2 the view shows "2".
                holder.actionText.setText("" + bidStatus);
                Log.d("populate Bid Offer : ", "getView() bid id : " + entry.getWidth() + "  number of bid offers : " + entry.getThumbnails().size());
                // populateOffers writes into the holder field assigned above, which is this row's
                // holder.
                populateOffers(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Builds one vendor_offer_row child for each offer on the bid, fills it, wires its accept,
     * reject and messages buttons, and appends it to the current row's offersLayout. A null bid
     * adds nothing. Each offer has its own try block, so an exception skips only that offer,
     * before its child is added, while the remaining offers still appear.
     */
    private void populateOffers(PotteryItem bidItem) {

        if (bidItem != null) {
            int bidId = bidItem.getWidth();
            ArrayList<PotteryThumbnail> offers = bidItem.getThumbnails();

            Log.d("populate Bid Offer : ", "bid id : " + bidId + "  number of bid offers : " + offers.size());

            for (final PotteryThumbnail offerItem : offers) {

                // Each thumbnail getter feeds one view: title to the vendor name, subtitle to the
                // id text, rating to the price, count to the quantity, path to the date, size to
                // the vendor id used in intents, and category to the status check.
                try {
                    String name = offerItem.getTitle();
                    String bidId1 = offerItem.getSubtitle();
                    Bitmap photo = offerItem.getImage();
                    float offerPrice = offerItem.getRating();
                    int bidQuantity = offerItem.getCount();
                    String date = offerItem.getPath();
                    final int vendorId = offerItem.getSize();
                    String status = offerItem.getCategory();

                    Log.d("populate Bid Offer : ", "bid ID : " + bidId + "   vendor Id : " + vendorId);

                    // The child is inflated with no parent, so its layout params are set here by
                    // hand: wrap content, with 10-pixel margins on the left, top and bottom.
                    View child = activity.getLayoutInflater().inflate(R.layout.vendor_offer_row, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(10, 10, 0, 10);
                    child.setLayoutParams(lp);
                    final OfferHolder childHolder = new OfferHolder(child);
                    // An offer without an image shows the bundled not-available picture.
                    if (photo == null) {
                        photo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.image_not_available);
                    }
                    childHolder.vendorPhoto.setImageBitmap(photo);

                    // Only a count of exactly 1 uses the singular label. A count of 0 or 3 uses
                    // the plural, so 3 gives "3 " followed by the plural label.
                    if (bidQuantity == 1) {
                        childHolder.quantityText.setText(bidQuantity + " " + activity.getResources().getString(R.string.piece));
                    } else {
                        childHolder.quantityText.setText(bidQuantity + " " + activity.getResources().getString(R.string.pieces));
                    }
                    // The price is formatted to two decimals and placed directly after the price
                    // label, so 12.5 is shown as the label followed by "12.50".
                    childHolder.priceText.setText(activity.getResources().getString(R.string.price) + String.format("%.02f", offerPrice));
                    childHolder.vendorNameText.setText(name);
                    childHolder.bidIdText.setText(bidId1);

                    // Queries the newest message for this bid and vendor. An empty result leaves
                    // the message line blank.
                    cursor = messageStore.getLatestMessage(bidId, offerItem.getSize());
                    Log.d("Group and Child", "Bid ID  : " + bidId + "   vendor ID : " + offerItem.getSize() + "   cursor count :  " + cursor.getCount());
                    if (cursor == null || cursor.getCount() == 0) {
                        childHolder.messageText.setText("");
                    } else {
                        cursor.moveToFirst();
                        // The text is read by the column name "message" from the first row.
                        String lastMessageText = cursor.getString(cursor.getColumnIndex("message"));
                        Log.d("Group and Child", "Message : " + lastMessageText);
                        childHolder.messageText.setText(lastMessageText);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    childHolder.dateText.setText(date);
                    // The comparison ignores case. "In Process" hides accept and reject with
                    // INVISIBLE, so their space stays reserved, and shows the status label
                    // instead. A null category throws here, and the per-offer catch then skips the
                    // offer.
                    if (status.equalsIgnoreCase("In Process")) {
                        childHolder.acceptButton.setVisibility(View.INVISIBLE);
                        childHolder.rejectButton.setVisibility(View.INVISIBLE);
                        childHolder.statusText.setVisibility(View.VISIBLE);
                    } else {
                        childHolder.acceptButton.setVisibility(View.VISIBLE);
                        childHolder.rejectButton.setVisibility(View.VISIBLE);
                        childHolder.statusText.setVisibility(View.INVISIBLE);
                    }
                    // A final copy of the bid id, so the anonymous listeners below can capture it.
                    final int finalBidId = bidId;
                    childHolder.acceptButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            globalState.vibrate2();
                            globalState.playEnd(R.raw.end);
                            Log.d(" BID ID & VENDOR ID ", "bidID = " + finalBidId + "  VENDOR ID IS : " + vendorId);

                            // Accept changes nothing in this class. It only opens the details
                            // screen, passing the vendor and bid ids as int extras.
                            Intent acceptIntent = new Intent(activity, BidOfferDetailsActivity.class);
                            acceptIntent.putExtra("VENDOR_ID", vendorId);
                            acceptIntent.putExtra("BID_ID", finalBidId);
                            activity.startActivity(acceptIntent);

                        }
                    });
                    childHolder.rejectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            globalState.vibrate2();
                            globalState.playEnd(R.raw.end);
                            Log.d(" BID ID & VENDOR ID ", "bidID = " + finalBidId + "  VENDOR ID IS : " + vendorId);

                            // Reject first shows a confirm dialog that cannot be cancelled. It is
                            // built from alert_dialog_reject and held in a local variable that
                            // hides the adapter's dialog field.
                            AlertDialog.Builder rejectDialog = new AlertDialog.Builder(activity);
                            LayoutInflater rejectInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            final View dialogView = rejectInflater.inflate(R.layout.alert_dialog_reject, null);
                            rejectDialog.setView(dialogView);
                            final Dialog dialog = rejectDialog.create();
                            dialog.setCancelable(false);
                            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.show();
                            TextView descText = (TextView) dialogView.findViewById(R.id.text_description);
                            descText.setText(R.string.reject_description);
                            Button cancelBtn = (Button) dialogView.findViewById(R.id.btn_reject_cancel);
                            // The btn_reject_cancel button closes the confirm dialog and opens the
                            // reason picker. The picker is stored in the adapter's dialog field,
                            // so rejectBidOffer and showOtherReasonDialog can close it later. The
                            // two fixed reasons call rejectBidOffer with a status key, and "Other"
                            // opens the free-text dialog instead.
                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.dismissDialog(dialog);
                                    BidOfferAdapter.this.dialog = new Dialog(activity);
                                    BidOfferAdapter.this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    BidOfferAdapter.this.dialog.setContentView(R.layout.bid_reject_dialog);
                                    BidOfferAdapter.this.dialog.getWindow().getAttributes().windowAnimations = R.style.DialogOtherReasonAnimations;
                                    BidOfferAdapter.this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    LinearLayout highPriceLayout = (LinearLayout) BidOfferAdapter.this.dialog.findViewById(R.id.higher_price);
                                    LinearLayout longTimeLayout = (LinearLayout) BidOfferAdapter.this.dialog.findViewById(R.id.long_production);
                                    LinearLayout otherLayout = (LinearLayout) BidOfferAdapter.this.dialog.findViewById(R.id.other_reject_reason);
                                    BidOfferAdapter.this.dialog.show();
                                    highPriceLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            rejectBidOffer(vendorId, finalBidId, "RejectedHighPrice");
                                        }
                                    });
                                    longTimeLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            rejectBidOffer(vendorId, finalBidId, "RejectedLongTime");
                                        }
                                    });
                                    otherLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showOtherReasonDialog(vendorId, finalBidId, "Other");
                                        }
                                    });
                                }
                            });
                            // The btn_reject_proceed button only plays the feedback and closes the
                            // confirm dialog. Nothing is sent to the server.
                            Button cancelReject = (Button) dialogView.findViewById(R.id.btn_reject_proceed);
                            cancelReject.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    globalState.vibrate2();
                                    globalState.playStart(R.raw.start2);
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    childHolder.messagesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses lowercase extra keys "bid_id" and "vendor_id", unlike the
                            // uppercase keys used by accept.
                            Intent intent = new Intent(activity, BidMessagesActivity.class);
                            intent.putExtra("bid_id", finalBidId);
                            intent.putExtra("vendor_id", vendorId);
                            activity.startActivity(intent);
                        }
                    });
                    // The child is appended only after everything above succeeds, so a failing
                    // offer leaves no half-built child in the row.
                    holder.offersLayout.addView(child);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends one rejection for a vendor's offer on a bid. The status goes into the URL exactly as
     * given: callers pass either a fixed key or text already encoded by showOtherReasonDialog. The
     * result is 1 when the server replies "success", 2 for any other or empty reply, and 3 when no
     * connectivity comes up. Only result 1 changes local data: the offer is removed, the projects
     * screen reloads, the notification flag is cleared and the message thread is deleted.
     */
    final void rejectBidOffer(final int vendorId, final int bidId, final String status) {

        // The selected id goes into the URL as a string without being parsed, unlike the delete
        // path.
        final String userId = globalState.getSelectedModelId();
        String encodedDate = null;
        Date currentTime = new Date();
        try {
            // The rejection time is sent as productionDate, URL-encoded the same way as the delete
            // time.
            encodedDate = URLEncoder.encode(RMUtility.writeRMTime(currentTime), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final String finalEncodedDate = encodedDate;
        BZAsyncTask<Void, Void, Integer> reject = new BZAsyncTask<Void, Void, Integer>() {

            Dialog progressDialog;
            // The URL is built when the task object is created, on the calling thread, so it
            // captures the values as they are at that moment.
            String url = globalState.getServiceUrl() + "/bidResource/rejectBidOfferWithReason?userId=" + userId + "&&vendorId=" + vendorId + "&&bidId=" + bidId + "&&productionDate=" + finalEncodedDate + "&&status=" + status;

            @Override
            protected Integer doInBackground(Void... params) {
                if (ConnectivityReceiver.waitForConnectivity()) {
                    Log.d("REJECT URL :  ", "" + url);
                    String rejectOfferResponse = CallService.getServerData(url);
                    Log.d("REJECT RESULT :  ", "" + rejectOfferResponse);
                    // Trimming comes before the emptiness check, so a reply of only whitespace
                    // also gives 2.
                    rejectOfferResponse = rejectOfferResponse.trim();
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(rejectOfferResponse)) {
                        // The match is exact and case-sensitive. "Success" gives 2.
                        if (rejectOfferResponse.equals("success")) {
                            return 1;
                        } else {
                            return 2;
                        }
                    } else {
                        return 2;
                    }
                } else {
                    return 3;
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Closes the reason picker or free-text dialog held in the field before the
                // progress dialog appears.
                DialogHelper.dismissDialog(dialog);
                progressDialog = DialogHelper.showProgressDialog(activity, globalState.getApplicationContext().getResources().getString(R.string.reject_offer));
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                switch (integer) {
                    case 1:
                        // The local offer is removed before the projects screen is rebuilt. The
                        // screen swap again needs the activity to be a HomeActivity.
                        bidStore.deleteByVendorAndBid(vendorId, bidId);
                        ((HomeActivity) activity).showFragment(new ProjectsActivity());
                        tracker.clearNotificationFlag(bidId, vendorId, "BidOffer", 0);
                        UiMessages.showSnackbar(activity.findViewById(android.R.id.content), activity.getResources().getString(R.string.sent_offer_reject));
                        messageStore.deleteMessages(bidId, vendorId);
                        break;
                    case 2:
                        UiMessages.showSnackbar(activity.findViewById(android.R.id.content), activity.getResources().getString(R.string.offer_no_sync));
                        break;
                    case 3:
                        UiMessages.showSnackbar(activity.findViewById(android.R.id.content), activity.getResources().getString(R.string.offer_no_network));
                        break;
                }
                // Here the progress dialog closes after the outcome is handled, the reverse of the
                // order used in the delete task.
                DialogHelper.dismissDialog(progressDialog);
            }
        };

        reject.execute();
    }

    /**
     * Saves the status prefix, replaces any open dialog with the free-text reason dialog, and caps
     * input at 512 characters. On send, non-empty text becomes the prefix, a hyphen and the text,
     * URL-encoded; "Other" with "too slow" becomes "Other-too+slow", because URLEncoder turns
     * spaces into "+". Empty text shows an error on the field and keeps the dialog open.
     */
    final void showOtherReasonDialog(final int vendorId, final int bidId, String status) {
        pendingKey = status;
        DialogHelper.dismissDialog(dialog);
        dialog = null;

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bid_reject_other_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimations;
        dialog.getWindow().setBackgroundDrawableResource(R.color.material_transparent);
        // The button with id reject_reason_cancel is relabelled as the send button, and it submits
        // the reason.
        Button rejectButton = (Button) dialog.findViewById(R.id.reject_reason_cancel);
        rejectButton.setText(activity.getResources().getString(R.string.send));
        final EditText reasonInput = (EditText) dialog.findViewById(R.id.other_reason);
        reasonInput.setHint(activity.getResources().getString(R.string.reason_hint));
        reasonInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(512)});

        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherReason = reasonInput.getText().toString();
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(otherReason)) {
                    // Reads pendingKey at click time rather than the status parameter, so the
                    // prefix is whatever the latest call of this method stored.
                    String status = pendingKey.concat("-" + otherReason);
                    Log.d("RejectOther", "" + status);
                    try {
                        status = URLEncoder.encode(status, "UTF-8");
                        Log.d("RejectOther", "after encoding : " + status);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    rejectBidOffer(vendorId, bidId, status);
                    // Closes this dialog after the rejection task has been started.
                    DialogHelper.dismissDialog(dialog);
                } else {
                    reasonInput.setError(activity.getResources().getString(R.string.error_other_reason));
                }

            }
        });
        dialog.show();
    }

    /**
     * View lookups for one offer child. Offer children are inflated fresh on every bind, so a new
     * holder is built for each one.
     */
    class OfferHolder {
        TextView bidIdText, vendorNameText, messageText, priceText, quantityText, dateText, statusText;
        CircleImageView vendorPhoto;
        Button acceptButton, rejectButton, messagesButton;

        OfferHolder(View convertView) {
            vendorNameText = (TextView) convertView.findViewById(R.id.vendor_name);
            bidIdText = (TextView) convertView.findViewById(R.id.vendor_bid_id);
            messageText = (TextView) convertView.findViewById(R.id.message);
            priceText = (TextView) convertView.findViewById(R.id.price);
            quantityText = (TextView) convertView.findViewById(R.id.quantity);
            dateText = (TextView) convertView.findViewById(R.id.offer_date);
            vendorPhoto = (CircleImageView) convertView.findViewById(R.id.vendor_photo);
            statusText = (TextView) convertView.findViewById(R.id.status);
            acceptButton = (Button) convertView.findViewById(R.id.btn_accept);
            rejectButton = (Button) convertView.findViewById(R.id.btn_reject);
            messagesButton = (Button) convertView.findViewById(R.id.btn_messages);
        }
    }

    /**
     * View lookups for one bid row. The holder is kept in the row's tag, so recycled rows can
     * reuse it without calling findViewById again.
     */
    class RowHolder {
        TextView nameText, idText, dateText, amountText, descriptionText, statusText, actionText, rejectText;
        LinearLayout offersLayout;
        ImageView photo;
        Button deleteButton;


        public RowHolder(View row) {
            photo = (ImageView) row.findViewById(R.id.photo);
            nameText = (TextView) row.findViewById(R.id.name);
            idText = (TextView) row.findViewById(R.id.id);
            dateText = (TextView) row.findViewById(R.id.date);
            amountText = (TextView) row.findViewById(R.id.amount);
            statusText = (TextView) row.findViewById(R.id.bid_offers_text);
            actionText = (TextView) row.findViewById(R.id.action);
            rejectText = (TextView) row.findViewById(R.id.rejected_reason);
            descriptionText = (TextView) row.findViewById(R.id.description);
            offersLayout = (LinearLayout) row.findViewById(R.id.bid_offers_list);
            deleteButton = (Button) row.findViewById(R.id.btn_vendor_delete_bid);


        }
    }

}
