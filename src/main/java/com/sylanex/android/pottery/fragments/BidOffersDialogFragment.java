/*
 * Shows a title-less dialog for one bid request. It reads the request's details from a local
 * table, displays them with a model image, and lists the vendor offers for that bid, each with
 * accept and reject actions. newInstance stores the bid id and listener in static fields, and
 * onCreate restores the id from the arguments. onCreateView loads the details, binds the views and
 * then installs the adapter, which runs its own offers query. Rejecting calls a REST service and,
 * on "success", deletes the offer locally and swaps in a fresh cursor. Once no offers remain, the
 * adapter dismisses the dialog and notifies the listener.
 */
package com.sylanex.android.pottery.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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
import com.bumptech.glide.Glide;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.BidOfferDetailsActivity;
import com.sylanex.android.pottery.database.BidMessageDao;
import com.sylanex.android.pottery.database.BidOfferDao;
import com.sylanex.android.pottery.database.BidRequestDao;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.UiMessages;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BidOffersDialogFragment extends DialogFragment implements Serializable
{
    /**
     * Argument key under which newInstance stores the bid id and onCreate reads it back.
     */
    public static final String BID_ID = "bid_id";
	RMGlobalState rmGlobalState;
	
    /**
     * Static, so the listener set by the last newInstance call is shared by every instance. It is
     * called when the dialog is closed with the later button or when the offers list is found
     * empty.
     */
    private static NotificationListener notificationListener;
    ListView listViewOffers;

    /**
     * These detail fields are filled by loadBidDetails from the bid request row and copied into
     * the views by bindViews.
     */
    String bidType;

    String finishingType;
    
    private float size;
    
    private String materialType;
    
    private int modelID;
    
    private String dateTime;

    private Button btnDiffer;

    /**
     * Assigned anew by getBidOffersCursor on every offers query, and also used by rejectBidOffer
     * to delete a rejected offer.
     */
    BidOfferDao bidOffersDbAdapter;
    BidRequestDao bidRequestDbAdapter;
    
    /**
     * Row count of the adapter's current cursor, refreshed on each getCount call.
     */
    int boDetailsCount;
    
    /**
     * Static bid id shared across instances. newInstance sets it, onCreate overwrites it from the
     * arguments, and both the detail query and the adapter read it.
     */
    static int bidId;
    
    /**
     * Does nothing but log. Fragments are recreated through this no-argument constructor, so any
     * state must come from the arguments bundle.
     */
    public BidOffersDialogFragment()
    {
        Log.d("NotificationsAdapter", "bidOffer dialog Executed ");
    }

    /**
     * Queries the bid request by bidId and copies its columns into the fields. The loop overwrites
     * on each row, so the last matching row wins. It then turns create_date into the display
     * string dateTime, trying two input formats in turn.
     */
    private void loadBidDetails()
    {
        Cursor cursor = bidRequestDbAdapter.getByBidId(bidId);

        // A null or empty cursor leaves every detail field unchanged; an empty cursor is still
        // closed.
        if (cursor != null && cursor.getCount() > 0)
        {
            Date tempDate = null;
            String createDate = null;
            while (cursor.moveToNext())
            {
                bidType = cursor.getString(cursor.getColumnIndex("bid_type"));
                finishingType = cursor.getString(cursor.getColumnIndex("finishing_type"));
                modelID = cursor.getInt(cursor.getColumnIndex("model_id"));
                materialType = cursor.getString(cursor.getColumnIndex("material"));
                createDate = cursor.getString(cursor.getColumnIndex("create_date"));
                size = cursor.getFloat(cursor.getColumnIndex("size"));
            }
            cursor.close();

            try
            {
                // Primary stored format: year-month-day with a 24-hour time.
                String strOldDateFormat = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat sdf = new SimpleDateFormat(strOldDateFormat,Locale.getDefault());
                tempDate = sdf.parse(createDate);

                SimpleDateFormat date_sdf = new SimpleDateFormat("dd-MMM-yyyy",Locale.getDefault());
                SimpleDateFormat time_sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                // On this path the day-abbreviated month-year date comes first and the 12-hour
                // time with AM/PM follows, separated by a comma and two spaces.
                dateTime = date_sdf.format(tempDate) + ",  " + time_sdf.format(tempDate);
                Log.d("SHOW DATE", "null");
                // Returning here skips the fallback parse below once the primary format succeeds.
                return;
            } catch (ParseException e)
            {
                // not in the primary format, the alternative format is tried below
            }

            try
            {
                // Fallback format with the month first, slash separators and a 24-hour time.
                String strNewDateFormat = "MM/dd/yyyy HH:mm:ss";
                SimpleDateFormat sdf = new SimpleDateFormat(strNewDateFormat,Locale.getDefault());
                tempDate = sdf.parse(createDate);
            }
            catch (ParseException e1)
            {
                e1.printStackTrace();
            }

            SimpleDateFormat date_sdf = new SimpleDateFormat("dd-MMM-yyyy",Locale.getDefault());
            SimpleDateFormat time_sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            String str_Date = date_sdf.format(tempDate);
            String str_Time = time_sdf.format(tempDate);
            // On the fallback path the time comes before the date, the reverse order of the
            // primary path.
            dateTime = str_Time+ ",  " +str_Date ;
        }
        else if (cursor != null)
        {
            cursor.close();
        }
    }

    /**
     * Looks up the views in the inflated layout and fills them from the fields, so it must run
     * after loadBidDetails. It also assigns listViewOffers, which onCreateView needs before it can
     * attach the adapter.
     */
    private void bindViews(View rootView)
    {
        ImageView imgView = (ImageView) rootView.findViewById(R.id.imageViewModel);
        listViewOffers = (ListView) rootView.findViewById(R.id.listView_BidOffers);
        TextView bidType = (TextView) rootView.findViewById(R.id.tempTextViewType);
        TextView finishingType = (TextView) rootView.findViewById(R.id.textViewFType);
        TextView dateTime = (TextView) rootView.findViewById(R.id.tempTextViewDateTime);
        TextView materialType = (TextView) rootView.findViewById(R.id.textViewMaterial);
        TextView sizeText = (TextView) rootView.findViewById(R.id.tempTxtViewBidSize);
        bidType.setText(this.bidType);
        finishingType.setText(this.finishingType);
        btnDiffer = (Button) rootView.findViewById(R.id.btnDifferLater);
        // The later button closes the dialog. It shows the download-running toast and sets the
        // global isDownloading flag only when that flag is not already set, then notifies the
        // listener.
        btnDiffer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                if(!rmGlobalState.isDownloading)
                {
                    UiMessages.showToast(getActivity(), getActivity().getResources().getString(R.string.message_download_running));
                    rmGlobalState.isDownloading=true;
                }
                notificationListener.onNotificationUpdated();
            }
        });
        
        // The image path joins the app's files directory with
        // PotteryUtil.buildModelFileName(modelID, 4). Glide then loads that file into the model
        // image view.
        String modelFileName = getActivity().getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelID,4);
        File myFile = new File(modelFileName);
        Glide.with(this).load(myFile).into(imgView);
		materialType.setText(this.materialType);
		dateTime.setText(this.dateTime);
		// The size float is followed by a unit string; for example 2.5 shows as "2.5 " plus that
		// string.
		sizeText.setText(this.size+" "+getResources().getString(R.string.noficaiton_size)); 		
    }

    /**
     * Sets the static listener and bidId, and also stores the bid id in the arguments so onCreate
     * can restore it when the fragment is recreated. The listener is not put in the bundle, so
     * only the static reference keeps it.
     */
    public static BidOffersDialogFragment newInstance(NotificationListener listener,int bidID)
    {
        BidOffersDialogFragment bodFragment = new BidOffersDialogFragment();
        notificationListener = listener;
        bidId = bidID;
        Bundle bndl = new Bundle();
		bndl.putInt(BID_ID, bidID);
		bodFragment.setArguments(bndl);
        return bodFragment;
    }

    /**
     * Overridden only to add logging; the behaviour is the superclass's, as in isCancelable below.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
        Log.d("NotificationsAdapter", "Bid Offer Dialog dismiss");
    }

    @Override
    public boolean isCancelable()
    {
        Log.d("NotificationsAdapter", "Bid Offer Dialog isCancelable");
        return super.isCancelable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Title-less dialog style with the default theme, set before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        Bundle bundle = getArguments();
        Log.d("NotificationsAdapter", "bundle object in BidOfferDialogFragment Const : " + bundle);
        rmGlobalState = RMGlobalState.getInstance();
        // Without arguments, bidId keeps whatever static value the last newInstance call left.
        if (bundle!=null) {
        	bidId=bundle.getInt(BID_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d("BidOffersDialogFragment", "bidOffer dialog onCreateview");
        View rootView = inflater.inflate(R.layout.dialog_bid_offers, null);
       
        // Sets the enter and exit animation style on the dialog's window.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.BidOffersDialog;
        // The DAO must exist before loadBidDetails runs its query.
        bidRequestDbAdapter = new BidRequestDao(rmGlobalState.getDatabase());
        
        // Order matters: loadBidDetails fills the fields, bindViews reads them and assigns
        // listViewOffers, and only then can the adapter be attached.
        loadBidDetails();
        bindViews(rootView);
        
        BidOfferAdapter boAdapter = new BidOfferAdapter();
        listViewOffers.setAdapter(boAdapter);

        // The back key and outside touches no longer close the dialog. The user leaves through the
        // later button, or the adapter closes it when no offers remain.
        setCancelable(false);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Keeps the saved state bundle non-empty as a workaround
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Callback run after the dialog closes itself through the later button or because no offers
     * remain.
     */
    public interface NotificationListener extends Serializable
    {
        public void onNotificationUpdated();
    }

    /**
     * List adapter over a cursor of vendor offers for bidId, one row per offer with accept and
     * reject buttons. It holds currentDialog for the multi-step reject flow, and rejectType and
     * rejectReason for the free-text reason.
     */
    class BidOfferAdapter extends BaseAdapter
    {
        private Cursor cursor;
        PotteryUtil bidOfferSync;
        BidMessageDao messagesDao;
        private byte[] vendorPicture;
        Dialog currentDialog;
        /**
         * Cached row count. It stays 0 when the first cursor is null or empty and is updated by
         * swapCursor.
         */
        int count;
        String rejectReason;
        String rejectType;

       
		/**
		 * Opens the offers cursor and the messages DAO. Any exception is printed and swallowed,
		 * which can leave these fields null.
		 */
		public BidOfferAdapter()
        {
            try
            {
                bidOfferSync = new PotteryUtil();
                this.cursor = getBidOffersCursor(bidId);

                if (cursor != null && cursor.getCount() != 0)
                {
                    this.count = this.cursor.getCount();
                    Log.d("BidOfferDialogFragement", "BidOfferMessages count : " + count);
                }

                this.messagesDao = new BidMessageDao(rmGlobalState.getDatabase());
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }

        /**
         * Closes the old cursor before taking the new one, refreshes count from it, and notifies
         * the ListView to redraw. The new cursor must not be null, since getCount is called on it
         * right away.
         */
        private void swapCursor(Cursor cursor)
        {
            if (this.cursor != null)
            {
                this.cursor.close();
            }
            this.cursor = null;
            this.cursor = cursor;
            this.count = this.cursor.getCount();
            notifyDataSetChanged();
            Log.d("MessageAdapter", "notifyDataSet : cursor count : " + this.cursor.getCount());
        }
        
        /**
         * Per-row reject handler that remembers the row's vendorId. Its nested listeners reach the
         * adapter and vendorId through it as the reject flow moves through confirmation, reason
         * list and submission.
         */
        class RejectButtonListener implements View.OnClickListener
        {
            final BidOfferAdapter adapter;
			final int vendorId;

            RejectButtonListener(BidOfferAdapter adapter, int vendorId)
            {
                this.adapter = adapter;
				this.vendorId = vendorId;
            }

			@Override
            public void onClick(View v)
            {
                // Vibration and sound feedback play before the connectivity check, so they happen
                // even when offline.
                rmGlobalState.vibrate2();
                rmGlobalState.playEnd(R.raw.linear);
                
                // Without connectivity a snackbar is shown and no dialog opens.
                if (ConnectivityReceiver.waitForConnectivity())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View alertCommonView = inflater.inflate(R.layout.alert_common_view, null);
                    builder.setView(alertCommonView);
                    // The confirmation cannot be cancelled, so it closes only through its yes or
                    // cancel button.
                    final Dialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_retro_green);
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                    TextView alert_text = (TextView) alertCommonView.findViewById(R.id.textView_custom);
                    alert_text.setText(R.string.alert_reject);

                   Button yesBtn = (Button) alertCommonView.findViewById(R.id.button_alert_yes);
                   yesBtn.setOnClickListener(new RejectReasonsListener(this, alertDialog));

                   Button cancelBtn = (Button) alertCommonView.findViewById(R.id.button_alert_cancel);
                   cancelBtn.setOnClickListener(new CancelRejectListener(this, alertDialog));
                }
                else
                {
                    UiMessages.showSnackbar(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.snackbar_network_notavailable));
                }                                
            }

            /**
             * Yes in the confirmation closes that dialog and opens the reason list. The list is
             * stored in adapter.currentDialog so the later steps can dismiss it.
             */
            class RejectReasonsListener implements View.OnClickListener
            {
                final Dialog alertDialog;
                final RejectButtonListener buttonListener;

                RejectReasonsListener(RejectButtonListener buttonListener, Dialog alertDialog)
                {
                    this.buttonListener = buttonListener;
                    this.alertDialog = alertDialog;
                }

                @Override
                public void onClick(View v)
                {
                    DialogHelper.dismissDialog(alertDialog);

                    buttonListener.adapter.currentDialog = new Dialog(getActivity());
                    buttonListener.adapter.currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    buttonListener.adapter.currentDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_retro_green);
                    buttonListener.adapter.currentDialog.setContentView(R.layout.dialog_rejection_list);
                    
                    LinearLayout layoutHighPrice = (LinearLayout) buttonListener.adapter.currentDialog.findViewById(R.id.layoutHighPriceNbellow);
                    LinearLayout layoutLongTime = (LinearLayout) buttonListener.adapter.currentDialog.findViewById(R.id.layoutlongTimeNotary);
                    LinearLayout layoutOther = (LinearLayout) buttonListener.adapter.currentDialog.findViewById(R.id.layoutOtherReason);

                    buttonListener.adapter.currentDialog.show();

                    // The first two reasons reject at once with a fixed status, while the last
                    // opens a free-text dialog.
                    layoutHighPrice.setOnClickListener(new HighPriceRejectListener(this));
                    layoutLongTime.setOnClickListener(new LongTimeRejectListener(this));
                    layoutOther.setOnClickListener(new OtherRejectListener(this));
                }

                class HighPriceRejectListener implements View.OnClickListener
                {
                    final RejectReasonsListener reasonsListener;

                    HighPriceRejectListener(RejectReasonsListener reasonsListener)
                    {
                        this.reasonsListener = reasonsListener;
                    }

                    @Override
                    public void onClick(View v)
                    {
                        // The fixed status is sent as is, with no URL encoding.
                        reasonsListener.buttonListener.adapter.rejectBidOffer(vendorId, bidId, "RejectedHighPrice");
                    }
                }

                class LongTimeRejectListener implements View.OnClickListener
                {
                    final RejectReasonsListener reasonsListener;

                    LongTimeRejectListener(RejectReasonsListener reasonsListener)
                    {
                        this.reasonsListener = reasonsListener;
                    }

                    @Override
                    public void onClick(View v)
                    {
                        reasonsListener.buttonListener.adapter.rejectBidOffer(vendorId, bidId, "RejectedLongTime");
                    }
                }

                class OtherRejectListener implements View.OnClickListener
                {
                    final RejectReasonsListener reasonsListener;

                    OtherRejectListener(RejectReasonsListener reasonsListener)
                    {
                        this.reasonsListener = reasonsListener;
                    }

                    @Override
                    public void onClick(View v)
                    {
                        // "Other" becomes the prefix of the status that is built once the user
                        // submits text.
                        reasonsListener.buttonListener.adapter.showOtherReasonDialog(vendorId, bidId, "Other");
                    }
                }
            }

            /**
             * Cancel plays feedback and closes only the confirmation; the offer is left untouched.
             */
            class CancelRejectListener implements View.OnClickListener
            {
                final Dialog alertDialog;
                final RejectButtonListener buttonListener;

                CancelRejectListener(RejectButtonListener buttonListener, Dialog alertDialog)
                {
                    this.buttonListener = buttonListener;
                    this.alertDialog = alertDialog;
                }

                @Override
                public void onClick(View v)
                {
                    rmGlobalState.vibrate2();
                    rmGlobalState.playStart(R.raw.cancel);
					alertDialog.dismiss();
                }
            }
        }

        /**
         * Sends a GET with the selected model id as userId, plus vendorId, bidId, the current time
         * as productionDate, and status. The parameters are joined with "&&". The caller must
         * URL-encode the status when it holds free text. The trimmed response decides the outcome.
         */
        final void rejectBidOffer(int vendorId, int bidId, String status)
        {
            String modelId = BidOffersDialogFragment.this.rmGlobalState.getSelectedModelId();
           String rejectReponse=null;
            try
            {
            	// RMUtility.writeRMTime output is URL-encoded in UTF-8, a charset every Java
            	// platform must support, so the catch below is not expected to run.
            	String myDate=RMUtility.writeRMTime(new Date());
            	
            	 rejectReponse = URLEncoder.encode(myDate,"UTF-8");
            		
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
             
            String serviceUrl = BidOffersDialogFragment.this.rmGlobalState.getServiceUrl() + "/bidResource/rejectBidOfferWithReason?userId="+modelId + "&&vendorId="+ vendorId+ "&&bidId="+bidId+"&&productionDate="+rejectReponse+ "&&status="+status;
            Log.d("REJECT URL :  ","" +serviceUrl);
            // call the REST service to reject the bid offer
            String result = StringUtils.trim(CallService.getBgServerData(getActivity(),serviceUrl));

            Log.d("REJECT RESULT :  ",""+result);
            //if response is success.. then delete the bid offer from database for current vendor.
            if (!StringUtils.isEmpty(result) && (result.equals("success")))
            {
                // The local delete happens before the requery so the new cursor no longer holds
                // this vendor. If it was the only offer, the next getCount sees zero rows and
                // closes the whole dialog.
                bidOffersDbAdapter.deleteByVendorAndBid(vendorId, bidId);
                swapCursor(getBidOffersCursor(bidId));
                UiMessages.showSnackbar(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.message_bid_success));
                // Clears the stored BidOffer notification flag for this bid and vendor.
                bidOfferSync.clearNotificationFlag(bidId,vendorId,"BidOffer",0);
                //clear latest messages with this vendor and bid
                messagesDao.deleteMessages(bidId, vendorId);
            }
            //if response is fail...then don't delete any offer and show snackbar for error.
            else if (!StringUtils.isEmpty(result) && (result.equals("fail")))
            {
                UiMessages.showSnackbar(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.message_reject_error));
            }
            //any error sending request to the server...just show snackbar for error.
            else
            {
                UiMessages.showSnackbar(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.snackbar_unable_toconnect2server));
            }
            
            Log.d(" VENDOR ID ","VENDOR ID IS : "+vendorId);
            
            // Whatever the outcome, the current reason dialog is closed afterwards.
            DialogHelper.dismissDialog(currentDialog);
        }

        /**
         * Replaces the reason list with a text-input dialog built on the dialog_cantprint layout,
         * relabelling its button and hint. On submit, non-empty text is joined to the status, so
         * "Other" and "too far" give "Other-too far". That is URL-encoded to "Other-too+far" and
         * passed as the status. Empty text sets an error and keeps the dialog open.
         */
        final void showOtherReasonDialog(int vendorId, int bidId, String status)
        {
            rejectType = status;
            DialogHelper.dismissDialog(currentDialog);
            currentDialog = null;
            currentDialog = new Dialog(getActivity());
            currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            currentDialog.setContentView(R.layout.dialog_cantprint);
            currentDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_retro_green);

            Button doneButton = (Button) currentDialog.findViewById(R.id.button_ok_cp);
            doneButton.setText(getActivity().getResources().getString(R.string.button_Submit));
            final EditText reasonInput = (EditText) currentDialog.findViewById(R.id.et_remarks_cp);
            reasonInput.setHint(getActivity().getResources().getString(R.string.message_enter_reject_reason));
            // Caps the typed reason at 512 characters.
            reasonInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(512) });

            doneButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    rejectReason = reasonInput.getText().toString();

                    if (StringUtils.isNotEmpty(rejectReason))
                    {
                        String rejectAppend= rejectType.concat("-"+rejectReason);
                        Log.d("RejectOther",""+rejectAppend);
                        try
                        {
                               rejectAppend=URLEncoder.encode(rejectAppend,"UTF-8");
                               Log.d("RejectOther","after encoding : "+rejectAppend);
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }                          
                        rejectBidOffer(vendorId, bidId, rejectAppend);
                        DialogHelper.dismissDialog(currentDialog);
                    }
                    else
                    {
                        reasonInput.setError(getActivity().getResources().getString(R.string.message_blank_reject_reason));
                    }
                }
            });
            currentDialog.show();
        }

        /**
         * Parses a year-month-day 24-hour timestamp and returns only the day-abbreviated
         * month-year date, dropping the time. Any failure, including a parse error that leaves
         * dtInput null, ends in the outer catch, and null is returned.
         */
        String formatDate(String date_time)
        {
        	String str_Date= null;
        	try {
                SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
                Date dtInput = null;
                try
                {
                    dtInput = sdfInput.parse(date_time);
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }

                SimpleDateFormat date_sdf = new SimpleDateFormat("dd-MMM-yyyy",Locale.getDefault());
                String strDate = date_sdf.format(dtInput);
                str_Date=strDate;
                
                Log.d("SHOW DATE", strDate);
            	
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
			return str_Date; 
        }

        /**
         * Builds a fresh BidOfferDao on every call and stores it in the fragment field, so later
         * deletes use the DAO from the latest query.
         */
        final Cursor getBidOffersCursor(int bidID)
        {
            bidOffersDbAdapter = new BidOfferDao(rmGlobalState.getDatabase());

            return bidOffersDbAdapter.getVendorsForBid(bidID);
        }

        /**
         * The ListView calls this while laying out. When the cursor has no rows it dismisses the
         * dialog and notifies the listener. It returns the cached count rather than the freshly
         * read one.
         */
        public final int getCount()
        {
            boDetailsCount = cursor.getCount();
            if (boDetailsCount == 0)
            {
                dismiss();
                notificationListener.onNotificationUpdated();
            }
            return count;
        }

        /**
         * Returns the position itself; rows read their data straight from the cursor in getView.
         */
        public final Object getItem(final int position)
        {
            return position;
        }

        /**
         * Reuses convertView when given. It moves the cursor to the row, reads the offer's columns
         * and fills the views. Listeners are set again on every bind so they capture this row's
         * vendorId.
         */
        public final View getView(final int position, View convertView,ViewGroup parent)
        {

            if (convertView == null)
            {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.listitem_bidvendoroffer, null );
            }
            if (cursor != null && cursor.getCount() > 0)
            {
            	
                cursor.moveToPosition(position);
                String vendorName = cursor.getString(cursor.getColumnIndex("vendor_name"));
                String vendorWebsite = cursor.getString(cursor.getColumnIndex("vendor_website"));
                String date_time = cursor.getString(cursor.getColumnIndex("create_date"));
                date_time = formatDate(date_time);
                float cost = cursor.getFloat(cursor.getColumnIndex("offered_cost"));
                float time = cursor.getFloat(cursor.getColumnIndex("offered_time"));
                vendorPicture = cursor.getBlob(cursor.getColumnIndex("vendor_picture"));
                int vendorId = cursor.getInt(cursor.getColumnIndex("vendor_id"));
                	
                TextView vendor_name = (TextView) convertView.findViewById(R.id.txtViewVendorName);
                TextView vendor_website = (TextView) convertView.findViewById(R.id.txtViewWebsiteName);
                TextView txt_time = (TextView) convertView.findViewById(R.id.txtViewTime);
                TextView txt_cost = (TextView) convertView.findViewById(R.id.txtViewCost);
                TextView txt_date_time=(TextView)convertView.findViewById(R.id.txtViewTime_Date);
                ImageView vendor_img = (ImageView) convertView.findViewById(R.id.imageViewVendor);

                vendor_name.setText(vendorName);
                vendor_website.setText(vendorWebsite);
                // The singular unit is used only for exactly 1.0, so 1.0 takes the hour string and
                // 2.5 the hours string.
                if(time==1.0)
                {
                    txt_time.setText(time+" "+getActivity().getResources().getString(R.string.bid_hour));
                }
                else
                {
                    txt_time.setText(time+" "+getActivity().getResources().getString(R.string.bid_hours));
                }
                // The currency symbol string comes first, then the cost with two decimals in the
                // default locale; for example 1250.5 gives "1250.50".
                txt_cost.setText(getActivity().getResources().getString(R.string.RupeeSymbolForUnicode)+String.format("%.02f",cost ));
                txt_date_time.setText(date_time);
                // The vendor picture is stored as a blob, and Glide loads those bytes into the
                // row's image.
                Glide.with(BidOffersDialogFragment.this).load(vendorPicture).into(vendor_img);
                Button acceptOffer = (Button) convertView.findViewById(R.id.button1_offertypeassign);
                Button rejectOffer = (Button) convertView.findViewById(R.id.btnReject);
                TextView logTextView = (TextView) convertView.findViewById(R.id.laytMsgsDetails);
  
                // Accept only opens BidOfferDetailsActivity with the vendor and bid ids as extras,
                // after the connectivity check. This dialog stays open.
                acceptOffer.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    	rmGlobalState.vibrate2();
                        rmGlobalState.playEnd(R.raw.linear);
                    	if( ConnectivityReceiver.waitForConnectivity() )
                    	{  
                    		Intent bdIntent = new Intent( getActivity(), BidOfferDetailsActivity.class );
                    		bdIntent.putExtra( "VENDOR_ID", vendorId );
                    		bdIntent.putExtra("BID_ID",bidId);
                    		
                    		Log.d("NotificationsAdapter","INSIDE ACCEPT BUTTON bid Id : "+bidId+"    vendor Id : "+vendorId);
                    		
                    		getActivity().startActivity(bdIntent);
                    	}
                    	else
                    	{
                    		UiMessages.showSnackbar(
                                    getActivity().findViewById(android.R.id.content),
                                    getActivity().getResources().getString(R.string.snackbar_network_notavailable) );
                    	}                              
                    }
                 });

                // A new listener per bind ties the reject flow to this row's vendor.
                rejectOffer.setOnClickListener(new RejectButtonListener(this, vendorId));
            }
            return convertView;
         }

        /**
         * The row id is the position, matching getItem.
         */
        public final long getItemId(final int position)
        {
            return position;
        }
    }
}
