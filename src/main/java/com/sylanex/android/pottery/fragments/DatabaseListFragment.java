/*
 * Lists production summaries from the local database through OrderHistoryAdapter, or shows a
 * no-projects message when there are none. onCreateView inflates the layout and captures the
 * global state, the list view and the selected model id. onActivityCreated, which the fragment
 * lifecycle runs after onCreateView, then queries the database and fills the list from those
 * fields.
 */
package com.sylanex.android.pottery.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.adapters.OrderHistoryAdapter;
import com.sylanex.android.pottery.database.ProductionDao2;

public class DatabaseListFragment extends Fragment {

    private View rootView;
    private RMGlobalState rmGlobalState;
    private ListView listView;
    private String clayId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ProductionDao2 activeProjectsDao = new ProductionDao2(rmGlobalState.getDatabase());
        Cursor productionSummaryCursor = activeProjectsDao.getProductionSummaries();
        // A null or empty cursor is closed here because no adapter will take it. A cursor with
        // rows is handed to OrderHistoryAdapter and left open for it.
        if (productionSummaryCursor == null || productionSummaryCursor.getCount() == 0) {
            if (productionSummaryCursor != null) {
                productionSummaryCursor.close();
            }
            TextView emptyView = (TextView) rootView.findViewById(R.id.db_projects_no_projects_textview);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            OrderHistoryAdapter adapter = new OrderHistoryAdapter(getActivity(), clayId, rmGlobalState, productionSummaryCursor, getActivity().findViewById(android.R.id.content));
            listView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dbproject_list, container, false);
        rmGlobalState = RMGlobalState.getInstance();
        listView = (ListView) rootView.findViewById(R.id.db_projects_list_view);
        // Read once when the view is created, so a later change to the selected model is not seen
        // until the view is rebuilt.
        clayId = rmGlobalState.getSelectedModelId();
        return rootView;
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

}
