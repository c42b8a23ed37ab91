/*
 * A screen for editing the customer profile, prefilled from the static Customer.userInfo. The save
 * button runs validateInput. That method clears old errors and requires first name, last name and
 * mobile, but not email. When all three are present it sends them, with the email, through
 * Customer.update. A success code replaces Customer.userInfo with the returned model and shows a
 * snackbar whose tap closes the screen.
 */
package com.sollavio.fishapp.account;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sollavio.fishapp.Globals;
import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.ApiResponse;
import com.sollavio.fishapp.library.api.ApiResponseHandler;
import com.sollavio.fishapp.library.api.Customer;
import com.sollavio.fishapp.library.api.model.CustomerInfoModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

public class EditProfileActivity extends AppCompatActivity {
    /*Widget*/
    private EditText mFirstNameView;
    private EditText mLastNameView;
    private EditText mEmailView;
    private EditText mMobileNumberView;
    private Button mButtonSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        mFirstNameView = findViewById(R.id.first_name);
        mLastNameView = findViewById(R.id.last_name);
        mEmailView = findViewById(R.id.email);
        mMobileNumberView = findViewById(R.id.mobile_number);
        mButtonSave = findViewById(R.id.button_save);

        // Customer.userInfo must already be set when this screen opens, since its getters are
        // called directly.
        mFirstNameView.setText(Customer.userInfo.getFirstname());
        mLastNameView.setText(Customer.userInfo.getLastname());
        mEmailView.setText(Customer.userInfo.getEmail());
        mMobileNumberView.setText(Customer.userInfo.getTel());

        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateInput()) {
                    updateProfile();
                }
            }
        });
    }
    private boolean validateInput() {
        // Errors from the previous attempt are cleared first so only the current failure is
        // marked; email is never marked, so it is not cleared.
        mFirstNameView.setError(null);
        mLastNameView.setError(null);
        mMobileNumberView.setError(null);

        String firstname = mFirstNameView.getText().toString();
        String lastname = mLastNameView.getText().toString();
        String userEmail = mEmailView.getText().toString();
        String mobile = mMobileNumberView.getText().toString();

        View focusView = null;

        // The else-if chain marks only the first empty field. For example, with first name and
        // mobile both empty, only first name gets the error and focus.
        if (TextUtils.isEmpty(firstname)) {
            mFirstNameView.setError(getString(R.string.error_field_required));
            focusView = mFirstNameView;
        } else if (TextUtils.isEmpty(lastname)) {
            mLastNameView.setError(getString(R.string.error_field_required));
            focusView = mLastNameView;
        } else if (TextUtils.isEmpty(mobile)) {
            mMobileNumberView.setError(getString(R.string.error_field_required));
            focusView = mMobileNumberView;
        }
        if (focusView != null) {
            focusView.requestFocus();
            return false;
        }
        // Runs only after all three required fields are non-empty.
        new Customer(this);
        Customer.update(firstname,lastname,userEmail,mobile, new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();
                String json = new String(responseBody);
                Type collectionType = new TypeToken<ApiResponse<CustomerInfoModel>>(){}.getType();
                try {
                    ApiResponse<CustomerInfoModel> response = gson.fromJson(json, collectionType);
                    // A non-zero code shows the server message in error style and keeps the screen
                    // open. Code 0 stores the returned model and shows the server message, with a
                    // tap that closes the screen.
                    if(response.getCode() != 0) {
                        Globals.showSnackbar(findViewById(android.R.id.content), response.getMsg(),null,"OK", Globals.SnackbarStyle.Error);
                    } else {
                        Customer.userInfo = response.getModel();
                        Globals.showSnackbar(findViewById(android.R.id.content), response.getMsg(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    }
                } catch (Exception ex) {
                    // Any exception while parsing or handling the reply is reported as an unknown
                    // error instead of crashing the callback.
                    ex.printStackTrace();
                    Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.error_unknown),null,"OK", Globals.SnackbarStyle.Error);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure leaves the form in place, so the user can press save again.
                Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.network_error),null,"OK", Globals.SnackbarStyle.Error);
            }
        });


        return false;
    }

    private void updateProfile() {

    }
}
