/*
 * Collects a shipping address from a form, checks it, and on save posts it as JSON to the service,
 * then stores the server's reply in the local database, all inside a background task. onCreate
 * binds the views. onResume rebuilds backIntent from the incoming bid request extra, and each way
 * out (successful save, cancel, back) finishes this screen and starts that intent. readInputs
 * copies the field texts into the string fields that validateInputs and submitToServer read, so it
 * must run before both. The locate button registers for network location updates; each update is
 * reverse-geocoded off the main thread, and the updates are removed in onDestroy.
 */
package com.sylanex.android.pottery.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class AddShippingAddressActivity extends AppCompatActivity implements
		OnClickListener, LocationListener {

	/**
	 * Form fields assigned in bindViews. The matching String fields below hold their text only as
	 * of the last readInputs call, not live.
	 */
	EditText nameInput, address1Input, address2Input, address3Input,
			cityInput;
	EditText stateInput, countryInput, zipInput, phoneInput;
	Button saveButton, cancelButton, locateButton;

	/**
	 * Snapshot of the form taken by readInputs. validateInputs checks these values and
	 * submitToServer sends them.
	 */
	String address1, address2, address3, city, state, country;
	String fullName, zip, phone;

	/**
	 * Assigned only when the locate button is pressed, so onDestroy tests it for null before
	 * removing updates.
	 */
	LocationManager locationManager;
	RMGlobalState globalState;
	/**
	 * Read from the launching intent in onResume and handed on to ShippingAddressActivity through
	 * backIntent.
	 */
	private BidRequest bidRequest;
	/**
	 * Built in onResume. Back, cancel and a successful save all start it; it is null until
	 * onResume has run.
	 */
	private Intent backIntent;

	// Reads all inputs from UI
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

	}

	private void bindViews() {
		// fetch view references
		nameInput = (EditText) findViewById(R.id.fullNameInput);
		address1Input = (EditText) findViewById(R.id.address1Input);
		address2Input = (EditText) findViewById(R.id.address2Input);
		address3Input = (EditText) findViewById(R.id.address3Input);
		cityInput = (EditText) findViewById(R.id.addressCityInput);
		stateInput = (EditText) findViewById(R.id.addressStateInput);
		countryInput = (EditText) findViewById(R.id.addressCountryInput);
		zipInput = (EditText) findViewById(R.id.addressZipInput);
		phoneInput = (EditText) findViewById(R.id.addressPhoneInput);
		saveButton = (Button) findViewById(R.id.SaveButton);
		cancelButton = (Button) findViewById(R.id.CancelButton);
		locateButton = (Button) findViewById(R.id.LocateButton);
		// bind click listeners
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		locateButton.setOnClickListener(this);

	}

	// Call AsyncTask and update on server and local db
	private void saveAddress() {
		try {
			readInputs();

			// When validation fails, each bad field already shows its error and no task is
			// started.
			if (validateInputs()) {
				SaveAddressTask lTask = new SaveAddressTask();
				lTask.execute();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("AddShippingAddress", "save crashed");
		}
	}

	// Save address in local db and returns true if successful
	private boolean saveLocally(ShippingAddress address) {
		// Stores the server's copy of the address rather than the form text, so the row carries
		// the address id, status and dates from the reply. Any exception, including a non-numeric
		// selected model id, is caught and gives false.
		ShippingAddressDao mShippingAddressDao = new ShippingAddressDao(
				globalState.getDatabase());
		boolean result = false;
		try {
			int addressId = address.getAddressId();
			String fullName = address.getFullName();
			String address1 = address.getAddress1();
			String address2 = address.getAddress2();
			String address3 = address.getAddress3();
			String city = address.getCity();
			String state = address.getState();
			String country = address.getCountry();
			String zip = address.getZip();
			String phone = address.getPhone();
			String status = address.getStatus();
			// The user id comes from global state, not from the reply.
			int userId = Integer.parseInt(globalState.getSelectedModelId());
			String createDate = address.getCreateDate();
			String modifiedDate = address.getModifiedDate();

			// Dates from the reply are parsed from RM time format and written back with
			// Timestamp.toString, which gives the yyyy-mm-dd hh:mm:ss.fffffffff form stored
			// locally.
			Timestamp createTimestampDate = RMUtility.readRMTime(createDate);
			Timestamp updateTimestampDate = RMUtility.readRMTime(modifiedDate);

			String create = createTimestampDate.toString();
			String modify = updateTimestampDate.toString();

			long id = mShippingAddressDao.insertAddress(userId, addressId,
					fullName, address1, address2, address3, city, state,
					country, zip, phone, status, create, modify);
			// Success means a positive insert id; zero or a negative id returns false.
			if (id > 0) {
				Log.d("AddShippingAddress", "Shipping Address Inserted succefully");
				result = true;
			} else {
				Log.d("AddShippingAddress", "Shipping Address NOT Inserted");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	// calls server to update remote db. Returns the saved address, or null on failure
	private ShippingAddress submitToServer() {
		ShippingAddress shippingaddress = null;
		try {
			// Create and modified dates are the same instant, written once in RM time format.
			String createOrUpdateDate = RMUtility.writeRMTime(new Date());
			ShippingAddress address = new ShippingAddress();
			address.setUserId(Integer.parseInt(globalState.getSelectedModelId()));
			address.setAction("add");
			address.setFullName(fullName);
			address.setAddress1(address1);
			address.setAddress2(address2);
			address.setAddress3(address3);
			address.setCity(city);
			address.setState(state);
			address.setCountry(country);
			address.setZip(zip);
			address.setPhone(phone);
			address.setCreateDate(createOrUpdateDate);
			address.setModifiedDate(createOrUpdateDate);

			// Convert all the data to JSON
			Gson rmGson = new Gson();
			String jsonString = rmGson.toJson(address);
			String url = globalState.getServiceUrl() + "/user/updateShippingAddress";

			Log.d("AddShippingAddress", url);
			Log.d("AddShippingAddress", "" + jsonString);

			String responseString = CallService.postJsonData(jsonString, url);
			Log.d("AddShippingAddress", "Result : " + responseString);
			// A blank reply leaves the result null, and so does a reply that parses to null;
			// SaveAddressTask reports either as code 3.
			if (StringUtils.isNotBlank(responseString)) {
				shippingaddress = rmGson.fromJson(responseString,
						ShippingAddress.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shippingaddress;
	}

	/**
	 * Runs every check instead of stopping at the first failure, so all field errors show at once.
	 * Returns false if any check fails. !isNotBlank is true for null, empty or whitespace-only
	 * text.
	 */
	private boolean validateInputs() {
		boolean isValid = true;
		if (!StringUtils.isNotBlank(fullName)) {
			nameInput.setError(getResources().getString(
					R.string.null_input_message));
			isValid = false;
		} else if (fullName.length() < 2) {
			nameInput.setError("Name is too short");
			isValid = false;
		}

		if (!StringUtils.isNotBlank(address1)) {
			address1Input.setError(getResources().getString(
					R.string.address1_required));
			isValid = false;
		} 
		if (!StringUtils.isNotBlank(city)) {
			cityInput.setError(getResources().getString(
					R.string.city_required));
			isValid = false;
		} 
		if (!StringUtils.isNotBlank(state)) {
			stateInput.setError(getResources().getString(
					R.string.state_required));
			isValid = false;
		} 
		if (!StringUtils.isNotBlank(country)) {
			countryInput.setError(getResources().getString(
					R.string.country_required));
			isValid = false;
		} 
		if (!StringUtils.isNotBlank(zip)) {
			zipInput.setError(getResources().getString(
					R.string.zip_required));
			isValid = false;
		} else if (!(zip.length() > 4 && zip.length() < 8)) {
			zipInput.setError("Enter valid Zip/Postal code");
			isValid = false;
		}
		
		// A phone number must be 6 to 16 characters long. "12345" gets the too-short message, and
		// a 17-character number gets the generic message. A blank phone is an error too.
		if (StringUtils.isNotBlank(phone)) {
			if (!(phone.length() > 5))
			{
				phoneInput.setError(getResources().getString(
						R.string.phone_too_short));
				isValid = false;
			}
			else if (!(phone.length() > 5 && phone.length() < 17)) {
				phoneInput.setError("Enter Valid Phone Number");
				isValid = false;
			}
		} else {
			phoneInput.setError(getResources().getString(
					R.string.phone_required));
			isValid = false;
		}

		return isValid;
	}

	/**
	 * After the default back handling, this also finishes and starts backIntent, which returns the
	 * bid request to ShippingAddressActivity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		startActivity(backIntent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.SaveButton:
			saveAddress();
			break;
		case R.id.CancelButton:
			finish();
			startActivity(backIntent);
			break;
		case R.id.LocateButton:
			requestLocation();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_shipping_address);
		// globalState must be set here, before any save, because every server and database call
		// reads it.
		globalState = RMGlobalState.getInstance();
		bindViews();

	}

	@Override
	public void onLocationChanged(final Location location) {
		// Called when a new location is found by the network location provider. The geocoder
		// blocks on the network, so the lookup runs off the main thread, one update at a time.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				Address address = reverseGeocode(location.getLatitude(),
						location.getLongitude());
				// A geocoder I/O error or no match ends this update quietly.
				if (address == null) {
					return;
				}
				String addressLine1 = address.getAddressLine(0);
				String locality = address.getLocality();
				String state1 = address.getAdminArea();
				String country1 = address.getCountryName();
				String postalCode = address.getPostalCode();
				String featureName = address.getFeatureName();
			}
		});
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Paired with the setScreenName call in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		SocialHelper.reset();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the updates that the locate button asked for.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume. If the extra is absent, bidRequest is null and null is passed
		// on in backIntent.
		bidRequest = (BidRequest) getIntent().getSerializableExtra(
				Make3DSelectMaterialActivity.bidRequestExtra);
		backIntent = new Intent(this, ShippingAddressActivity.class);
		backIntent.putExtra(Make3DSelectMaterialActivity.bidRequestExtra,
				bidRequest);
		SocialHelper.setScreenName(this, getResources().getString(R.string.screen_add_shipping_address));
	}

	/**
	 * Asks the platform Geocoder for at most one result at the given coordinates, and returns null
	 * on an I/O error or an empty result. The call blocks on the network, which is why
	 * onLocationChanged calls it inside a background Runnable.
	 */
	public Address reverseGeocode(double latitude, double longitude) {
		Geocoder gc = new Geocoder(this, Locale.getDefault());
		List<Address> list = null;
		try {
			list = gc.getFromLocation(latitude, longitude, 1);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		if (list == null || list.isEmpty()) {
			return null;
		}

		Address addr = list.get(0);

		return addr;
	}

	/**
	 * Registers this activity for network-provider updates with a 400 ms minimum interval and no
	 * minimum distance. Without location permission, the SecurityException is caught and no
	 * updates arrive.
	 */
	void requestLocation() {
		try {
			// Get the location manager
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			locationManager.requestLocationUpdates("network", 400, 0, this);
		} catch (SecurityException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs the server submit and then the local save off the main thread, and maps the outcome to
	 * a code: 1 means both succeeded, 2 means no connectivity, 3 means the server call failed or
	 * the local save failed. onPostExecute turns the code into navigation or an error dialog.
	 */
	class SaveAddressTask extends AsyncTask<Void, Void, Integer> {
		private Dialog progressDialog;
	
		@Override
		protected void onPreExecute() {
			progressDialog = DialogHelper.showProgressDialog(AddShippingAddressActivity.this,
					getResources().getString(R.string.dialog_progress_message));
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Integer result = null;
			// When waitForConnectivity returns false, the result is code 2 and the server is never
			// contacted.
			if (ConnectivityReceiver.waitForConnectivity()) {
				ShippingAddress onlineSubmitResult = submitToServer();
				if (onlineSubmitResult != null)// server submit succesful

				{
					// Reached only with a non-null server reply, so every local row comes from an
					// address the server returned.
					Boolean localSaveResult = saveLocally(onlineSubmitResult);
					if (localSaveResult) {
						result = 1; // online submit successful and database
										// save success
					} else {
						result = 3; // server submit successful but database
										// save fail
					}

				} else
					// server submit failed
					result = 3;
			} else
				result = 2; // offline

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				// The progress dialog is dismissed first so that it does not stay over the next
				// screen or the error dialog.
				DialogHelper.dismissDialog(progressDialog);
				if (result != null) {
					switch (result) {
					case 1:
						// Finishes this screen and opens the address list before the toast. The
						// toast uses the application context so that it still shows after finish.
						finish();
						startActivity(backIntent);
						UiMessages.showToast(getApplicationContext(),
								getResources().getString(R.string.shipping_address_saved));
						break;
					case 2:
						DialogHelper.showDialog(AddShippingAddressActivity.this,
								getResources().getString(R.string.no_connectivity),
								false, globalState);
						break;
					case 3:
						DialogHelper.showDialog(AddShippingAddressActivity.this,
								getResources().getString(R.string.network_error),
								false, globalState);
						break;

					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
