/*
 * Lists active productions from the local database. Each row shows a model thumbnail, bid and
 * finishing types, acceptance time, latest status message and latest build status, plus buttons
 * that open the messages or order details screen. onCreateView takes the database from the global
 * state. onActivityCreated then opens a cursor of active productions and a cursor of open model
 * ids, and ProductionAdapter reads both by row position. The fragment owns these two cursors;
 * getView opens and closes its own status cursors for each row.
 */
package com.sylanex.android.pottery.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.ActiveProjectMessages;
import com.sylanex.android.pottery.activities.OrderDetailsActivity;
import com.sylanex.android.pottery.database.ProductionDao2;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ProductionListFragment extends Fragment {

    private SQLiteDatabase database;
    private View rootView;
    private RMGlobalState globalState;
    private ListView listView;
    private ProductionDao2 projectDao;
    /**
     * Row i of this cursor drives list row i, and its count is the adapter's count.
     */
    private Cursor productionCursor;
    /**
     * Read at the same position as productionCursor, so row i of the open model ids is taken to
     * belong to production i.
     */
    private Cursor modelCursor;
    ProductionAdapter adapter;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        projectDao = new ProductionDao2(database);
        // Any cursors left from an earlier call are closed before the fields are reassigned, so
        // each field holds at most one open cursor.
        PotteryUtil.closeCursor(modelCursor);
        modelCursor = projectDao.getOpenModelIds();
        PotteryUtil.closeCursor(productionCursor);
        productionCursor = projectDao.getActiveProductions();
        // The adapter is installed only when there is at least one active production. Otherwise
        // the empty-state text is shown and the list gets no adapter.
        if (productionCursor != null && productionCursor.getCount() > 0) {
            adapter = new ProductionAdapter();
            listView.setAdapter(adapter);
        }else{
            TextView emptyView = (TextView) rootView.findViewById(R.id.active_no_projects_textview);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_project_list, container, false);
        globalState = RMGlobalState.getInstance();
        database = globalState.getDatabase();
        listView = (ListView) rootView.findViewById(R.id.active_projects_list_view);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the two long-lived cursors. The per-row status cursors are already closed
        // inside getView.
        PotteryUtil.closeCursor(productionCursor);
        PotteryUtil.closeCursor(modelCursor);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @SuppressLint("SimpleDateFormat")
    class ProductionAdapter extends BaseAdapter{

        private Date acceptanceDate;
        /**
         * Kept as a field so that the id read from productionCursor in the first block of getView
         * is available to the status queries in the second block.
         */
        private int productionId;

        @Override
        public int getCount() {
            // Assumes productionCursor is non-null, which holds because the adapter is only
            // created when that cursor has rows.
            return productionCursor.getCount();
        }

        @Override
        public Object getItem(int i) {
            // No item objects or ids are exposed; rows are resolved from the cursors by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup viewGroup) {
            // There is no view holder, so every call looks up the child views again. A recycled
            // view keeps its old text unless a branch below overwrites it.
            if(view == null){
                view = getActivity().getLayoutInflater().inflate(R.layout.active_project_view, viewGroup, false);
            }

            final ImageView modelImg = (ImageView) view.findViewById(R.id.modelquote_image);
            Button messagesButton = (Button) view.findViewById(R.id.message_checked_stage_btn);
            Button detailsButton = (Button) view.findViewById(R.id.details_btn);
            // The row position is stored in each button's tag. The click handler, which runs
            // later, can then move productionCursor back to this row after it has moved for other
            // rows.
            detailsButton.setTag(position);
            messagesButton.setTag(position);
            TextView bidTypeText = (TextView) view.findViewById(R.id.project_bid_typeval);
            TextView statusMessageText = (TextView) view.findViewById(R.id.project_stat_messageval);
            TextView buildStatusText = (TextView) view.findViewById(R.id.project_build_statusval);
            TextView acceptanceDateText = (TextView) view.findViewById(R.id.project_date_collected_value);
            TextView finishingType = (TextView) view.findViewById(R.id.project_finishing_typeval);

            try{
                if(productionCursor != null && !productionCursor.isClosed() && productionCursor.getCount() > 0){
                    // The cursor is shared by all rows, so it is repositioned on every call before
                    // any column is read.
                    productionCursor.moveToPosition(position);
                    String bidType = productionCursor.getString(productionCursor.getColumnIndex("bid_type"));
                    productionId = productionCursor.getInt(productionCursor.getColumnIndex("production_id"));
                    String strAcceptanceDate = productionCursor.getString(productionCursor.getColumnIndex("acceptance_date"));
                    String strFinishingType = productionCursor.getString(productionCursor.getColumnIndex("finishing_type"));
                    try {
                        // Stored text is parsed with the yyyy-MM-dd HH:mm:ss pattern and shown as
                        // an abbreviated month, day and year, then "at" and a 12-hour time. If
                        // parsing fails, the date text is left as it was and the other fields are
                        // still set.
                        acceptanceDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(strAcceptanceDate);
                        SimpleDateFormat df = new SimpleDateFormat("MMM-dd-yyyy", Locale.getDefault());
                        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                        acceptanceDateText.setText(df.format(acceptanceDate) + " at " + timeFormat.format(acceptanceDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    bidTypeText.setText(bidType);
                    finishingType.setText(strFinishingType);

                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                if(modelCursor != null && modelCursor.getCount() > 0){
                    modelCursor.moveToPosition(position);
                    int modelId = modelCursor.getInt(modelCursor.getColumnIndex("model_id"));
                    // The thumbnail is a file in app-private storage named by
                    // PotteryUtil.buildModelFileName for this model id. Glide.with(this fragment)
                    // ties the load to the fragment's lifecycle.
                    String modelLocation = getActivity().getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 4);
                    Log.d("GalleryAdapter","" + modelLocation);
                    File modelFile = new File(modelLocation);
                    Glide.with(ProductionListFragment.this).load(modelFile).into(modelImg);
                }

                // Each status query opens its own cursor, reads only the first row, and closes it
                // right away. An empty result sets blank text so a recycled row does not keep
                // another production's status.
                Cursor latestStatusCursor = projectDao.getLatestStatusMessage(productionId);
                if(latestStatusCursor != null && latestStatusCursor.getCount() > 0){
                    latestStatusCursor.moveToFirst();
                    statusMessageText.setText(latestStatusCursor.getString(latestStatusCursor.getColumnIndex("status_message")));
                }else{
                    statusMessageText.setText("");
                }
                PotteryUtil.closeCursor(latestStatusCursor);

                Cursor buildStatusCursor = projectDao.getLatestBuildStatus(productionId);
                if(buildStatusCursor != null && buildStatusCursor.getCount() > 0){
                    buildStatusCursor.moveToFirst();
                    buildStatusText.setText(buildStatusCursor.getString(buildStatusCursor.getColumnIndex("build_status")));
                }else{
                    buildStatusText.setText("");
                }
                PotteryUtil.closeCursor(buildStatusCursor);

                // Listeners are set again on every bind. Each reads the position from its tag at
                // click time and passes that row's production_id to the next activity under the
                // "productionId" extra.
                messagesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        globalState.vibrate2();
                        globalState.playEnd(R.raw.end);
                        int position = (int) view.getTag();
                        productionCursor.moveToPosition(position);
                        int statusCode = productionCursor.getInt(productionCursor.getColumnIndex("status_code"));
                        int productionId = productionCursor.getInt(productionCursor.getColumnIndex("production_id"));
                        Intent intent = new Intent(getActivity(), ActiveProjectMessages.class);
                        intent.putExtra("productionId",productionId);
                        startActivity(intent);
                    }
                });
                detailsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        globalState.vibrate2();
                        globalState.playEnd(R.raw.end);
                        int position = (int) view.getTag();
                        productionCursor.moveToPosition(position);
                        int productionId = productionCursor.getInt(productionCursor.getColumnIndex("production_id"));
                        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                        intent.putExtra("productionId",productionId);
                        startActivity(intent);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

            return view;
        }
    }
}
