/*
 * Shows a grid of community model thumbnails fetched from the server and lets a tap open a
 * single-model screen. newInstance stores the gallery type in the arguments and onCreate reads it
 * back. onCreateView sets the column count, styles the two tabs from that type, and starts
 * LoadModelsTask when connected. The task fills modelList off the main thread and, on success,
 * installs ModelGridAdapter, which renders cells and pads the grid. onItemClick reads the same
 * modelList and ignores padding cells.
 */
package com.sylanex.android.pottery.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.sylanex.common.bo.Model;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.CGSoloModelViewActivity;
import com.sylanex.android.pottery.activities.CommunityGalleryActivity;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.UiMessages;

import java.lang.reflect.Type;
import java.util.List;

public class CommunityGalleryFragment extends Fragment implements AdapterView.OnItemClickListener {

    private RMGlobalState globalState;
    private GridView imageGrid;
    /**
     * Filled by LoadModelsTask.doInBackground. ModelGridAdapter and onItemClick read it only once
     * an adapter exists, and an adapter is only created when the fetch returned a non-null list.
     */
    private List<Model> modelList;
    /**
     * "MODELS_POTTERY", compared case-insensitively, selects the web models endpoint and the first
     * tab. Any other non-blank value selects the 3D paint endpoint and the second tab.
     */
    private String galleryType;

