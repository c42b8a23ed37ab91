/*
 * A screen for changing the signed-in customer's password from three fields. clickOnSave checks
 * the input locally, then sends the old and new passwords through Customer.changePassword. When
 * the server returns code 0, it saves the new password in shared preferences and calls autoLogin,
 * which refreshes the static Customer.userInfo. Most outcomes end with a snackbar whose OK action
 * closes the screen.
 */
package com.sollavio.fishapp.account;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import java.util.List;

public class ChangePasswordActivity extends AppCompatActivity {

    /*Widget*/
    private EditText mOldPasswordView;
    private EditText mNewPasswordView;
    private EditText mConfirmPasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which finishes the
        // activity.
        actionBar.setDisplayHomeAsUpEnabled(true);

        mOldPasswordView = findViewById(R.id.old_password);
        mNewPasswordView = findViewById(R.id.new_password);
        mConfirmPasswordView = findViewById(R.id.confirm_password);

        setTitle("Change Password");
    }

    public void clickOnSave(View view) {
        // The checks run in this order: old, new, confirm, then the match. The first failure shows
        // a snackbar, focuses that field and returns, so each tap reports a single problem.
        if (mOldPasswordView.getText().toString().length() == 0) {
            Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.error_invalid_password));
            mOldPasswordView.requestFocus();
            return;
        }

        if (mNewPasswordView.getText().toString().length() == 0) {
            Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.error_invalid_password));
            mNewPasswordView.requestFocus();
            return;
        }

        if(mConfirmPasswordView.getText().toString().length() == 0) {
            Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.error_invalid_password));
            mConfirmPasswordView.requestFocus();
            return;
        }

        // The comparison is exact and case-sensitive, so "abc" against "abc " or "ABC" is
        // rejected.
        if(!mNewPasswordView.getText().toString().contentEquals(mConfirmPasswordView.getText().toString())){
            Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.error_invalid_confirm_password));
            mConfirmPasswordView.requestFocus();
            return;
        }

        new Customer(this);
        Customer.changePassword(mOldPasswordView.getText().toString(),mNewPasswordView.getText().toString(),new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The TypeToken keeps the generic type for Gson; only the code and msg of the
                // parsed response are used.
                Type collectionType = new TypeToken<ApiResponse<List<Object>>>() {
                }.getType();
                ApiResponse response = new Gson().fromJson(new String(responseBody), collectionType);
                // A non-zero code means the server refused the change. Its message is shown in
                // error style with no listener, so it disappears after the long duration and the
                // screen stays open.
                if (response.getCode() != 0) {
                    Globals.showSnackbar(findViewById(android.R.id.content), response.getMsg(),null,"OK", Globals.SnackbarStyle.Error);
                }
                else {
                    // The preferences file is named after the app-name string. commit writes
                    // synchronously, so the new password is saved before autoLogin below starts.
                    SharedPreferences.Editor prefEditor = getApplicationContext().getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
                    prefEditor.putString("password" , mNewPasswordView.getText().toString());
                    prefEditor.commit();

                    autoLogin(view);

                    // This snackbar has a listener, so it stays until tapped; tapping it closes
                    // the screen.
                    Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.password_changed_msg), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On network failure the user only gets a snackbar whose tap closes the screen, so
                // nothing is saved locally.
                Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.network_error), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Parses the reply as a customer-info response. When its code is 0, it replaces the static
     * Customer.userInfo, which other screens such as EditProfileActivity read. Parse exceptions
     * show the unknown-error snackbar. Snackbars here are anchored on the passed view, and
     * Snackbar.make finds a suitable parent from it.
     */
    private void autoLogin(final View view) {
        new Customer(this);
        Customer.autoLogin(new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();
                String json = new String(responseBody);

                Type collectionType = new TypeToken<ApiResponse<CustomerInfoModel>>(){}.getType();
                try {
                    ApiResponse<CustomerInfoModel> response = gson.fromJson(json, collectionType);
                    if (response.getCode() == 0) {
                        Customer.userInfo = response.getModel();
                        Globals.showSnackbar(view, getResources().getString(R.string.password_changed_msg), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                } catch (Exception ex) {
                    Globals.showSnackbar(view, getResources().getString(R.string.error_unknown), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }

                Log.e("onSuccess", "Json");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (responseBody != null)
                    Log.e("onFailure", responseBody.toString());

                Globals.showSnackbar(view, getResources().getString(R.string.network_error), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_item_share:
                Globals.share(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
