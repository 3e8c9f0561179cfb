/*
 * Shows the store items of one kind (paint, pattern, stamp or scene), chosen by the "userfrom"
 * argument, and lets the user buy them with silver points. onCreateView takes the store from
 * global state or, when absent, fetches it with StoreLoadTask; both paths end in showStoreList,
 * which picks the sub-list and the adapter. Each row's buy button gets a listener from a separate
 * class that calls back into getPurchaseStatus and the adapter's purchase or coin dialog. A
 * purchase calls the server, updates the local points, history and palette tables, starts file
 * downloads and opens the congratulations screen.
 */
package com.sylanex.android.pottery.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenor.sylanex.common.bo.Store;
import com.belvenor.sylanex.common.util.RMUtility;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.PaletteStoreDao;
import com.sylanex.android.pottery.database.PointsHistoryAdapter;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.ModelFileDownloader;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.UiMessages;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

public class PallettesView extends Fragment {
    /**
     * Package-visible so the listener classes can vibrate, play sounds and check the social
     * network through it.
     */
    RMGlobalState globalState;
    private ListView listView;
    /**
     * Last balance read by loadSilverPoints. purchase subtracts the bought item's price from this
     * cached value instead of re-reading the table.
     */
    private int silverPoints = 0;
    private TextView pointsText;
    private LinearLayout pointsLayout;
    private TextView titleText;
    /**
     * Read from the activity's intent and passed on to the congratulations screen after a
     * purchase.
     */
    private boolean fromPotteryWheel;
    /**
     * Expected to be paint, pattern, stamp or scene. It selects the list in showStoreList and
     * filters rows in both adapters' getView.
     */
    private String userFrom;
    /**
     * The sub-list currently displayed; both adapters read it for their count and rows.
     */
    private List<Store> stores;
    private Store store;
    /**
     * Progress dialog held between StoreLoadTask's onPreExecute and onPostExecute.
     */
    private Dialog loadingDialog;

    /**
     * Replaces the content of fragment_container; the transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * Reads the silver balance from the first row of the points query. With no rows, the field
     * keeps its previous value (0 on first use) and that is returned. Example: a row holding 120
     * sets and returns 120.
     */
    final int loadSilverPoints(){
        UserInfoTable table = new UserInfoTable(this.globalState.getDatabase());
        Cursor c = table.getPoints();
        if (c.getCount()!= 0){
            c.moveToFirst();
            silverPoints = c.getInt(c.getColumnIndex("sylanex_points_silver"));
        }

        // The cursor is closed whether or not a row was read.
        c.close();
        return silverPoints;
    }