    public static CommunityGalleryFragment newInstance(String galleryType) {
        CommunityGalleryFragment fragment = new CommunityGalleryFragment();
        Bundle args = new Bundle();
        args.putString("GALLERY", galleryType);
        fragment.setArguments(args);
        return fragment;
    }

    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null);
        // Replaces main_content, not the content_frame used by the menu fragments. The back stack
        // entry lets back return to this grid.
        transaction.replace(R.id.main_content, fragment);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            galleryType = bundle.getString("GALLERY", null);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_community_gallery_mine, container, false);
        imageGrid = (GridView) rootView.findViewById(R.id.user_community_grid_view);
        // These column counts match the multiples used by ModelGridAdapter.getCount (4 in
        // landscape, 3 in portrait), so the padding fills whole rows. Any other orientation keeps
        // the layout's own column count.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imageGrid.setNumColumns(4);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            imageGrid.setNumColumns(3);
        }

        globalState = RMGlobalState.getInstance();
        // Without a connection no task runs and no item listener is set, so the grid stays empty
        // and taps do nothing.
        if(ConnectivityReceiver.isConnected){
            new LoadModelsTask().execute();
            imageGrid.setOnItemClickListener(this);
        }else{
            UiMessages.showSnackbar(getActivity().findViewById(android.R.id.content),getResources().getString(R.string.no_internet_connection));
        }

        LinearLayout button3d = (LinearLayout) rootView.findViewById(R.id.modes_3d_button);
        SharedPreferences preferences = getActivity().getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
        // The default of 0 keeps the 3D button hidden until the preference has been stored as
        // exactly 1.
        int models3dEnabled = preferences.getInt(RMGlobalState.models3dEnabledKey, 0);
        if(models3dEnabled == 1){
            button3d.setVisibility(View.VISIBLE);
        }else{
            button3d.setVisibility(View.GONE);
        }

        LinearLayout button1 = (LinearLayout) rootView.findViewById(R.id.tab_1_button);
        LinearLayout button2 = (LinearLayout) rootView.findViewById(R.id.tab_2_button);
        TextView title1 = (TextView) rootView.findViewById(R.id.my_models_title);
        TextView title2 = (TextView) rootView.findViewById(R.id.my_models_title2);
        // Highlights the tab matching the current type and gives a listener only to the other tab,
        // which moves the shared pager: to page 2 from the pottery view, to page 0 otherwise.
        // Tapping the already-selected tab does nothing.
        if(galleryType.equalsIgnoreCase("MODELS_POTTERY")){
            button1.setBackground(getActivity().getResources().getDrawable(R.drawable.tab_border_selected));
            button2.setBackground(getActivity().getResources().getDrawable(R.drawable.tab_border_unselected));
            title1.setTextColor(getActivity().getResources().getColor(R.color.colorWhiteText));
            title2.setTextColor(getActivity().getResources().getColor(R.color.colorTextView));
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommunityGalleryActivity.galleryPager.setCurrentItem(2);
                }
            });
        }else{
            button2.setBackground(getActivity().getResources().getDrawable(R.drawable.tab_border_selected));
            button1.setBackground(getActivity().getResources().getDrawable(R.drawable.tab_border_unselected));
            title2.setTextColor(getActivity().getResources().getColor(R.color.colorWhiteText));
            title1.setTextColor(getActivity().getResources().getColor(R.color.colorTextView));
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommunityGalleryActivity.galleryPager.setCurrentItem(0);
                }
            });
        }

        return rootView;

    }


    class ModelGridAdapter extends BaseAdapter {

        /**
         * One holder field is reassigned on every getView call. The holder stored in each view's
         * tag is what stays tied to that recycled view.
         */
        private GridViewHolder holder;

        // Pads the cell count to fill whole grid rows, with a minimum number of cells
        @Override
        public int getCount() {
            // Example, portrait: 5 models give the minimum 12, already a multiple of 3, so 12 is
            // returned. 13 models become 14, then 15. Landscape: 9 models become 10, 11, then 12.
            // Two increments always reach a multiple of 3, and three always reach a multiple of 4.
            int count = modelList.size();
            int orientation = getActivity().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                int modCount = 12;
                if(count >= 12){
                    modCount = count;
                }
                if(modCount % 3 != 0){
                    modCount++;
                }
                if(modCount % 3 != 0){
                    modCount++;
                }
                return modCount;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int modCount = 8;
                if(count >= 8){
                    modCount = count;
                }
                if(modCount % 4 != 0){
                    modCount++;
                }
                if(modCount % 4 != 0){
                    modCount++;
                }
                if(modCount % 4 != 0){
                    modCount++;
                }
                return modCount;
            }
            return count;

        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not a Model; code that needs the model indexes
            // modelList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {


            // Inflates only when no recycled view is offered; a recycled view already carries its
            // holder in the tag.
            if(view == null){
                view = getActivity().getLayoutInflater().inflate(R.layout.model_view_community, viewGroup, false);
                holder = new GridViewHolder(view);
                view.setTag(holder);
            }else {

                holder = (GridViewHolder) view.getTag();
            }

            // Positions at or past modelList.size() are padding cells added by getCount. Clearing
            // the bitmap stops a recycled view from showing an earlier model's thumbnail.
            if(position < modelList.size()){
                try {
                    Model model = modelList.get(position);
                    // The thumbnail URL joins the image loader base with the model's user and
                    // model ids. Glide shows the placeholder while loading and the error drawable
                    // if the load fails.
                    String url = globalState.getImageLoaderUrl() + "/getImg?userId=" + model.getUserId() + "&&modelId=" + model.getModelId() + "&&from=web";
                    Glide.with(getActivity())
                            .load(url)
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.error)
                            .into(holder.thumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else{
                holder.thumbnail.setImageBitmap(null);
            }
            return view;
        }


    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Padding cells from getCount fall outside modelList and are ignored.
        if (position < modelList.size()) {

            try {
                Model model = modelList.get(position);
                globalState.vibrate2();
                globalState.playSwipe(R.raw.swipe);
                loadFragment(new CGSoloModelViewActivity());
                // commit inside loadFragment only schedules the replace. So the MODEL extra
                // written here onto the host activity's intent is already present when the
                // replacement actually runs.
                getActivity().getIntent().putExtra("MODEL", model);
            } catch (Exception e) {
                e.printStackTrace();
                UiMessages.showSnackbar(getView(),getResources().getString(R.string.something_went_wrong_remote));
            }
        }
    }

    /**
     * Runs in three steps. onPreExecute shows a progress dialog on the main thread, and
     * doInBackground fetches and parses the list. onPostExecute then dismisses the dialog and
     * either installs the adapter or reports failure.
     */
    private class LoadModelsTask extends AsyncTask<Void, Void, List<Model>> {

        @Override
        protected List<Model> doInBackground(Void... voids) {
            String url = null;
            // url stays null unless galleryType passes StringUtils.isNotBlank.
            if(org.apache.commons.lang3.StringUtils.isNotBlank(galleryType)){
                if(galleryType.equalsIgnoreCase("MODELS_POTTERY")){
                    url = globalState.getServiceUrl() + "/modelResource/retrieveCommunityModelsWeb?view=0&&orderValue=date";
                }else{
                    url = globalState.getServiceUrl() + "/modelResource/retrieveCommunityModels3DPaint?view=0&&orderValue=date";
                }
            }

            try {
                // Any exception from the request or from Gson parsing is caught below and leads to
                // a null result. A blank payload also returns null, and onPostExecute turns null
                // into the failure snackbar.
                String payload = CallService.getServerData(url);
                if(org.apache.commons.lang3.StringUtils.isNotBlank(payload)){
                    Gson gson = new Gson();
                    // TypeToken keeps the generic List<Model> type, so Gson builds Model objects
                    // instead of untyped maps.
                    Type listType = new TypeToken<List<Model>>(){}.getType();
                    modelList = gson.fromJson(payload,listType);
                    return modelList;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Created in onPreExecute and dismissed in onPostExecute, so each task instance owns one
         * dialog.
         */
        private Dialog dialog;
        @Override
        protected void onPostExecute(List<Model> modelList) {
            super.onPostExecute(modelList);
            DialogHelper.dismissDialog(dialog);
            // The parameter shadows the field; both hold the list parsed in doInBackground.
            if(modelList != null){
                ModelGridAdapter adapter = new ModelGridAdapter();
                imageGrid.setAdapter(adapter);
            }else{
                UiMessages.showSnackbar(getView(),getResources().getString(R.string.failed_to_load_models));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = DialogHelper.showProgressDialog(getActivity(),getResources().getString(R.string.connecting_now));
        }
    }


    /**
     * Caches the thumbnail ImageView so that recycled cells skip findViewById.
     */
    class GridViewHolder{

        ImageView thumbnail;


        public GridViewHolder(View view) {
            thumbnail = (ImageView) view.findViewById(R.id.gallery_community_image_view);
        }
    }
}
