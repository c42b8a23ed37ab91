/*
 * Shows a form that creates a new delivery address or edits an AddressModel passed in under the
 * "OrderInfoModel" extra. On create, it starts an asynchronous fetch of delivery locations. The
 * location spinner lists them, and picking one fills the city spinner with that location's cities;
 * when editing, the saved region and city are restored. Saving first checks that the five text
 * fields are non-empty. It then reads the chosen location and city by spinner position and calls
 * Address.create or Address.update, depending on whether a model was passed in.
 * deliveryLocationList is filled by the fetch callback and read by both the spinner listener and
 * the save path.
 */
package com.sollavio.fishapp.addressbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.sollavio.fishapp.Globals;
import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.Address;
import com.sollavio.fishapp.library.api.ApiResponse;
import com.sollavio.fishapp.library.api.ApiResponseHandler;
import com.sollavio.fishapp.library.api.Customer;
import com.sollavio.fishapp.library.api.model.AddressModel;
import com.sollavio.fishapp.library.api.model.CustomerInfoModel;
import com.sollavio.fishapp.library.api.model.address.City;
import com.sollavio.fishapp.library.api.model.address.LocationModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddAddressActivity extends AppCompatActivity {

    private EditText mFirstNameView;
    private EditText mLastNameView;
    private EditText mPhoneNumberView;
    private EditText mAddress1View;
    private EditText mAddress2View;
    private CheckBox mDefaultBilling;
    private CheckBox mDefaultShipping;
    private Spinner mLocationSpinner;
    private Spinner mCitySpinner;
    /**
     * Locations returned by the server, in the same order as the location spinner's entries, so a
     * spinner position indexes this list directly; it stays null until the location request
     * succeeds.
     */
    private List<LocationModel> deliveryLocationList;
    /**
     * Address being edited, read from the launching intent; null means a new address, and this
     * decides the title, the prefilled fields and whether saving calls create or update.
     */
    AddressModel _model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        mFirstNameView = this.findViewById(R.id.first_name);
        mLastNameView = this.findViewById(R.id.last_name);
        mPhoneNumberView = this.findViewById(R.id.phone_no);
        mAddress1View = this.findViewById(R.id.address1);
        mAddress2View = this.findViewById(R.id.address2);
        mDefaultBilling = this.findViewById(R.id.default_billing);
        mDefaultShipping = this.findViewById(R.id.default_shipping);
        mLocationSpinner = this.findViewById(R.id.location_spinner);
        mCitySpinner = this.findViewById(R.id.city_spinner);
        mLocationSpinner.setPrompt("Select your location");
        mCitySpinner.setPrompt("Select your city");

        // The value is an AddressModel even though the key reads "OrderInfoModel"; the edited
        // model is sent back to the caller under the same key.
        _model = (AddressModel)getIntent().getSerializableExtra("OrderInfoModel");

        // Each location choice rebuilds the city spinner from that location's cities; a location
        // with no cities falls through to the generic error snackbar.
        mLocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(deliveryLocationList.size() >= position) {
                    LocationModel record = deliveryLocationList.get(position);
                    List<City> cityList = record.getCities();
                    List<String> cityArray = new ArrayList<String>();
                    for (City city : cityList) {
                        cityArray.add(city.getName());
                    }
                    String[] cityNames = cityArray.toArray(new String[cityArray.size()]);
                    if(cityNames.length > 0){
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, cityNames);
                        mCitySpinner.setAdapter(adapter);
                        mCitySpinner.setPrompt("Select your city");

                        //Set previous selected city if modify address
                        if(_model != null && record.getName().equals(_model.getRegion())) {
                            int cityPosition = cityArray.indexOf(_model.getCity());
                            mCitySpinner.setSelection(cityPosition, false);
                        }
                        // Returning here skips the error snackbar below, which is reached only
                        // when no city adapter was set.
                        return;
                    }
                }
                Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.error_unknown), null);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Starts the asynchronous location fetch; the spinners stay empty until its callback runs,
        // and the prefill below does not wait for it.
        this.getDeliveryLocation();

        if (_model != null) {
            setTitle("Edit Address");
            mFirstNameView.setText(_model.getFirstname());
            mLastNameView.setText(_model.getLastname());
            mPhoneNumberView.setText(_model.getTelephone());
            // The street list must hold at least two lines: index 0 fills the first address field
            // and index 1 the second.
            mAddress1View.setText(_model.getStreet().get(0));
            mAddress2View.setText(_model.getStreet().get(1));
            mDefaultBilling.setChecked(_model.getIsDefaultBilling());
            mDefaultShipping.setChecked(_model.getIsDefaultShipping());

        }
        else {
            setTitle("New Address");
        }


        Button saveButton = this.findViewById(R.id.button_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Exceptions thrown while saving are caught here and reported, so the screen stays
                // open.
                try {
                    // Validation runs first so that no request is sent while a field is empty.
                    if (!AddAddressActivity.this.validateInput()) {
                        return;
                    }
                    AddAddressActivity.this.addEditAddress(view);

                } catch (Exception ex){
                    ex.printStackTrace();
                    Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.error_unknown), null);
                }
            }
        });
    }

    /**
     * Sends the location request and returns at once; the result is false only when building or
     * sending the request throws, not when the server later reports an error, which the callbacks
     * show as snackbars.
     */
    private boolean getDeliveryLocation() {
        boolean success = true;
        try {
            final Address address = new Address(this);
            address.getDeliveryLocation(new ApiResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is decoded with the platform default charset; the TypeToken keeps
                    // the generic type so Gson builds LocationModel objects inside the ApiResponse
                    // rather than plain maps.
                    String data = new String(responseBody);
                    Type typeToken = new TypeToken<ApiResponse<List<LocationModel>>>() {
                    }.getType();
                    Gson gson = new Gson();
                    ApiResponse<List<LocationModel>> response = gson.fromJson(data, typeToken);
                    // A code of 0 means success; any other code shows the server's message and
                    // leaves both spinners empty.
                    if (response.getCode() == 0) {
                        deliveryLocationList = response.getModel();
                        if(deliveryLocationList.size() > 0) {
                            List<String> locationList = new ArrayList<String>();
                            for (LocationModel record : deliveryLocationList) {
                                locationList.add(record.getName());
                            }

                            final String[] locationNames = locationList.toArray(new String[locationList.size()]);
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, locationNames);
                            mLocationSpinner.setAdapter(adapter);
                            mLocationSpinner.setPrompt("Select your location");

                            if(_model != null && _model.getRegion() != null){
                                String location = _model.getRegion();
                                int position = locationList.indexOf(location);
                                // This selection fires the location listener, which then fills the
                                // city spinner and restores the saved city for this region.
                                mLocationSpinner.setSelection(position, true);
                            }
                        } else {
                            Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.error_unknown), null);
                        }
                    } else {
                        Globals.showSnackbar(findViewById(android.R.id.content), response.getMsg(), null);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.network_error), null);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
            Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.error_unknown), null);
        }
        return success;
    }
    /**
     * Checks the five text fields in a fixed order and stops at the first empty one, so only one
     * error shows per attempt: with first name and phone both empty, only first name is marked and
     * focused. Whitespace-only text counts as filled, because TextUtils.isEmpty checks only for
     * null or zero length.
     */
    private boolean validateInput() {
        // Reset errors.
        this.mFirstNameView.setError(null);
        this.mLastNameView.setError(null);
        this.mPhoneNumberView.setError(null);
        this.mAddress1View.setError(null);
        this.mAddress2View.setError(null);

        // Store values at the time of the save attempt.
        String firstName = this.mFirstNameView.getText().toString();
        String lastName = this.mLastNameView.getText().toString();
        String phoneNumber = this.mPhoneNumberView.getText().toString();
        String address1 = this.mAddress1View.getText().toString();
        String address2 = this.mAddress2View.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(firstName)) {
            this.mFirstNameView.setError(getString(R.string.error_field_required));
            focusView = this.mFirstNameView;
            cancel = true;
        } else if (TextUtils.isEmpty(lastName)) {
            this.mLastNameView.setError(getString(R.string.error_field_required));
            focusView = this.mLastNameView;
            cancel = true;
        } else if (TextUtils.isEmpty(phoneNumber)) {
            this.mPhoneNumberView.setError(getString(R.string.error_field_required));
            focusView = this.mPhoneNumberView;
            cancel = true;
        } else if (TextUtils.isEmpty(address1)) {
            this.mAddress1View.setError(getString(R.string.error_field_required));
            focusView = this.mAddress1View;
            cancel = true;
        } else if (TextUtils.isEmpty(address2)) {
            this.mAddress2View.setError(getString(R.string.error_field_required));
            focusView = this.mAddress2View;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the first form field with an error.
            focusView.requestFocus();
        }

        return !cancel;

    }
    /**
     * Reads the chosen location and city, then sends create or update depending on whether a model
     * was passed in; an exception thrown here is caught by the save button's handler, which shows
     * the unknown-error snackbar.
     */
    private void addEditAddress(final View view){

        //Get selected location and city
        LocationModel record = deliveryLocationList.get(mLocationSpinner.getSelectedItemPosition());
        final String location = record.getName();
        final String location_id = record.getId();
        final String city = (record.getCities().get(mCitySpinner.getSelectedItemPosition())).getName();
        final String city_id = (record.getCities().get(mCitySpinner.getSelectedItemPosition())).getId();

        if(_model == null){
            final Address address = new Address(this);
            // The default flags go to the server as "1" or "0" strings, shipping first and billing
            // second.
            address.create(mDefaultShipping.isChecked() ? "1" : "0", mDefaultBilling.isChecked()?"1":"0",
                    mFirstNameView.getText().toString(), mLastNameView.getText().toString(), mPhoneNumberView.getText().toString(),
                    mAddress1View.getText().toString(), mAddress2View.getText().toString(), location, location_id, city, city_id, new ApiResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String data = new String(responseBody);
                    Type typeToken = new TypeToken<ApiResponse<Object>>(){}.getType();
                    Gson gson = new Gson();
                    ApiResponse<Object> response = gson.fromJson(data, typeToken);

                    if(response.getCode() == 0) {
                        // The result is set and the screen closed only when the snackbar action is
                        // tapped. The intent passes back the "Parent" value this activity was
                        // launched with, and when the activity is embedded in a parent, the result
                        // is set on that parent instead.
                        Globals.showSnackbar(view, getResources().getString(R.string.address_saved_msg), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent result = new Intent();
                                result.putExtra("Parent", getIntent().getStringExtra("Parent"));
                                if (AddAddressActivity.this.getParent() == null)
                                    AddAddressActivity.this.setResult(Activity.RESULT_OK, result);
                                else
                                    AddAddressActivity.this.getParent().setResult(Activity.RESULT_OK, result);
                                AddAddressActivity.this.finish();
                            }
                        });
                    }else {
                        Globals.showSnackbar(view, response.getMsg(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onFinish();
                            }
                        });
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On a network failure, the snackbar action acts like the Back key, leaving
                    // the create form the same way Back would.
                    Globals.showSnackbar(AddAddressActivity.this.findViewById(android.R.id.content), getResources().getString(R.string.network_error), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AddAddressActivity.this.onBackPressed();
                        }
                    });

                }
            });
        } else {
            final Address address = new Address(this);
            address.update(_model.getEntityId(), mDefaultShipping.isChecked() ? "1" : "0", mDefaultBilling.isChecked() ? "1" : "0",
                    mFirstNameView.getText().toString(), mLastNameView.getText().toString(), mPhoneNumberView.getText().toString(),
                    mAddress1View.getText().toString(), mAddress2View.getText().toString(), location, location_id, city, city_id,
                    new ApiResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String data = new String(responseBody);
                            Type typeToken = new TypeToken<ApiResponse<Object>>() {
                            }.getType();
                            Gson gson = new Gson();
                            ApiResponse<Object> response = gson.fromJson(data, typeToken);

                            if (response.getCode() == 0) {
                                //update information
                                if(_model != null){
                                    // The local model changes only after the server accepts the
                                    // update, so a rejected or failed update leaves the caller's
                                    // copy as it was.
                                    _model.setIsDefaultBilling(mDefaultBilling.isChecked());
                                    _model.setIsDefaultShipping(mDefaultShipping.isChecked());
                                    _model.setFirstname(mFirstNameView.getText().toString());
                                    _model.setLastname(mLastNameView.getText().toString());
                                    _model.setTelephone(mPhoneNumberView.getText().toString());
                                    // The street is rebuilt as exactly two lines, the same shape
                                    // the prefill in onCreate reads.
                                    List<String> street = Arrays.asList(mAddress1View.getText().toString(), mAddress2View.getText().toString());
                                    _model.setStreet(street);
                                    _model.setRegion(location);
                                    _model.setRegionId(Integer.parseInt(location_id));
                                    _model.setCity(city);

                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("OrderInfoModel", _model);
                                    // The result is set before the snackbar, so the updated model
                                    // reaches the caller whether the screen is closed by the
                                    // snackbar action or by the Up button.
                                    setResult(Activity.RESULT_OK, returnIntent);
                                }

                                Globals.showSnackbar(view, getResources().getString(R.string.address_saved_msg), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AddAddressActivity.this.finish();
                                    }
                                });
                            } else {
                                Globals.showSnackbar(view, response.getMsg(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        onFinish();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            Log.e("onFailure", "onFailure");
                            // No snackbar action here, so the form stays open and the user can
                            // press save again.
                            Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.network_error), null);
                        }
                    });
        }
    }
    /**
     * Up closes the screen without setting a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * A returned result counts only when it is RESULT_OK and carries a "Parent" extra; a null
     * intent leaves parent null, so the check fails.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        String parent = null;
        if (data != null)
            parent = data.getStringExtra("Parent");

        if (resultCode == RESULT_OK && parent !=null) {
            CustomerInfoModel info = Customer.userInfo;
        }
    }

}
