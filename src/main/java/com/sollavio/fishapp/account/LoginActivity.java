/*
 * Validates the email and password fields, sends them through Customer.login and, on success,
 * finishes with RESULT_OK. The static loginHandler is shared with SignupActivity, so both screens
 * store credentials and set Customer.userInfo the same way. The join button finishes with
 * RESULT_CANCELED plus the ShowGetStarted flag, and the caller decides what to show next. The Up
 * arrow simply finishes without setting a result.
 */
package com.sollavio.fishapp.account;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sollavio.fishapp.Globals;
import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.APIManager;
import com.sollavio.fishapp.library.api.ApiResponse;
import com.sollavio.fishapp.library.api.ApiResponseHandler;
import com.sollavio.fishapp.library.api.Customer;
import com.sollavio.fishapp.library.api.model.CustomerInfoModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

/**
 * Logs the customer in. The caller's "Parent" extra comes back with RESULT_OK; with "Show_Join"
 * the screen also offers to join, which answers "ShowGetStarted".
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate and read by attemptLogin, so onCreate must run before any login
     * attempt.
     */
    private EditText mEmailView;
    private EditText mPasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so these calls need a
        // theme that provides one.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.login));

        mEmailView = findViewById(R.id.email);
        mPasswordView = findViewById(R.id.password);

        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        Button joinButton = findViewById(R.id.button_join);
        // The extra defaults to false when absent, and this is the only place the join button is
        // made visible.
        if (getIntent().getBooleanExtra("Show_Join", false)) {
            joinButton.setVisibility(View.VISIBLE);
        }
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();
                result.putExtra("ShowGetStarted", true);
                // Carrying ShowGetStarted separates a join request from a back press, which also
                // yields RESULT_CANCELED but with no data.
                setResult(RESULT_CANCELED, result);
                finish();
            }
        });
    }

    private void attemptLogin() {
        // Clears errors left by the previous attempt, so only the field that fails this time is
        // flagged.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // The email is trimmed but the password is not, so spaces at either end of a password are
        // sent exactly as typed.
        final String email = mEmailView.getText().toString().trim();
        final String password = mPasswordView.getText().toString();

        // The checks stop at the first failure. With both fields empty, only the email is flagged
        // and focused.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            mEmailView.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            mPasswordView.requestFocus();
            return;
        }

        // The constructor runs before the static login call. SignupActivity uses the same pairing,
        // so keep the two in this order.
        new Customer(this);
        Customer.login(email, password, loginHandler(this, email, password, new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent();
                // Parent is echoed back unchanged, or null if the caller sent none, so the caller
                // can tell which request this result answers.
                result.putExtra("Parent", getIntent().getStringExtra("Parent"));
                setResult(RESULT_OK, result);
                finish();
            }
        }));
    }

    /**
     * Handles a login or sign-up reply: on code 0 the customer is logged in, with the email and
     * password that auto-login reads stored, and then runs; otherwise the reply's message shows.
     */
    static ApiResponseHandler loginHandler(final Activity activity, final String email, final String password, final Runnable then) {
        return new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The TypeToken subclass keeps the generic argument, so Gson fills model as a
                // CustomerInfoModel rather than a generic map.
                Type type = new TypeToken<ApiResponse<CustomerInfoModel>>() {}.getType();
                ApiResponse<CustomerInfoModel> response = new Gson().fromJson(new String(responseBody), type);
                if (response.getCode() == 0) {
                    // userInfo is set before then runs, so the next screen, such as
                    // ProfileFragment, already reads the new customer.
                    Customer.userInfo = response.getModel();
                    SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getString(R.string.app_name), MODE_PRIVATE).edit();
                    editor.putString("email", email);
                    editor.putString("password", password);
                    // commit writes synchronously, so the email and password are on disk before
                    // the success path continues.
                    editor.commit();
                    APIManager.syncCookie();
                    then.run();
                } else {
                    // The snackbar anchors on the activity's content view and shows the reply's
                    // message as sent.
                    Globals.showSnackbar(activity.findViewById(android.R.id.content), response.getMsg(), null, "OK", Globals.SnackbarStyle.Error);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport error or a non-2xx status ends up here. The body is not read, and a
                // generic network error is shown instead.
                Globals.showSnackbar(activity.findViewById(android.R.id.content), activity.getString(R.string.network_error), null, "OK", Globals.SnackbarStyle.Error);
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled in onCreate. Finishing without setResult means
        // the caller sees RESULT_CANCELED with no data.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
