/*
 * Shows the user's saved shipping addresses as a list of inflated rows and lets them pick a
 * default, edit, delete or pay with one. onResume reads the bid request from the launching intent
 * and loads addresses from the local database, default-status rows first and then active ones.
 * populateList then inflates one row per entry and binds each row's buttons to this activity
 * through an ItemTag that pairs the address with its view holder. selectedHolder is the shared
 * selection: bindView sets it to the default row and clicks on any row button overwrite it.
 * Deletion goes through a confirm dialog and a background task that posts to the server, removes
 * the local row only when the server reports the address as deleted, and then reloads the list.
 * Paying first checks that the model is not still among the queued params, waiting once before
 * sending the bid request with the chosen address id to PayPalActivity.
 */
package com.sylanex.android.pottery.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvenor.sylanex.common.bo.BidRequest;
import com.belvenor.sylanex.common.bo.Model;
import com.belvenor.sylanex.common.bo.Production;
import com.belvenor.sylanex.common.bo.ShippingAddress;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.database.ShippingAddressDao;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.UiMessages;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class ShippingAddressActivity extends AppCompatActivity implements View.OnClickListener {

    Button addressButton;
    LinearLayout addressContainer;
    private Button backButton;
    TextView cancelView;
    private LinearLayout listLayout;
    /**
     * Null after onStop and before each reload; readAddresses creates it when null and appends
     * rows from each cursor in turn.
     */
    ArrayList<ShippingAddress> addresses;
    RMGlobalState appState;
    /**
     * Taken from the launching intent in onResume and forwarded to the add, edit and payment
     * screens; setAddressOnRequest changes it in place.
     */
    BidRequest bidRequest;
    /**
     * Model id of bidRequest, compared in isModelAvailable against the models stored in the queued
     * params.
     */
    private int modelId;
    /**
     * Built in onResume to open the add-address screen with the same bid request; the back and
     * cancel clicks use it.
     */
    private Intent addIntent;
    private TextView titleText;
    /**
     * Created in loadAddresses; confirmDelete starts a deletion only when it is non-null, and
     * deleteLocalAddress deletes through it.
     */
    private ShippingAddressDao addressDatabase;
    private LinearLayout noAddressLayout;
    /**
     * Row that the pay action uses: set to the default row during binding and to whichever row's
     * button was last clicked; cleared after a local delete and in onStop.
     */
    ItemTag selectedHolder;


    /**
     * Appends the default-address cursor first and the active-address cursor after it, so the
     * default entry leads the list. When the result is empty, the title and list are hidden in
     * favour of the no-address layout. Any exception is printed and leaves the views as they were.
     */
    private void loadAddresses() {
        Log.d("ShippingAddressActivity", "Load Address executed");
        try {
            // A new DAO over the shared database is made on each load, and it is the instance
            // later used for local deletes.
            addressDatabase = new ShippingAddressDao(appState.getDatabase());

            Cursor defaultAddressCursor = addressDatabase.getDefaultAddress();
            Cursor activeAddressesCursor = addressDatabase.getActiveAddresses();

            if (defaultAddressCursor != null) {
                readAddresses(defaultAddressCursor);
                defaultAddressCursor.close();
            }

            if (activeAddressesCursor != null) {
                readAddresses(activeAddressesCursor);
                activeAddressesCursor.close();
            }

            if (addresses.size()==0){
                titleText.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                noAddressLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each remaining cursor row to a ShippingAddress by column name and appends it to
     * addresses, creating the list if it is null. The cursor is read from its current position
     * onward and is closed by the caller, not here. An exception mid-loop keeps the rows already
     * added.
     */
    private void readAddresses(Cursor c) {
        try {
            if (addresses == null) {
                addresses = new ArrayList<ShippingAddress>();
            }
            while (c.moveToNext()) {
                ShippingAddress address = new ShippingAddress();
                address.setAddressId(c.getInt(c.getColumnIndex("address_id")));
                address.setFullName(c.getString(c.getColumnIndex("full_name")));
                address.setAddress1(c.getString(c.getColumnIndex("address1")));
                address.setAddress2(c.getString(c.getColumnIndex("address2")));
                address.setAddress3(c.getString(c.getColumnIndex("address3")));
                address.setCity(c.getString(c.getColumnIndex("city")));
                address.setCountry(c.getString(c.getColumnIndex("country")));
                address.setState(c.getString(c.getColumnIndex("state")));
                address.setZip(c.getString(c.getColumnIndex("zip")));
                address.setPhone(c.getString(c.getColumnIndex("phone")));
                address.setStatus(c.getString(c.getColumnIndex("status")));
                // The modified date is the current time at load rather than a stored column; this
                // is the value deleteAddressOnServer sends back.
                address.setModifiedDate(RMUtility.writeRMTime(new Date()));
                addresses.add(address);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs selectedHolder to be set, either by the default row or by a clicked pay button.
     * Without connectivity only a snackbar is shown and nothing is started.
     */
    private void proceedToPayment() {
        if (ConnectivityReceiver.waitForConnectivity()) {
            int addressId = selectedHolder.getAddress().getAddressId();
            Intent intent = new Intent(getApplicationContext(), PayPalActivity.class);
            // Changes the shared bidRequest in place, replacing any production with one that holds
            // only the address id, before it goes into the intent.
            bidRequest = setAddressOnRequest(addressId);
            intent.putExtra(Make3DSelectMaterialActivity.bidRequestExtra, bidRequest);
            startActivity(intent);
        } else {
            UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.check_network_and_retry));
        }
    }

    /**
     * Rebuilds the rows from the database after a delete; addresses is nulled first because
     * readAddresses appends to any existing list.
     */
    private void reloadAddresses() {
        addressContainer.invalidate();
        addressContainer.removeAllViews();
        addresses = null;
        loadAddresses();
        populateList();
    }


    /**
     * Copies every address field into a new request marked with action delete and a user id parsed
     * from the selected model id, posts it as JSON, and parses the reply as a ShippingAddress.
     * Returns null on a blank reply or on any exception, such as a non-numeric selected model id.
     */
    private ShippingAddress deleteAddressOnServer(ShippingAddress address) {
        ShippingAddress result = null;
        try {
            ShippingAddress request = new ShippingAddress();
            request.setUserId(Integer.parseInt(appState.getSelectedModelId()));
            request.setAction("delete");
            request.setAddressId(address.getAddressId());
            request.setFullName(address.getFullName());
            request.setAddress1(address.getAddress1());
            request.setAddress2(address.getAddress2());
            request.setAddress3(address.getAddress3());
            request.setCity(address.getCity());
            request.setState(address.getState());
            request.setCountry(address.getCountry());
            request.setZip(address.getZip());
            request.setPhone(address.getPhone());
            request.setStatus(address.getStatus());
            request.setModifiedDate(address.getModifiedDate());

            Gson gson = new Gson();


            String jsonData = gson.toJson(request);
            String httpPath = appState.getServiceUrl() + "/user/updateShippingAddress";
            Log.d("ShippingAddressActivity", httpPath);
            Log.d("ShippingAddressActivity", "" + jsonData);
            // A blocking call on the caller's thread; here the caller is the background thread of
            // DeleteAddressTask.
            String srv = CallService.postJsonData(jsonData, httpPath);
            Log.d("ShippingAddressActivity", "Result : " + srv);
            if (StringUtils.isNotBlank(srv)) {
                result = gson.fromJson(srv, ShippingAddress.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Fills one row's text views, appending a comma to every field except the phone, and hides the
     * second and third lines when they are blank. All four buttons share this activity as their
     * listener and carry the same ItemTag, so onClick can recover both the address and the row
     * views from the clicked view.
     */
    private void bindView(ItemTag holderPair, int pos) {
        try {
            ShippingAddress address = holderPair.getAddress();
            AddressViewHolder holder = holderPair.getHolder();
            holder.nameText.setText(address.getFullName() + ",");
            holder.line1Text.setText(address.getAddress1() + ",");

            if (StringUtils.isBlank(address.getAddress2())) {
                holder.line2Text.setVisibility(View.GONE);
            } else {
                holder.line2Text.setText(address.getAddress2() + ",");
            }

            if (StringUtils.isBlank(address.getAddress3())) {
                holder.line3Text.setVisibility(View.GONE);
            } else {
                holder.line3Text.setText(address.getAddress3() + ",");
            }

            holder.cityText.setText(address.getCity() + ",");
            holder.stateText.setText(address.getState() + ",");
            holder.countryText.setText(address.getCountry() + ",");

            holder.zipText.setText(address.getZip() + ",");
            holder.phoneText.setText(address.getPhone());

            holder.defaultRadio.setOnClickListener(this);
            holder.editButton.setOnClickListener(this);
            holder.deleteButton.setOnClickListener(this);
            holder.payButton.setOnClickListener(this);

            holder.defaultRadio.setTag(holderPair);
            holder.editButton.setTag(holderPair);
            holder.deleteButton.setTag(holderPair);
            holder.payButton.setTag(holderPair);

            // A row whose status is default starts checked and becomes the selection; if several
            // rows are default, the last one bound wins.
            if (ShippingAddressActivity.this.isDefaultAddress(address)) {
                Log.d("DefaultName", "Default name : " + address.getFullName());
                holder.defaultRadio.setChecked(true);
                selectedHolder = null;
                selectedHolder = holderPair;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the container and inflates one row per non-null address in list order, each with a
     * 10-pixel margin on the left, top and bottom.
     */
    private void populateList() {
        try {
            addressContainer.invalidate();
            addressContainer.removeAllViews();

            for (int i = 0; i < addresses.size(); i++) {
                ShippingAddress address = addresses.get(i);
                if (address != null) {
                    // Inflated with a null parent, so the XML root's layout params are not
                    // applied; they are set explicitly below.
                    RelativeLayout addressLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_shipping_address, null);
                    AddressViewHolder holder = new AddressViewHolder(addressLayout);
                    ItemTag holderPair = new ItemTag();
                    holderPair.setAddress(address);
                    holderPair.setHolder(holder);
                    bindView(holderPair, i);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(10, 10, 0, 10);
                    addressLayout.setLayoutParams(params);
                    addressContainer.addView(addressLayout);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shows a custom confirmation dialog. Only the OK button starts a DeleteAddressTask for the
     * given address, and only once a load has created the DAO; otherwise OK plays its feedback and
     * the dialog stays open.
     */
    private void confirmDelete(final ShippingAddress address) {


        try {


            final AlertDialog.Builder builder = new AlertDialog.Builder(ShippingAddressActivity.this);
            View dialogView = getLayoutInflater().inflate(R.layout.alert_message, null);
            builder.setView(dialogView);
            final Dialog dialog = builder.create();
            // A transparent window background lets the custom layout's own shape show.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDesignDialog;

            TextView topText = (TextView) dialogView.findViewById(R.id.text_alert);
            topText.setText(R.string.confirm_delete_address);

            Button okButton = (Button) dialogView.findViewById(R.id.ok_button);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appState.vibrate2();
                    appState.playStart(R.raw.button_click);
                    if (addressDatabase != null) {
                        new DeleteAddressTask(address).execute();
                        DialogHelper.dismissDialog(dialog);
                    }
                }
            });

            Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The radios sit in separately inflated rows, not in one group, so checking one does not
     * uncheck the others. Every row's radio is unchecked by hand.
     */
    private void clearDefaultSelection() {
        try {
            for (int i = 0; i < addressContainer.getChildCount(); i++) {
                View radio = addressContainer.getChildAt(i).findViewById(R.id.default_radio);
                if (radio != null) {
                    ((AppCompatRadioButton) radio).setChecked(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches every click from the screen and from each row by view id; row buttons carry their
     * ItemTag as the view tag. Any exception, such as a tag that is not an ItemTag, is printed and
     * the click is ignored.
     */
    @Override
    public void onClick(View v) {

        try {

            // Only the edit branch uses this intent.
            Intent i = new Intent();

            switch (v.getId()) {

                case R.id.back_button:
                    startActivity(addIntent);
                    finish();
                    break;

                case R.id.cancel_text:
                    // Cancel opens the add-address screen only when connectivity is available,
                    // while back opens it without checking.
                    if (ConnectivityReceiver.waitForConnectivity()) {
                        finish();
                        startActivity(addIntent);
                    } else {
                        UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.check_network_and_retry));
                    }

                    break;

                case R.id.default_radio:
                    // Unchecks every row and then checks only the clicked one; this changes the
                    // in-memory selection and the radio states, not the stored default status.
                    clearDefaultSelection();
                    ItemTag holderPair1 = (ItemTag) v.getTag();
                    AddressViewHolder holder = holderPair1.getHolder();
                    selectedHolder = holderPair1;
                    holder.defaultRadio.setChecked(true);
                    selectedHolder = holderPair1;
                    break;


                case R.id.edit_button:
                    ItemTag holderPair = (ItemTag) v.getTag();
                    int addressId = 0;
                    selectedHolder = holderPair;
                    addressId = holderPair.getAddress().getAddressId();
                    // The edit screen gets the address id and the bid request, and this screen
                    // finishes, so it is rebuilt from the database when it is opened again.
                    i.setClass(getApplicationContext(), UpdateAddressActivity.class);
                    i.putExtra("address_id", addressId);
                    i.putExtra(Make3DSelectMaterialActivity.bidRequestExtra, bidRequest);
                    startActivity(i);
                    finish();
                    break;

                case R.id.delete_button:
                    holderPair = (ItemTag) v.getTag();
                    selectedHolder = holderPair;
                    confirmDelete(holderPair.getAddress());
                    break;

                case R.id.pay_button:

                    holderPair = (ItemTag) v.getTag();
                    selectedHolder = holderPair;
                    // isModelAvailable returns false while the same model is still among the
                    // queued params; in that case the pay step is retried after a wait.
                    if (isModelAvailable()) {
                        proceedToPayment();
                    } else {
                        waitAndProceed();
                    }
                    break;

                case R.id.remove_button:
                    selectedHolder = (ItemTag) v.getTag();
                    // Same as the delete case, but it reads the address field of the tag directly.
                    confirmDelete(selectedHolder.address);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shipping_addresses);
        appState = RMGlobalState.getInstance();
        initViews();

    }

    /**
     * Finds the screen-level views and registers this activity for the cancel, next and back
     * clicks; row views are bound later in bindView.
     */
    private void initViews() {
        cancelView = (TextView) findViewById(R.id.cancel_text);
        cancelView.setOnClickListener(this);
        addressButton = (Button) findViewById(R.id.next_button);
        addressButton.setOnClickListener(this);
        addressContainer = (LinearLayout) findViewById(R.id.address_container);
        titleText = (TextView) findViewById(R.id.model_select_text);
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        listLayout = (LinearLayout) findViewById(R.id.list_layout);
        noAddressLayout = (LinearLayout) findViewById(R.id.no_address_layout);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        addressContainer.invalidate();
    }

    /**
     * Addresses are reloaded on every resume, clearing the list first. modelId is taken from
     * the bidRequest for isModelAvailable.
     */
    @Override
    protected void onResume() {
        super.onResume();



        SocialHelper.setScreenName(this, getResources().getString(R.string.shipping_addresses));
        // The bid request and the add-address intent are rebuilt from the launching intent on
        // every resume.
        bidRequest = (BidRequest) getIntent().getSerializableExtra(Make3DSelectMaterialActivity.bidRequestExtra);
        addIntent = new Intent(this, AddShippingAddressActivity.class);
        addIntent.putExtra(Make3DSelectMaterialActivity.bidRequestExtra, bidRequest);
        if (bidRequest == null) {
            finish();
        }
        try {
            Log.d("ShippingAddressActivity", "onResume Executed");
            addresses = null;
            loadAddresses();
            modelId = bidRequest.getModelId();
            // populateList runs only for a non-empty list, because loadAddresses already switched
            // to the no-address layout in the empty case.
            if (addresses != null && addresses.size() > 0) {
                populateList();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * onResume clears the list itself before reloading; this also drops the selection.
     */
    @Override
    protected void onStop() {
        super.onStop();
        addresses = null;
        selectedHolder = null;
    }


    /**
     * Pairs an address with the view holder of its row; one instance is set as the tag of all four
     * controls in that row, so a click yields both the data and the views.
     */
    class ItemTag {

        AddressViewHolder holder;
        ShippingAddress address;

        public ShippingAddress getAddress() {
            return address;
        }

        public AddressViewHolder getHolder() {
            return holder;
        }

        public void setAddress(ShippingAddress address) {
            this.address = address;
        }

        public void setHolder(AddressViewHolder holder) {
            this.holder = holder;
        }

    }

    /**
     * True only when the status equals default, ignoring case; a null status throws inside the try
     * and yields false.
     */
    public boolean isDefaultAddress(ShippingAddress address) {
        try {
            boolean result = address.getStatus().equalsIgnoreCase("default");
            if (result) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes one address off the main thread while a progress dialog is shown. doInBackground
     * returns 1 when the server confirmed the deletion and a local row was removed, 2 when there
     * is no connectivity, and 3 for every other failure. onPostExecute reloads the list for 1 and
     * shows a message dialog for 2 or 3.
     */
    class DeleteAddressTask extends AsyncTask<Void, Void, Integer> {

        private Dialog progressDialog;
        private ShippingAddress address;

        public DeleteAddressTask(ShippingAddress deletedAddress) {
            this.address = deletedAddress;
        }

        @Override
        protected Integer doInBackground(Void... param) {
            int result = 3;
            if (ConnectivityReceiver.waitForConnectivity()) {
                ShippingAddress deleted = deleteAddressOnServer(address);
                if (deleted != null) {
                    String deletedStatus = deleted.getStatus();
                    Log.d("ShippingAddressActivity", "Deleted Status : "+deletedStatus);
                    boolean isDeleted = false;
                    // The local row is removed only when the server's reply has status deleted;
                    // any other status keeps the local copy and reports 3.
                    if (StringUtils.isNotBlank(deletedStatus) && deletedStatus.equalsIgnoreCase("deleted")) {
                        isDeleted = deleteLocalAddress(deleted);
                    }
                    if (isDeleted) {
                        result = 1;
                    } else {
                        result = 3;
                    }

                } else {
                    result = 3;
                }
            } else {
                result = 2;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {

                // The progress dialog from onPreExecute is dismissed whatever the outcome.
                DialogHelper.dismissDialog(progressDialog);
                if (result != null) {
                    int res = result.intValue();
                    switch (res) {
                        case 1:
                            reloadAddresses();
                            break;
                        case 2:
                            DialogHelper.showDialog(ShippingAddressActivity.this, getResources().getString(R.string.check_network_and_retry), false, appState);
                            break;
                        case 3:
                            DialogHelper.showDialog(ShippingAddressActivity.this, getResources().getString(R.string.server_process_failed), false, appState);
                            break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the progress dialog is showing for
            // the whole network call.
            progressDialog = DialogHelper.showProgressDialog(ShippingAddressActivity.this, getResources().getString(R.string.database_process));
            super.onPreExecute();
        }

    }

    /**
     * Removes the row whose id the server returned. Removing any row counts as success and clears
     * selectedHolder, whose row is about to be rebuilt. Runs on the task's background thread.
     */
    private boolean deleteLocalAddress(ShippingAddress deleted) {
        try {
            int deletedId = deleted.getAddressId();
            int rowsDeleted = addressDatabase.deleteAddress(deletedId);
            if (rowsDeleted > 0) {
                selectedHolder = null;
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Shows a non-cancelable dialog whose only exit is OK. OK opens HomeActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above an existing home instance.
     */
    private void showRedirectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ShippingAddressActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.model_exists_layout, null);
        builder.setView(dialogView);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        dialog.show();
        // Text and listener are set after show(); this works because the dialog view was already
        // inflated above.
        TextView topText = (TextView) dialogView.findViewById(R.id.text_alert);
        topText.setText(getResources().getString(R.string.model_moved_to_base));

        Button okButton = (Button) dialogView.findViewById(R.id.ok_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appState.vibrate2();
                appState.playStart(R.raw.button_click);
                Intent i = new Intent(ShippingAddressActivity.this, HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });


    }


    /**
     * Scans the queued params for PARAM_MODEL entries and deserializes each blob into a Model. If
     * one has the same id as modelId, it starts an asynchronous flush of the queue and returns
     * false; otherwise it returns true. Any exception returns false, which sends the pay flow into
     * its wait path.
     */
    private boolean isModelAvailable() {
        try {
            QueParamsDao paramsDao = new QueParamsDao(appState.getDatabase());
            Cursor cursor = paramsDao.getAllParams();
            Model model = null;
            // An empty cursor skips the scan and goes straight to closing and returning true.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String paramName = cursor.getString(cursor.getColumnIndex("param_name"));
                    if (paramName.equalsIgnoreCase("PARAM_MODEL")) {
                        Object o = RMGlobalState.deserialize(cursor.getBlob(cursor.getColumnIndex("param_value")));
                        if (o != null) {
                            model = (Model) o;
                            Log.d("model in queparams", model.toString());
                            if (model.getModelId() == this.modelId) {
                                // The cursor is closed here because this early return skips the
                                // close below.
                                appState.getCallback().startFlushAsync();
                                cursor.close();
                                return false;
                            }
                        }

                    }
                }
            }
            cursor.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Shows a loading dialog and sleeps 8000 ms in the background, giving the flush started by
     * isModelAvailable time to run, then checks once more. Payment proceeds if the model is no
     * longer queued; otherwise the redirect dialog is shown. An interrupted sleep just ends the
     * wait early.
     */
    private void waitAndProceed() {
        new BZAsyncTask<Void, Void, Void>() {
            Dialog progressDialog;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(8000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressDialog.dismiss();
                if (isModelAvailable()) {
                    proceedToPayment();
                } else {
                    showRedirectDialog();
                }

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = DialogHelper.showProgressDialog(ShippingAddressActivity.this, ShippingAddressActivity.this.getResources().getString(R.string.loading));
            }
        }.execute();
    }

    /**
     * Writes a new Production holding only addressId onto the shared bidRequest and returns that
     * same object; if bidRequest is null, the exception is caught and null is returned.
     */
    private BidRequest setAddressOnRequest(int addressId) {
        BidRequest result = null;
        try {


            Production production = new Production();
            production.setAddressId(addressId);
            bidRequest.setProduction(production);
            result = bidRequest;
        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }


    /**
     * Looks up the views of one inflated address row once, so bindView and onClick can reach them
     * without searching the row again.
     */
    class AddressViewHolder {
        private View itemView;
        public TextView nameText;
        public TextView line1Text;
        public TextView line2Text;
        public TextView line3Text;
        public TextView cityText;
        public TextView stateText;
        public TextView countryText;
        public TextView zipText;
        public TextView phoneText;
        public Button editButton;
        public Button deleteButton;
        public Button payButton;
        public AppCompatRadioButton defaultRadio;

        public AddressViewHolder(View itemView) {
            this.itemView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.name_text);
            line1Text = (TextView) itemView.findViewById(R.id.line1_text);
            line2Text = (TextView) itemView.findViewById(R.id.line2_text);
            line3Text = (TextView) itemView.findViewById(R.id.line3_text);
            cityText = (TextView) itemView.findViewById(R.id.city_text);
            stateText = (TextView) itemView.findViewById(R.id.state_text);
            countryText = (TextView) itemView.findViewById(R.id.country_text);
            zipText = (TextView) itemView.findViewById(R.id.zip_text);
            phoneText = (TextView) itemView.findViewById(R.id.phone_text);
            editButton = (Button) itemView.findViewById(R.id.edit_button);
            deleteButton = (Button) itemView.findViewById(R.id.delete_button);
            payButton = (Button) itemView.findViewById(R.id.pay_button);
            defaultRadio = (AppCompatRadioButton) itemView.findViewById(R.id.default_radio);
        }
    }

}
