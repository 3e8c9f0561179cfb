/*
 * Edits one stored shipping address. The id from the intent selects a local database row whose
 * values fill the form, and saving sends the edited values to the server and then writes the
 * server's reply back to the local table. onResume reloads the form each time and rebuilds
 * returnIntent, which carries the BidRequest back to ShippingAddressActivity on success and on
 * back. Saving runs readInputs, then validateInputs, then SaveAddressTask, whose background step
 * waits for connectivity, posts, and updates the database. onPostExecute turns its integer result
 * into navigation or an error dialog, and the plain string fields carry form values between
 * loadAddress, readInputs and sendToServer.
 */
package com.sylanex.android.pottery.activities;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvenor.sylanex.common.bo.BidRequest;
import com.belvenor.sylanex.common.bo.ShippingAddress;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.ShippingAddressDao;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.UiMessages;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class UpdateAddressActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set only by clicks on the checkbox. When true, readInputs sets status to "default".
     */
    private boolean makeDefault;
    /**
     * Status read from the stored row. It is sent as read unless makeDefault replaces it with
     * "default".
     */
    String status;
    EditText nameInput;
    EditText address1Input;
    EditText address2Input;
    EditText address3Input;
    EditText cityInput;
    EditText stateInput;
    EditText countryInput;
    EditText zipInput;
    EditText phoneInput;
    Button saveButton;
    Button cancelButton;
    AppCompatCheckBox defaultCheckBox;
    RMGlobalState globalState;
    String fullName;
    String address1;
    String address2;
    String address3;
    String city;
    String state;
    String country;
    String zip;
    String phone;
    /**
     * Passed through unchanged so that ShippingAddressActivity receives it back.
     */
    private BidRequest bidRequest;
    private Intent returnIntent;
    /**
     * Id from the intent. A value of 0 (the default) or below skips loading and leaves the form
     * empty.
     */
    private int addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        globalState = RMGlobalState.getInstance();
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the activity re-reads the row and overwrites the
        // form's contents.
        loadAddress();
        SocialHelper.setScreenName(UpdateAddressActivity.this, getResources().getString(R.string.title_activity_update_address));
    }

    private void loadAddress() {
        try {
            Intent intent = getIntent();
            addressId = intent.getIntExtra("address_id", 0);
            bidRequest = (BidRequest) intent.getSerializableExtra(Make3DSelectMaterialActivity.bidRequestExtra);

            returnIntent = new Intent(UpdateAddressActivity.this, ShippingAddressActivity.class);
            returnIntent.putExtra(Make3DSelectMaterialActivity.bidRequestExtra, bidRequest);

            if (addressId > 0) {
                ShippingAddressDao dao = new ShippingAddressDao(globalState.getDatabase());
                Cursor c = dao.getAddress(addressId);
                if (c != null) {
                    // If several rows come back, the last one's values are kept. If none come
                    // back, the fields keep their previous values.
                    while (c.moveToNext()) {
                        fullName = c.getString(c.getColumnIndex("full_name"));
                        address1 = c.getString(c.getColumnIndex("address1"));
                        address2 = c.getString(c.getColumnIndex("address2"));
                        address3 = c.getString(c.getColumnIndex("address3"));
                        city = c.getString(c.getColumnIndex("city"));
                        state = c.getString(c.getColumnIndex("state"));
                        country = c.getString(c.getColumnIndex("country"));
                        zip = c.getString(c.getColumnIndex("zip"));
                        phone = c.getString(c.getColumnIndex("phone"));
                        status = c.getString(c.getColumnIndex("status"));
                    }
                    c.close();
                }
                nameInput.setText(fullName);
                address1Input.setText(address1);
                // The optional lines are written only when non-blank, so a blank stored value
                // leaves that input as it was.
                if (StringUtils.isNotBlank(address2))
                    address2Input.setText(address2);
                if (StringUtils.isNotBlank(address3))
                    address3Input.setText(address3);
                cityInput.setText(city);
                stateInput.setText(state);
                countryInput.setText(country);
                zipInput.setText(zip);
                phoneInput.setText(phone);

                // A default address keeps the checkbox checked and disabled, so it cannot be unset
                // here. Checking it in code does not set makeDefault, which changes only in
                // onClick.
                if (status.equalsIgnoreCase("default")) {
                    defaultCheckBox.setChecked(true);
                    defaultCheckBox.setEnabled(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(returnIntent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SocialHelper.reset();
    }

    private void bindViews() {
        nameInput = (EditText) findViewById(R.id.shipping_fullname);
        address1Input = (EditText) findViewById(R.id.shipping_address_line1);
        address2Input = (EditText) findViewById(R.id.shipping_address_line2);
        address3Input = (EditText) findViewById(R.id.shipping_address_line3);
        cityInput = (EditText) findViewById(R.id.shipping_address_city);
        stateInput = (EditText) findViewById(R.id.shipping_address_state);
        countryInput = (EditText) findViewById(R.id.shipping_address_country);
        zipInput = (EditText) findViewById(R.id.shipping_address_zip);
        phoneInput = (EditText) findViewById(R.id.shipping_address_phone);

        saveButton = (Button) findViewById(R.id.address_save_button);
        cancelButton = (Button) findViewById(R.id.address_cancel_button);
        defaultCheckBox = (AppCompatCheckBox) findViewById(R.id.make_default_address);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        defaultCheckBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_save_button:
                saveAddress();
                break;
            case R.id.address_cancel_button:
                finish();
                break;
            case R.id.make_default_address:
                // The click has already toggled the box; these branches copy its new state into
                // makeDefault.
                if (defaultCheckBox.isChecked()) {
                    defaultCheckBox.setChecked(true);
                    makeDefault = true;
                } else {
                    defaultCheckBox.setChecked(false);
                    makeDefault = false;
                }
                break;
        }
    }

    /**
     * Reads and validates on the main thread before any background work starts. Invalid input only
     * sets field errors and starts no task.
     */
    private void saveAddress() {
        try {
            readInputs();
            if (validateInputs()) {
                // "update" becomes the action field of the payload sent to the server.
                SaveAddressTask addressTask = new SaveAddressTask("update");
                addressTask.execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("UpdateAddressActivity", "save crashed");
        }
    }

    /**
     * Runs on the background thread and writes the server's returned address, not the form values,
     * to the local table. If the user ticked the checkbox and the returned status is "default",
     * setOtherAddressesActive is called with this id. Returns false when no row is updated or
     * anything throws.
     */
    private boolean saveToDatabase(ShippingAddress shippingAddress) {
        ShippingAddressDao dao = new ShippingAddressDao(globalState.getDatabase());

        try {
            int addressId = shippingAddress.getAddressId();
            String fullName = shippingAddress.getFullName();
            String address1 = shippingAddress.getAddress1();
            String address2 = shippingAddress.getAddress2();
            String address3 = shippingAddress.getAddress3();
            String city = shippingAddress.getCity();
            String state = shippingAddress.getState();
            String country = shippingAddress.getCountry();
            String zip = shippingAddress.getZip();
            String phone = shippingAddress.getPhone();
            String status = shippingAddress.getStatus();

            long result = dao.updateAddress(addressId, fullName, address1, address2, address3, city,
                    state, country, zip, phone, status);
            // An update count above 0 counts as success.
            if (result > 0) {
                if (makeDefault && status.equalsIgnoreCase("default")) {
                    dao.setOtherAddressesActive(addressId);
                }
            } else {
                Log.d("UpdateAddressActivity", "Shipping Address NOT Inserted");
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds the payload from the form fields, with create and modified dates set to the same
     * formatted current time. It posts the payload and parses the reply as a ShippingAddress.
     * Returns null on a blank reply or on any exception.
     */
    private ShippingAddress sendToServer(String action) {
        try {
            String timestamp = RMUtility.writeRMTime(new Date());
            ShippingAddress shippingAddress = new ShippingAddress();

            // Integer.parseInt throws on a non-numeric id; the catch below then makes this method
            // return null.
            shippingAddress.setUserId(Integer.parseInt(globalState.getSelectedModelId()));
            shippingAddress.setAction(action);
            shippingAddress.setStatus(status);
            shippingAddress.setFullName(fullName);
            shippingAddress.setAddressId(addressId);
            shippingAddress.setAddress1(address1);
            shippingAddress.setAddress2(address2);
            shippingAddress.setAddress3(address3);
            shippingAddress.setCity(city);
            shippingAddress.setState(state);
            shippingAddress.setCountry(country);
            shippingAddress.setZip(zip);
            shippingAddress.setPhone(phone);
            shippingAddress.setCreateDate(timestamp);
            shippingAddress.setModifiedDate(timestamp);

            Gson gson = new Gson();
            String userJson = gson.toJson(shippingAddress);
            String url = globalState.getServiceUrl() + "/user/updateShippingAddress";
            Log.d("UpdateAddressActivity", url);
            Log.d("UpdateAddressActivity", userJson + "");
            String result = CallService.postJsonData(userJson, url);
            Log.d("UpdateAddressActivity", "Result : " + result);
            if (StringUtils.isNotBlank(result)) {
                shippingAddress = gson.fromJson(result, ShippingAddress.class);
                return shippingAddress;
            } else return null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private boolean validateInputs() {
        boolean nameValid = StringUtils.isNotBlank(fullName);
        if (!nameValid)
            nameInput.setError(getResources().getString(R.string.msg_shipping_name));
        else {
            if (fullName.length() >= 2) {
                nameValid = true;
            } else nameValid = false;
            if (!nameValid)
                nameInput.setError("Name is too short");
        }
        boolean address1Valid = StringUtils.isNotBlank(address1);
        if (!address1Valid)
            address1Input.setError(getResources().getString(R.string.msg_shipping_address1));
        boolean cityValid = StringUtils.isNotBlank(city);
        if (!cityValid)
            cityInput.setError(getResources().getString(R.string.msg_shipping_city));
        boolean stateValid = StringUtils.isNotBlank(state);
        if (!stateValid)
            stateInput.setError(getResources().getString(R.string.msg_shipping_state));
        boolean countryValid = StringUtils.isNotBlank(country);
        if (!countryValid)
            countryInput.setError(getResources().getString(R.string.msg_shipping_country));
        boolean zipValid = StringUtils.isNotBlank(zip);
        if (!zipValid)
            zipInput.setError(getResources().getString(R.string.msg_shipping_zip));
        else {
            if (zip.length() > 4 && zip.length() < 8)
                zipValid = true;
            else zipValid = false;
            if (!zipValid)
                zipInput.setError("Enter valid Zip/Postal code");
        }
        boolean phoneValid = StringUtils.isNotBlank(phone);
        if (!phoneValid)
            phoneInput.setError(getResources().getString(R.string.msg_shipping_phone));
        else {
            // The phone is checked in two steps. Length 5 or less gets msg_valid_phone1; otherwise
            // length 17 or more gets "Enter Valid Phone Number". Example: "12345" gets the first
            // message, and a 17-digit number gets the second.
            if (phone.length() > 5) phoneValid = true;
            else phoneValid = false;
            if (!phoneValid)
                phoneInput.setError(getResources().getString(R.string.msg_valid_phone1));
            else {
                if (phone.length() > 5 && phone.length() < 17) phoneValid = true;
                else phoneValid = false;
                if (!phoneValid)
                    phoneInput.setError("Enter Valid Phone Number");
            }
        }

        // Only combines the flags computed above. Any single false flag makes the method return
        // false.
        if (!nameValid) return false;
        else if (!address1Valid) return false;
        else if (!cityValid) return false;
        else if (!stateValid) return false;
        else if (!countryValid) return false;
        else if (!zipValid) return false;
        else return phoneValid;
    }

    /**
     * Copies the form into the fields that the background task reads. Status changes only when
     * makeDefault is set; otherwise it keeps the value loaded from the row.
     */
    private void readInputs() {
        fullName = nameInput.getText().toString();
        address1 = address1Input.getText().toString();
        address2 = address2Input.getText().toString();
        address3 = address3Input.getText().toString();
        city = cityInput.getText().toString();
        state = stateInput.getText().toString();
        country = countryInput.getText().toString();
        zip = zipInput.getText().toString();
        phone = phoneInput.getText().toString();
        if (makeDefault) {
            status = "default";
        }
    }

    /**
     * Result codes: 1 means saved on the server and locally, 2 means no connectivity, and 3 means
     * the local update failed. Null means the server gave nothing usable; in that case only the
     * progress dialog is dismissed and no message appears.
     */
    class SaveAddressTask extends AsyncTask<Void, Void, Integer> {

        private Dialog progressDialog;
        private String action;

        public SaveAddressTask(String action) {
            this.action = action;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // If waitForConnectivity reports false, nothing is sent and the result is 2.
            if (ConnectivityReceiver.waitForConnectivity()) {
                ShippingAddress result = sendToServer(action);
                if (result != null) {
                    boolean dbResult = saveToDatabase(result);
                    if (dbResult)
                        return 1;
                    else return 3;
                } else return null;
            } else {
                return 2;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                DialogHelper.dismissDialog(progressDialog);
                // A null result only closes the progress dialog and leaves the user on the form.
                if (result != null) {
                    switch (result) {
                        case 1:
                            //Success
                            startActivity(returnIntent);
                            finish();
                            UiMessages.showToast(getApplicationContext(), getResources().getString(R.string.msg_shipping_sucess));
                            break;
                        case 2:
                            //Network Issue
                            DialogHelper.showDialog(UpdateAddressActivity.this, getResources().getString(R.string.msg_network_error), false, globalState);
                            break;
                        case 3:
                            //DB Error
                            DialogHelper.showDialog(UpdateAddressActivity.this, getResources().getString(R.string.msg_shipping_error), false, globalState);
                            break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog appears before the background step and is dismissed in
            // onPostExecute.
            progressDialog = DialogHelper.showProgressDialog(UpdateAddressActivity.this, getResources().getString(R.string.action_update));
            super.onPreExecute();
        }
    }
}
