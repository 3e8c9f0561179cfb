/*
 * Shows the user's open bid requests, each with the vendor offers it has received, built from the
 * local SQLite database on a background task. onActivityCreated starts BidLoadTask, and its
 * doInBackground calls loadBids. loadBids reads the request rows into parallel arrays, then
 * queries offer and vendor columns for each bid id and assembles PotteryItem objects that carry
 * PotteryThumbnail lists. onPostExecute attaches the adapter or shows the empty-state views. The
 * delete listeners in this package index the shared bidIds field by list position, and removeBid
 * drops a row and reloads everything.
 */
package com.sylanex.android.pottery.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.activities.LoginActivity;
import com.sylanex.android.pottery.activities.PersonalGalleryActivity;
import com.sylanex.android.pottery.adapters.BidOfferAdapter;
import com.sylanex.android.pottery.database.BidOfferDao;
import com.sylanex.android.pottery.database.BidRequestDao;
import com.sylanex.android.pottery.database.VendorInfoTable;
import com.sylanex.android.pottery.pojo.PotteryItem;
import com.sylanex.android.pottery.pojo.PotteryThumbnail;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BidListFragment extends Fragment implements OnClickListener{
	
	private VendorInfoTable vendorDao;
	private BidOfferDao bidItemDao;
	/**
	 * Holds the last loaded list. It is null after removeBid until the reload finishes, and it
	 * stays null when loadBids throws.
	 */
	private ArrayList<PotteryItem> bids;
	ListView bidList;
	private com.sylanex.android.pottery.adapters.BidOfferAdapter adapter;
	private View rootView;
	/**
	 * Each loadBids run appends to this list one copy of every request, built without its vendor
	 * offers.
	 */
	private ArrayList<PotteryItem> bidCache = new ArrayList<>();
	private Button galleryButton;
	Resources resources;
	RMGlobalState globalState;
	/**
	 * Holds the bid ids in cursor row order, so list position i matches bidIds[i].
	 * DeleteConfirmClickListener and DeleteBidTask find the bid to delete by indexing this array
	 * with the long-pressed position.
	 */
	int[] bidIds;
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cached because BidLoadTask.onPreExecute and the delete classes read strings through this
		// field.
		resources = getActivity().getResources();
		
		globalState = RMGlobalState.getInstance();
		// Both DAOs, and those built later in loadBids, share the single database held by global
		// state.
		final SQLiteDatabase db = globalState.getDatabase();
		bidItemDao = new BidOfferDao(db);
		vendorDao = new VendorInfoTable(db);
		
		rootView = inflater.inflate(R.layout.fragment_bids_list, container, false);
		
		
		bidList = (ListView) rootView.findViewById(R.id.bid_list);
		// A long press starts the delete chain: BidLongClickListener, then DeleteClickListener,
		// then DeleteConfirmClickListener, then DeleteBidTask.
		bidList.setOnItemLongClickListener(new BidLongClickListener(this));	
		
		galleryButton = (Button)rootView.findViewById(R.id.gallery_btn);
		galleryButton.setOnClickListener(this);
		
		return rootView;
	}
	
	/**
	 * DeleteBidTask calls this only after the server confirms a delete. The row view goes at once,
	 * and the reload rebuilds bids and bidIds from the database, so positions line up again with
	 * the remaining rows.
	 */
	void removeBid(AdapterView<?> parent, View view) {
		parent.removeViewInLayout(view);
		bids = null;
		new BidLoadTask(getActivity()).execute();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Loading starts once the activity exists, because the task calls getActivity() and looks
		// up the content view.
		BidLoadTask task = new BidLoadTask(getActivity());
		task.execute();
		
	}

	/**
	 * Runs on the background thread. If getOpenedByUid returns 3 rows, every per-request array has
	 * length 3, and index c means the same row in all of them. Any exception leaves ret null, and
	 * the caller treats that as having no bids.
	 */
	private ArrayList<PotteryItem> loadBids() {
		
		ArrayList<PotteryItem> ret = null;
		BidRequestDao bidRequestDao = new BidRequestDao(globalState.getDatabase());
		try{
			// The same getSelectedModelId value is sent as userId in the delete URL built by
			// DeleteConfirmClickListener.
			Cursor cursor = bidRequestDao.getOpenedByUid(globalState.getSelectedModelId());	
			// Each reader calls moveToFirst itself, so they can read the one cursor in any order
			// before it is closed.
			bidIds = readBidIds(cursor);
			String[] bidTypes = readBidTypes(cursor);
			String[] modelNames = readModelNames(cursor);
			Bitmap[] modelImages = readModelImages(cursor);
			String[] createDates = readCreateDates(cursor);
			String[] materials = readMaterials(cursor);
			String[] finishingTypes = readFinishingTypes(cursor);
			float[] sizes = readSizes(cursor);
			cursor.close();
			
			Cursor cur;
			
			String[] vendorNames;
			String[] vendorWebsites;
			String[] messages;
			float[] offeredCosts;
			int[] offeredTimes;
			String[] modifiedDates;
			
			float[] ratings;
			Bitmap[] pictures;
			int[] vendorIds;
			String[] statuses;
			ArrayList<Integer> counts = new ArrayList<>();
			
			// number of offers for each bid
			for(int c = 0; c < bidIds.length; c++){
				// The number of offer rows for each bid is stored later as the item's version.
				Cursor bidCursor = bidItemDao.getBidById(bidIds[c]);
				int count = bidCursor.getCount();
				bidCursor.close();
				counts.add(count);
			}
			
			int[] countArray = toIntArray(counts);
			
			ArrayList<PotteryItem> pottery2 = new ArrayList<>();
			
			// Each offer column comes from its own query. Index g must mean the same offer in
			// every array, and the inner loop runs to vendorNames.length, so a shorter column
			// array throws and the whole load returns null.
			for (int c = 0; c < bidIds.length; c++) {
				cur = vendorDao.getVendorBidField("vendor_name", bidIds[c]);
				vendorNames = readVendorNames(cur);
				cur.close();
				cur = vendorDao.getVendorBidField("vendor_website", bidIds[c]);
				vendorWebsites = readVendorWebsites(cur);
				cur.close();
				
				cur = bidItemDao.queryColumnsForBid("message", bidIds[c]);
				messages = readMessages(cur);
				cur.close();
				cur = bidItemDao.queryColumnsForBid("offered_cost", bidIds[c]);
				offeredCosts = readOfferedCosts(cur);
				cur.close();
				cur = bidItemDao.queryColumnsForBid("offered_time", bidIds[c]);
				offeredTimes = readOfferedTimes(cur);
				cur.close();
				cur = bidItemDao.queryColumnsForBid("modified_date", bidIds[c]);
				modifiedDates = readModifiedDates(cur);
				cur.close();
				
				cur = vendorDao.getVendorBidField("vendor_rating", bidIds[c]);
				ratings = readVendorRatings(cur);
				cur.close();
				cur = vendorDao.getVendorBidField("vendor_picture", bidIds[c]);
				pictures = readVendorPictures(cur);
				cur.close();
				cur = bidItemDao.queryColumnsForBid("vendor_id", bidIds[c]);
				vendorIds = readVendorIds(cur);
				cur.close();
				cur = bidItemDao.queryColumnsForBid("status", bidIds[c]);
				statuses = readStatuses(cur);
				cur.close();
				
				// "pot" gets the vendor offers, "pottery" is cached without them
				PotteryItem pot = new PotteryItem();
				PotteryItem pottery = new PotteryItem();
				
				pot.setName(bidTypes[c]);
				pottery.setName(bidTypes[c]);
				
				pot.setDescription(createDates[c]);
				pottery.setDescription(createDates[c]);

				// PotteryItem fields are reused here: width carries the bid id, version the offer
				// count, glaze the finishing type, weight the size and description the formatted
				// create date.
				pot.setWidth(bidIds[c]);
				pottery.setWidth(bidIds[c]);
				pot.setVersion(countArray[c]);
				pottery.setVersion(countArray[c]);
				pot.setMaterial(materials[c]);
				pottery.setMaterial(materials[c]);
				pot.setGlaze(finishingTypes[c]);
				pottery.setGlaze(finishingTypes[c]);
				pot.setWeight(sizes[c]);
				pottery.setWeight(sizes[c]);
				pot.logAccess(modelNames[c]);
				pottery.logAccess(modelNames[c]);
				pot.setPreview(modelImages[c]);
				pottery.setPreview(modelImages[c]);
				
				ArrayList<PotteryThumbnail> resume = new ArrayList<>();
				// Each thumbnail maps one offer: the title is the vendor name, path the modified
				// date, count the offered time, rating the offered cost, weight the vendor rating,
				// size the vendor id and category the status.
				for (int g = 0; g < vendorNames.length; g++) {
					PotteryThumbnail r = new PotteryThumbnail();
					r.setTitle(vendorNames[g]);
					r.setSubtitle(vendorWebsites[g]);
					r.setPath(modifiedDates[g]);
					r.setCount(offeredTimes[g]);
					r.setRating(offeredCosts[g]);
					
					r.trackEvent(messages[g]);
					
					r.setWeight(ratings[g]);
					// A missing or undecodable picture leaves the thumbnail's image unset.
					if (pictures[g] != null)
						r.setImage(pictures[g]);
					r.setSize(vendorIds[g]);
					r.setCategory(statuses[g]);
					resume.add(r);
				}
				pot.setThumbnails(resume);
				pottery2.add(pot);
				bidCache.add(pottery);
			}
			// ret is set only after every bid has been built, so a failure part way through
			// returns null rather than a partial list.
			ret = pottery2;
			Log.d("GroupsList Object", "" + pottery2.toString());
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Unboxes in order. An empty list gives an empty array, and a null element throws
	 * NullPointerException.
	 */
	public static int[] toIntArray(ArrayList<Integer> integerList) {
        int[] intArray = new int[integerList.size()];
        
		for (int i = 0; i < intArray.length; i++) {
            intArray[i] = integerList.get(i);
        }
        
		return intArray;
    }
	
	/**
	 * Returns null on any exception. loadBids then fails on bidIds.length and returns null.
	 */
	private int[] readBidIds(Cursor cursor) {
		
		int[] rslt = null;
		
		try {
			// The readers share one pattern: the array is sized to getCount, the cursor is rewound
			// and then advanced once per row. An empty cursor gives a zero-length array.
			rslt = new int[cursor.getCount()];

			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				rslt[i] = cursor.getInt(cursor
						.getColumnIndex("bid_id"));
				cursor.moveToNext();
			}
		} catch(Exception e) {
			e.printStackTrace();
			rslt = null;
		}
		
		return rslt;
	}
	
	private String[] readBidTypes(Cursor cursor) {
		String[] rslt = new String[cursor.getCount()];
	
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			rslt[i] = cursor.getString(cursor
					.getColumnIndex("bid_type"));
			cursor.moveToNext();
		}
		
		return rslt;
	}
	
	 /**
	  * Text in the form yyyy-MM-dd HH:mm:ss becomes the date (dd-MMM-yyyy) followed by the time
	  * (hh:mm a). Text in the fallback form MM/dd/yyyy HH:mm:ss becomes the time followed by the
	  * date. When both parses fail, date stays null, the format call throws, and the exception
	  * reaches loadBids.
	  */
	 private String[] readCreateDates(Cursor cursor) {
	        String[] rslt = new String[cursor.getCount()];
	        cursor.moveToFirst();
	        for (int i = 0; i < cursor.getCount(); i++) {
	            String date_time = cursor.getString(cursor.getColumnIndex("create_date"));
	            Date date = null;
	            try {
	                // The default locale decides the month abbreviation and the AM/PM marker in
	                // the output.
	                SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	                date = parseFormat.parse(date_time);
	                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
	                SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a", Locale.getDefault());
	                String currentDate = dateFormatter.format(date) + ",  " + timeFormatter.format(date);
	                rslt[i] = currentDate;
	                Log.d("SHOW DATE", rslt[i]);
	            } catch (ParseException e1) {
	                try {
	                    SimpleDateFormat parseFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
	                    date = parseFormat.parse(date_time);
	                }
	                catch (ParseException e) {
	                    e.printStackTrace();
	                }
	                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
	                SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a", Locale.getDefault());
	                String currentDate = dateFormatter.format(date);
	                String currentTime = timeFormatter.format(date);
	                String currentDateTime = currentTime + ",  " + currentDate;
	                rslt[i] = currentDateTime;
	            }
	            cursor.moveToNext();
	        }
	        return rslt;
	    }
	
	private float[] readSizes(Cursor cursor) {
		float[] rslt = new float[cursor.getCount()];
	
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			rslt[i] = cursor.getFloat(cursor
					.getColumnIndex("size"));
			cursor.moveToNext();
		}
		
		return rslt;
	}
	
	private int[] readVendorIds(Cursor cursor){
		
		int[] rslt = new int[cursor.getCount()];
		
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			rslt[i] = cursor.getInt(cursor.getColumnIndex("vendor_id"));
			cursor.moveToNext();
		}
		
		return rslt;
	}
	
	private String[] readStatuses(Cursor cursor){
		
		try {
			String[] rslt = new String[cursor.getCount()];
		
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				rslt[i] = cursor.getString(cursor.getColumnIndex("status"));
				cursor.moveToNext();
			}
		
			return rslt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	private float[] readVendorRatings(Cursor cursor){
		
		try {
			float[] rslt = new float[cursor.getCount()];
		
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				rslt[i] = cursor.getFloat(cursor.getColumnIndex("vendor_rating"));
				cursor.moveToNext();
			}
		
			return rslt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	private float[] readOfferedCosts(Cursor cursor){
		
		float[] rslt = new float[cursor.getCount()];
		
		cursor.moveToFirst();
		for(int i=0; i<cursor.getCount(); i++){
			rslt[i] = cursor.getFloat(cursor.getColumnIndex("offered_cost"));
			cursor.moveToNext();
		}
		
		return rslt;
	}
	
	private int[] readOfferedTimes(Cursor cursor){
		
		try {
			int[] rslt = new int[cursor.getCount()];
			
			cursor.moveToFirst();
			for(int i=0; i<cursor.getCount(); i++){
				rslt[i] = cursor.getInt(cursor.getColumnIndex("offered_time"));
				cursor.moveToNext();
			}
			
			return rslt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Gives only the date part, as dd-MMM-yyyy. A row that does not parse gets a null entry, and
	 * the rows after it are still read.
	 */
	private String[] readModifiedDates(Cursor cursor){
		
		try {
			String[] rslt = new String[cursor.getCount()];;
			Date date = null;
			String date_time;
			
			cursor.moveToFirst();
			for(int i=0; i<cursor.getCount(); i++){
				date_time = cursor.getString(cursor.getColumnIndex("modified_date"));
				String modDate = null;
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					date = format.parse(date_time);
					SimpleDateFormat formatterOr = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
					modDate = formatterOr.format(date);
					Log.d("SHOW DATE", modDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				rslt[i] = modDate;
				cursor.moveToNext();
			}
			
			return rslt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	private String[] readVendorNames(Cursor cursor) {
		String[] rslt = new String[cursor.getCount()];
	
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			rslt[i] = cursor.getString(cursor
					.getColumnIndex("vendor_name"));
			cursor.moveToNext();
		}
		
		return rslt;
	}
	
	private String[] readVendorWebsites(Cursor cursor){
		
		try {
			String[] rslt = new String[cursor.getCount()];
		
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				rslt[i] = cursor.getString(cursor.getColumnIndex("vendor_website"));
				cursor.moveToNext();
			}
		
			return rslt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Decodes each stored blob with BitmapFactory. A null blob gives a null entry, and so do bytes
	 * that BitmapFactory cannot decode.
	 */
	private Bitmap[] readVendorPictures(Cursor cursor) {

		try {
			Bitmap[] rslt = new Bitmap[cursor.getCount()];
			Log.i("getImages", " " + cursor.getCount());
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				byte[] imgBytes = cursor
						.getBlob(cursor
								.getColumnIndex("vendor_picture"));
				if (imgBytes != null) {
					ByteArrayInputStream imageStream = new ByteArrayInputStream(
							imgBytes);
					Bitmap b = BitmapFactory.decodeStream(imageStream);
					rslt[i] = b;
				} else {
					rslt[i] = null;
				}
				cursor.moveToNext();
			}
			return rslt;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Loads each model preview from the app's files directory, using the name
	 * PotteryUtil.buildModelFileName gives for the model id. A missing file gives a null bitmap.
	 * Any exception sends the user home and returns null.
	 */
	private Bitmap[] readModelImages(Cursor cursor) {

        try {
            Bitmap[] rslt = new Bitmap[cursor.getCount()];
            cursor.moveToFirst();
            for(int i = 0; i < cursor.getCount(); i++) {
                int id = cursor.getInt(cursor.getColumnIndex("model_id"));
                String imageFile =  getActivity().getFilesDir() + File.separator + PotteryUtil.buildModelFileName(id, 4);
                Log.d("GalleryAdapter", "" + imageFile);
                Bitmap b = BitmapFactory.decodeFile(imageFile);
                Log.i("BITMAP RESULT", "getImages Result" + b);
                rslt[i] = b;
                cursor.moveToNext();
            }
            return rslt;

        } catch (Exception e) {
            e.printStackTrace();
            returnToHome();
        }

        return null;
    }
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above HomeActivity, and the "no_dialog"
	 * extra is set to true. The current activity is then finished.
	 */
	private void returnToHome() {
		try {
			Intent home = new Intent(getActivity(), HomeActivity.class);
			home.addCategory(Intent.CATEGORY_HOME);
			home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			home.putExtra("no_dialog", true);
			startActivity(home);
			getActivity().finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private String[] readModelNames(Cursor cursor) {
		
		try {
			String[] rslt = new String[cursor.getCount()];
		
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				rslt[i] = cursor
						.getString(cursor
								.getColumnIndex("model_name"));
				cursor.moveToNext();
			}
		
			return rslt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private String[] readMaterials(Cursor cursor) {
		String[] rslt = new String[cursor.getCount()];
	
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			String mat = cursor.getString(cursor.getColumnIndex("material"));
			// show the full name of the sandstone material
			if(org.apache.commons.lang3.StringUtils.isNotEmpty(mat) && mat.equalsIgnoreCase("Sandstone"))
				mat = "Full-Color Sandstone";
				
			// A null or empty material skips the Sandstone check and is stored as it is.
			rslt[i] = mat;
			cursor.moveToNext();
		}
		
		return rslt;
	}

	private String[] readMessages(Cursor cursor) {
		
		try {
			String[] rslt = new String[cursor.getCount()];
		
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				rslt[i] = cursor.getString(cursor.getColumnIndex("message"));
				cursor.moveToNext();
			}
		
			return rslt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	private String[] readFinishingTypes(Cursor cursor) {
		String[] rslt = new String[cursor.getCount()];
	
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			rslt[i] = cursor
					.getString(cursor
							.getColumnIndex("finishing_type"));
			cursor.moveToNext();
		}
		
		return rslt;
	}
	
	/**
	 * As an inner class, the task writes the fragment's bids and adapter fields directly. Its
	 * constructor ignores the context it is given.
	 */
	class BidLoadTask extends AsyncTask<Void, Void, Void> {
	    private Dialog progressDialog;
	    public BidLoadTask(Context ctx) {}
	    @Override
		protected Void doInBackground( final Void ... args ) {
		    bids = loadBids();
		    if (bids != null){
		    	// The adapter is built on the background thread and attached to the list only in
		    	// onPostExecute.
		    	adapter = new BidOfferAdapter
		    			(bids, getActivity(), bidList, getActivity().findViewById(android.R.id.content));
		    }
		    return null;
		}
	    
	    @Override
		protected void onPostExecute( final Void unused ){
	    	
	    	super.onPostExecute(unused);
	    	try {
	    		// When loadBids failed, adapter may be null or may be the one from the previous
	    		// load.
	    		bidList.setAdapter(adapter);
	    		// After the last bid is deleted, the reload yields an empty list, and the
	    		// no-results text and gallery button appear.
	    		if(bids == null || bids.size() == 0){
	    			
 	    			TextView no_results = (TextView) rootView.findViewById(R.id.no_results);
	    			no_results.setVisibility(View.VISIBLE);
	    			galleryButton.setVisibility(View.VISIBLE);
	    		}
	    		DialogHelper.dismissDialog(progressDialog);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    	
	    }
	    
	    @Override
	    protected void onPreExecute() {
	    	super.onPreExecute();
	    	progressDialog = DialogHelper.showProgressDialog(getActivity(), resources.getString(R.string.loading));
	    }
	    
	}
	
	/**
	 * The dialog cannot be cancelled, so only its two buttons close it. The login button casts the
	 * host to HomeActivity and switches to the login screen.
	 */
	public void showLoginRequiredDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View vw = inflater.inflate(R.layout.dialog, null);
		builder.setView(vw);
			
		final Dialog alertDialog = builder.create(); 
		alertDialog.setCancelable(false);
		// The window animation is set on the attributes before show so that it applies when the
		// dialog appears.
		WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
		wmlp.windowAnimations = R.style.DialogAnimation;
		alertDialog.show();
		
		TextView upload_status_txtv = (TextView)vw.findViewById(R.id.txtMessage);
		upload_status_txtv.setText(R.string.login_required);
		
		Button login_btn = (Button) vw.findViewById(R.id.btnAction);
		login_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				globalState.vibrate2();
				globalState.playStart(R.raw.button_click);
				
				alertDialog.dismiss();
				((HomeActivity) getActivity()).showFragment(new LoginActivity());
			}
		});
		
		Button okay_btn = (Button) vw.findViewById(R.id.btnClose);
		okay_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				globalState.vibrate2();
				globalState.playStart(R.raw.button_click);
				
				alertDialog.dismiss();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.gallery_btn) {
			// The gallery opens only when globalState reports a social network; otherwise the
			// login prompt is shown.
			if(globalState.hasSocialNetwork()){
				((HomeActivity) getActivity()).showGalleryFragment(new PersonalGalleryActivity(), 2);
			}else{
				showLoginRequiredDialog();
			}
		}
		
	}
}