    /**
     * Maps userFrom to an index, then loads that sub-list from store, sets the title and attaches
     * an adapter. Scenes use SceneAdapter with its own row layout; the other three kinds share
     * PalletteAdapter, which is created up front even when it goes unused.
     */
    private void showStoreList() {
        PalletteAdapter palletteAdapter = new PalletteAdapter();
        int fromStore = -1;
        String from = userFrom;
        // A null userFrom makes this string switch throw NullPointerException. An unmatched value
        // leaves fromStore at -1, so the second switch matches nothing and no adapter is set.
        switch (from) {
            case "paint":
                fromStore = 0;
                break;
            case "pattern":
                fromStore = 1;
                break;
            case "stamp":
                fromStore = 2;
                break;
            case "scene":
                fromStore = 3;
                break;
        }

        switch (fromStore) {
            case 0:
                stores = store.getPaintList();
                titleText.setText(getResources().getString(R.string.paint_pallets));
                listView.setAdapter(palletteAdapter);
                break;
            case 1:
                stores = store.getPatternList();
                titleText.setText(getResources().getString(R.string.pattern_pallettes));
                listView.setAdapter(palletteAdapter);
                break;
            case 2:
                stores = store.getStampList();
                titleText.setText(getResources().getString(R.string.stamp_pallettes));
                listView.setAdapter(palletteAdapter);
                break;
            case 3:
                stores = store.getScensesList();
                titleText.setText(getResources().getString(R.string.scene_pallets));
                // Scene rows use a separate adapter, so their buy buttons get
                // SceneItemClickListener and the scene login and continue listeners.
                SceneAdapter sceneAdapter = new SceneAdapter();
                listView.setAdapter(sceneAdapter);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.pallettes_layout, container, false);
        // Shared instance from RMGlobalState.getInstance(), supplying the database, service URL,
        // store cache and sound and vibration calls.
        globalState = RMGlobalState.getInstance();
        listView = (ListView) v.findViewById(R.id.listview);
        pointsText = (TextView) v.findViewById(R.id.tv_points);
        titleText = (TextView) v.findViewById(R.id.tv_pallette_name);
        pointsLayout = (LinearLayout) v.findViewById(R.id.pointslayout);

        // Fills the points counter before any list data arrives.
        PotteryUtil potteryUtil = new PotteryUtil();
        potteryUtil.showPoints(pointsText);

        // Tapping the points counter opens the buy-points screen only for users with a social
        // network; others get a login-required dialog.
        pointsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalState.vibrate2();
                globalState.playCountdown(R.raw.tribal_ethnic);
                if (globalState.hasSocialNetwork()) {
                    loadFragment(new BuyPointsActivity());
                } else {
                    PotteryUtil potteryUtil = new PotteryUtil();
                    potteryUtil.showLoginRequiredDialog(getActivity());
                }
            }
        });

        fromPotteryWheel = getActivity().getIntent().getBooleanExtra("FromPotteryWheel", false);
        Bundle bundle = getArguments();
        // getArguments() must return a Bundle here, so the fragment has to be created with
        // arguments holding "userfrom".
        userFrom = bundle.getString("userfrom");
        store = globalState.getStore();

        // A cached store skips the network. Otherwise StoreLoadTask fetches it and calls
        // showStoreList when done, so the list can appear after this view is returned.
        if (store == null) {
            new StoreLoadTask().execute();
        } else {
            showStoreList();
        }

        return v;
    }

    /**
     * Adapter for scene items. It reads the outer fragment's stores and userFrom, and provides the
     * purchase and coin dialog that SceneItemClickListener calls.
     */
    class SceneAdapter extends BaseAdapter {

        /**
         * Explicit handle on the fragment, so listener classes outside PallettesView can reach its
         * state and methods.
         */
        final PallettesView pallettesView = PallettesView.this;

        /**
         * Holds the row being bound in the current getView call only; every call overwrites it.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {

            Log.d("ListSize", " " + stores.size());
            // The count follows stores, so showStoreList must assign stores before attaching the
            // adapter, which it does.
            return stores.size();

        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Store; callers that need the item must index
            // stores.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String thumbUrl;
            // Recycled rows reuse the ViewHolder kept in their tag, so the row's views are looked
            // up only once.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_scene_store, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            System.out.println("scene size list: in pallets" + stores.size());

            if (position < stores.size()) {
                try {
                    Store store1 = stores.get(position);
                    String type = store1.getType();
                    int paletId = store1.getPalletId();
                    float price = store1.getPrice();
                    String purchaseDate = store1.getPurchaseDate();


                    // Only rows whose type text equals userFrom are filled in and given a buy
                    // listener. Other rows are returned as they were inflated or recycled.
                    if (userFrom.contentEquals(type)) {
                        Log.d("palette Id", " " + paletId);
                        Log.d("selected palette", userFrom);
                        holder.nameText.setText(store1.getCategory());
                        holder.priceText.setText(store1.getPrice()+" "+getResources().getString(R.string.silver_coins));
                        // Unowned scene: its thumbnail is requested from the server with fileId 0
                        // and fileType thumbnail, and the price and buy button are shown.
                        if (purchaseDate == null) {
                            thumbUrl = globalState.getServiceUrl() + "/storeResource/retrieveStorePalletFile?palletId=" + store1.getPalletId() + "&&palletType=" + store1.getType() + "&&fileId=0&&fileType=thumbnail";
                            Log.d("thumbUrls", thumbUrl);
                            // Glide binds the load to this fragment's lifecycle, showing the scene
                            // logo while loading and the pottery image on error.
                            Glide.with(PallettesView.this)
                                    .load(thumbUrl)
                                    .fitCenter()
                                    .placeholder(R.drawable.scene_logo)
                                    .error(R.drawable.pottery_image)
                                    .into(holder.thumbImage);
                            holder.soldImage.setVisibility(View.GONE);
                            holder.buyButton.setVisibility(View.VISIBLE);
                            holder.priceText.setVisibility(View.VISIBLE);
                        } else {
                            holder.thumbImage.setBackgroundResource(R.drawable.scene_logo);
                            holder.soldImage.setVisibility(View.VISIBLE);
                            holder.buyButton.setVisibility(View.GONE);
                            holder.priceText.setVisibility(View.GONE);
                        }

                        // The listener is set on every filled row, including owned ones whose
                        // button is hidden. The listener itself ignores items that have a purchase
                        // date.
                        holder.buyButton.setOnClickListener(new SceneItemClickListener(this, purchaseDate, price, paletId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A position beyond the list clears the thumbnail.
                holder.thumbImage.setImageBitmap(null);
            }

            return convertView;
        }

        /**
         * The dialog is non-cancelable, so only its two buttons close it: OK swaps to the
         * buy-points screen and cancel just dismisses.
         */
        final void showNotEnoughCoinsDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = getLayoutInflater();
            View main_layout = inflater.inflate(R.layout.not_enough_coins, null);
            builder.setView(main_layout);
            final Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            TextView textView = (TextView) main_layout.findViewById(R.id.message_textview);
            textView.setText(R.string.buy_more_coins);

            Button button = (Button) main_layout.findViewById(R.id.dialog_ok_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    globalState.vibrate2();
                    globalState.playStart(R.raw.tap_two);
                    dialog.dismiss();
                    loadFragment(new BuyPointsActivity());
                }
            });

            Button button3 = (Button) main_layout.findViewById(R.id.dialog_cancel_button);
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    globalState.vibrate2();
                    globalState.playStart(R.raw.tap_two);
                    dialog.dismiss();
                }
            });
        }

        /**
         * Buys one item by id. A progress dialog is shown first; the task then waits for
         * connectivity, calls the server, mirrors the result locally and starts file downloads.
         * onPostExecute reports the outcome.
         */
        final void purchase(final int palletId) {
            BZAsyncTask<Void, Void, Store> task = new BZAsyncTask<Void, Void, Store>() {
                private Dialog dialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog = DialogHelper.showProgressDialog(getActivity(), getResources().getString(R.string.please_wait));

                }

                @Override
                protected Store doInBackground(Void... params) {

                    // If no connection becomes available, the task returns null and the user sees
                    // the generic error snackbar.
                    if (ConnectivityReceiver.waitForConnectivity()) {

                        String purchaseDate = null;
                        String urlString;
                        Date date = new Date();
                        try {
                            // The purchase time is formatted by RMUtility and URL-encoded so it
                            // can travel as a query parameter.
                            purchaseDate = URLEncoder.encode(RMUtility.writeRMTime(date), "UTF-8");

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // The selected model id is sent as userId, together with the item id and
                        // the encoded time.
                        urlString = globalState.getServiceUrl() + "/storeResource/updateUserStorePallets?userId=" + globalState.getSelectedModelId() + "&&palletId=" + palletId + "&&purchaseDate=" + purchaseDate;


                        String json = CallService.getServerData(urlString);
                        // A blank response counts as failure and yields null.
                        if (org.apache.commons.lang3.StringUtils.isNotBlank(json)) {
                            Gson gson = new Gson();
                            Store store1 = gson.fromJson(json, Store.class);
                            // Example: a cached balance of 120 and a returned price of 50 store
                            // 70, both in the user table and in global state.
                            int newsilverPoints = silverPoints - store1.getPrice();


                            UserInfoTable table = new UserInfoTable(globalState.getDatabase());
                            table.updateSilverPoints(globalState.getSelectedModelId(), newsilverPoints);
                            PointsHistoryAdapter pointsHistoryAdapter = new PointsHistoryAdapter(globalState.getDatabase());
                            // Records the purchase in the points history, using the same Date that
                            // was sent with the request.
                            pointsHistoryAdapter.insertPointsHistory(globalState.getSelectedModelId(), date.toString(), 2, 10, null);
                            globalState.setSilverReallyPoints(newsilverPoints);

                            PaletteStoreDao paletteStoreDao = new PaletteStoreDao(globalState.getDatabase());
                            // Saves the server's copy of the bought item, including its purchase
                            // date, in the local palette table.
                            paletteStoreDao.insertPalette(store1.getPalletId(), store1.getType(), store1.getCategory(), store1.getCode(), store1.getPrice(), store1.getCreateDate(), store1.getField1(), store1.getField2(), store1.getPurchaseDate());

                            // The type returned by the server decides the downloads. Pattern and
                            // stamp fetch eight png files numbered 1 to 8; scene fetches one png,
                            // one obj and one mtl; any other type, paint included, downloads
                            // nothing.
                            switch (store1.getType()) {
                                case "pattern":
                                    for (int i = 1; i <= 8; i++) {
                                        // Each index i names the file and is passed as its file
                                        // id, together with the item's pallet id and type.
                                        new ModelFileDownloader(PotteryUtil.buildModelFileName(i, 4), i, store1.getPalletId(), store1.getType(), true, "png").start();
                                    }
                                    break;
                                case "stamp":
                                    for (int i = 1; i <= 8; i++) {
                                        new ModelFileDownloader(PotteryUtil.buildModelFileName(i, 4), i, store1.getPalletId(), store1.getType(), true, "png").start();
                                    }
                                    break;
                                case "scene":
                                    // Scene files are all named and identified by the pallet id;
                                    // they differ in the second buildModelFileName argument and in
                                    // the extension.
                                    new ModelFileDownloader(PotteryUtil.buildModelFileName(store1.getPalletId(), 4), store1.getPalletId(), store1.getPalletId(), store1.getType(), true, "png").start();

                                    new ModelFileDownloader(PotteryUtil.buildModelFileName(store1.getPalletId(), 12), store1.getPalletId(), store1.getPalletId(), store1.getType(), true, "obj").start();
                                    new ModelFileDownloader(PotteryUtil.buildModelFileName(store1.getPalletId(), 13), store1.getPalletId(), store1.getPalletId(), store1.getType(), true, "mtl").start();
                                    break;
                            }

                            return store1;
                        }


                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Store store1) {
                    super.onPostExecute(store1);
                    // The progress dialog is closed whether the purchase succeeded or not.
                    if (dialog != null) {
                        DialogHelper.dismissDialog(dialog);
                    }

                    // On success, the current activity is finished and the congratulations screen
                    // receives the item's id, type, name and the FromPotteryWheel flag.
                    if (store1 != null) {
                        Intent intent = new Intent(getContext(), SayCongratsToUser.class);
                        intent.putExtra("PaletteId", store1.getPalletId());
                        intent.putExtra("paletteType", store1.getType());
                        intent.putExtra("paletteName", store1.getCategory());
                        intent.putExtra("FromPotteryWheel", fromPotteryWheel);
                        getActivity().finish();
                        startActivity(intent);
                    } else {
                        String erroMessage = getResources().getString(R.string.error_msg);
                        UiMessages.showSnackbar(getActivity().findViewById(android.R.id.content), erroMessage);
                    }
                }
            };
            task.execute();
        }


        class ViewHolder {
            ImageView thumbImage;
            ImageView soldImage;
            TextView nameText;
            TextView priceText;
            Button buyButton;

            public ViewHolder(View v) {
                thumbImage = (ImageView) v.findViewById(R.id.paletteimgview);
                soldImage = (ImageView) v.findViewById(R.id.paletteimgview2);
                priceText = (TextView) v.findViewById(R.id.tv_price);
                buyButton = (Button) v.findViewById(R.id.button_buy);
                nameText = (TextView) v.findViewById(R.id.palletteName);
            }
        }
    }

    /**
     * Adapter for paint, pattern and stamp items. It matches SceneAdapter but uses the palette row
     * layout and logo and PalletteItemClickListener, and it adds a loadFragment that the palette
     * login listener calls.
     */
    class PalletteAdapter extends BaseAdapter {

        final PallettesView pallettesView = PallettesView.this;

        private ViewHolder holder;

        @Override
        public int getCount() {

            Log.d("ListSize", " " + stores.size());
            // stores must already be set when the adapter is attached; showStoreList assigns it
            // first.
            return stores.size();

        }

        @Override
        public Object getItem(int position) {
            // As in SceneAdapter, the position is returned, not the Store.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String thumbUrl;
            // New rows inflate list_item_pallette_store; recycled rows bring their holder in the
            // tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_pallette_store, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position < stores.size()) {
                try {
                    Store store1 = stores.get(position);
                    String type = store1.getType();
                    int paletId = store1.getPalletId();
                    float price = store1.getPrice();
                    String purchaseDate = store1.getPurchaseDate();


                    // contentEquals compares characters. A null type throws inside the try, and
                    // the exception is printed.
                    if (userFrom.contentEquals(type)) {
                        Log.d("palette Id", " " + paletId);
                        Log.d("selected palette", userFrom);
                        holder.nameText.setText(store1.getCategory());
                        holder.priceText.setText(store1.getPrice()+" "+getResources().getString(R.string.silver_coins));
                        // Unowned item: the server thumbnail loads through Glide with the palette
                        // logo as placeholder, and the buy button and price are visible.
                        if (purchaseDate == null) {
                            thumbUrl = globalState.getServiceUrl() + "/storeResource/retrieveStorePalletFile?palletId=" + store1.getPalletId() + "&&palletType=" + store1.getType() + "&&fileId=0&&fileType=thumbnail";
                            Log.d("thumbUrls", thumbUrl);
                            Glide.with(PallettesView.this)
                                    .load(thumbUrl)
                                    .fitCenter()
                                    .placeholder(R.drawable.pallette_logo)
                                    .error(R.drawable.pottery_image)
                                    .into(holder.thumbImage);
                            holder.soldImage.setVisibility(View.GONE);
                            holder.buyButton.setVisibility(View.VISIBLE);
                            holder.priceText.setVisibility(View.VISIBLE);
                        } else {
                            holder.thumbImage.setBackgroundResource(R.drawable.pallette_logo);
                            holder.soldImage.setVisibility(View.VISIBLE);
                            holder.buyButton.setVisibility(View.GONE);
                            holder.priceText.setVisibility(View.GONE);
                        }

                        // Carries this adapter, so the listener can call purchase and
                        // showNotEnoughCoinsDialog here.
                        holder.buyButton.setOnClickListener(new PalletteItemClickListener(this, purchaseDate, price, paletId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A position beyond the list clears the thumbnail.
                holder.thumbImage.setImageBitmap(null);
            }

            return convertView;
        }

        /**
         * Same non-cancelable dialog as SceneAdapter's: OK leads to the buy-points screen and
         * cancel only closes it.
         */
        final void showNotEnoughCoinsDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = getLayoutInflater();
            View main_layout = inflater.inflate(R.layout.not_enough_coins, null);
            builder.setView(main_layout);
            final Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            TextView textView = (TextView) main_layout.findViewById(R.id.message_textview);
            textView.setText(R.string.buy_more_coins);

            Button button = (Button) main_layout.findViewById(R.id.dialog_ok_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    globalState.vibrate2();
                    globalState.playStart(R.raw.tap_two);
                    dialog.dismiss();
                    loadFragment(new BuyPointsActivity());
                }
            });

            Button button3 = (Button) main_layout.findViewById(R.id.dialog_cancel_button);
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    globalState.vibrate2();
                    globalState.playStart(R.raw.tap_two);
                    dialog.dismiss();
                }
            });
        }

        /**
         * Same flow as SceneAdapter.purchase. Downloads follow the type in the server's response,
         * not which adapter started the purchase.
         */
        final void purchase(final int palletId) {
            BZAsyncTask<Void, Void, Store> task = new BZAsyncTask<Void, Void, Store>() {
                private Dialog dialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog = DialogHelper.showProgressDialog(getActivity(), getResources().getString(R.string.please_wait));
                }

                @Override
                protected Store doInBackground(Void... params) {

                    if (ConnectivityReceiver.waitForConnectivity()) {

                        String purchaseDate = null;
                        String urlString;
                        Date date = new Date();
                        try {
                            purchaseDate = URLEncoder.encode(RMUtility.writeRMTime(date), "UTF-8");

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        urlString = globalState.getServiceUrl() + "/storeResource/updateUserStorePallets?userId=" + globalState.getSelectedModelId() + "&&palletId=" + palletId + "&&purchaseDate=" + purchaseDate;


                        String json = CallService.getServerData(urlString);
                        if (org.apache.commons.lang3.StringUtils.isNotBlank(json)) {
                            Gson gson = new Gson();
                            Store store1 = gson.fromJson(json, Store.class);
                            // Subtracts from the cached silverPoints. getPurchaseStatus or the
                            // continue listener refreshed it through loadSilverPoints just before
                            // this call.
                            int newsilverPoints = silverPoints - store1.getPrice();


                            UserInfoTable table = new UserInfoTable(globalState.getDatabase());
                            table.updateSilverPoints(globalState.getSelectedModelId(), newsilverPoints);
                            PointsHistoryAdapter pointsHistoryAdapter = new PointsHistoryAdapter(globalState.getDatabase());
                            // The history entry stores the request's Date in its toString form.
                            pointsHistoryAdapter.insertPointsHistory(globalState.getSelectedModelId(), date.toString(), 2, 10, null);
                            globalState.setSilverReallyPoints(newsilverPoints);

                            PaletteStoreDao paletteStoreDao = new PaletteStoreDao(globalState.getDatabase());
                            paletteStoreDao.insertPalette(store1.getPalletId(), store1.getType(), store1.getCategory(), store1.getCode(), store1.getPrice(), store1.getCreateDate(), store1.getField1(), store1.getField2(), store1.getPurchaseDate());

                            // Same download rules as in SceneAdapter.purchase: eight pngs for
                            // pattern and stamp, png, obj and mtl for scene.
                            switch (store1.getType()) {
                                case "pattern":
                                    for (int i = 1; i <= 8; i++) {
                                        new ModelFileDownloader(PotteryUtil.buildModelFileName(i, 4), i, store1.getPalletId(), store1.getType(), true, "png").start();
                                    }
                                    break;
                                case "stamp":
                                    for (int i = 1; i <= 8; i++) {
                                        new ModelFileDownloader(PotteryUtil.buildModelFileName(i, 4), i, store1.getPalletId(), store1.getType(), true, "png").start();
                                    }
                                    break;
                                case "scene":
                                    new ModelFileDownloader(PotteryUtil.buildModelFileName(store1.getPalletId(), 4), store1.getPalletId(), store1.getPalletId(), store1.getType(), true, "png").start();
                                    new ModelFileDownloader(PotteryUtil.buildModelFileName(store1.getPalletId(), 12), store1.getPalletId(), store1.getPalletId(), store1.getType(), true, "obj").start();
                                    new ModelFileDownloader(PotteryUtil.buildModelFileName(store1.getPalletId(), 13), store1.getPalletId(), store1.getPalletId(), store1.getType(), true, "mtl").start();
                                    break;
                            }
                            return store1;
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Store store1) {
                    super.onPostExecute(store1);
                    if (dialog != null) {
                        DialogHelper.dismissDialog(dialog);
                    }

                    if (store1 != null) {
                        Intent intent = new Intent(getContext(), SayCongratsToUser.class);
                        intent.putExtra("PaletteId", store1.getPalletId());
                        intent.putExtra("paletteType", store1.getType());
                        intent.putExtra("paletteName", store1.getCategory());
                        intent.putExtra("FromPotteryWheel", fromPotteryWheel);
                        getActivity().finish();
                        startActivity(intent);
                    } else {
                        // Covers both missing connectivity and a blank or failed server reply.
                        String erroMessage = getResources().getString(R.string.error_msg);
                        UiMessages.showSnackbar(getActivity().findViewById(android.R.id.content), erroMessage);
                    }
                }
            };
            task.execute();
        }

        /**
         * Same transaction as the fragment's own loadFragment; PalletteLoginClickListener calls
         * this copy.
         */
        public void loadFragment(Fragment fragment) {
            // load fragment
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
        }

        /**
         * Caches the five row views, looked up once per inflated row.
         */
        class ViewHolder {
            ImageView thumbImage;
            ImageView soldImage;
            TextView nameText;
            TextView priceText;
            Button buyButton;

            public ViewHolder(View v) {
                thumbImage = (ImageView) v.findViewById(R.id.paletteimgview);
                soldImage = (ImageView) v.findViewById(R.id.paletteimgview2);
                priceText = (TextView) v.findViewById(R.id.tv_price);
                buyButton = (Button) v.findViewById(R.id.button_buy);
                nameText = (TextView) v.findViewById(R.id.palletteName);


            }
        }
    }

    /**
     * Fetches the user's full store and caches it in global state, then builds the list in
     * onPostExecute.
     */
    private class StoreLoadTask extends AsyncTask<Void, Void, Store> {

        @Override
        protected Store doInBackground(Void... params) {
            // The selected model id is the userId the store is fetched for.
            String collectionUrl = globalState.getServiceUrl() + "/storeResource/retrieveStorePallets?userId=" + globalState.getSelectedModelId();
            String json;
            try {
                json = CallService.getServerData(collectionUrl);
                Log.d("storeList", json);
                // An exception, a blank body or a parse failure all end in null.
                if (org.apache.commons.lang3.StringUtils.isNotBlank(json)) {
                    Gson gson = new Gson();
                    store = gson.fromJson(json, Store.class);
                    // Caching here lets later openings of this fragment skip the network in
                    // onCreateView.
                    globalState.setStore(store);
                    return store;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Store store1) {
            super.onPostExecute(store1);

            try {
                // The dialog is dismissed only while it is still showing.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    DialogHelper.dismissDialog(loadingDialog);
                }
                if (store1 != null) {
                    showStoreList();

                } else {
                    String erroMessage = getResources().getString(R.string.error_msg);
                    UiMessages.showSnackbar(getActivity().findViewById(android.R.id.content), erroMessage);
                }

            } catch (Exception e) {
                // If dismissing or list building throws, the same success or error branch runs
                // again, so the user still gets the list or the error message.
                e.printStackTrace();
                if (store1 != null) {
                    showStoreList();

                } else {
                    String erroMessage = getResources().getString(R.string.error_msg);
                    UiMessages.showSnackbar(getActivity().findViewById(android.R.id.content), erroMessage);
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String message = getResources().getString(R.string.retrieving_store_msg);
            // The dialog is kept in the field so onPostExecute can close it.
            loadingDialog = DialogHelper.showProgressDialog(getActivity(), message);
        }
    }

        /**
         * The checks run in a fixed order and the first failing one wins: social network, then
         * coins, then storage. Example: signed in, 80 coins, price 50 and low storage give 4; with
         * 40 coins the result is 2 and storage is never checked.
         */
        final int getPurchaseStatus(float price) {

            int status;  // purchase Status.
            /** Implement it as an int.
             *
             * NO_SOCIAL_NETWORK = 1;
             * NOT_ENOUGH_COINS = 2;
             * CAN_PURCHASE = 3;
             * NOT_ENOUGH_STORAGE = 4;
             */

            if (!globalState.hasSocialNetwork()){
                status = 1;
            }else if (loadSilverPoints() < price){
                status = 2;
            }else if (!PotteryUtil.hasEnoughStorage()){
                status = 4;
            }else{
                status = 3;  // can purchase is only if the other 3 scenarios above are false.
            }
            return status;
        }
    }
