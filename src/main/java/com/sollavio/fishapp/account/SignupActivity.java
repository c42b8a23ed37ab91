/*
 * Checks that all five fields are filled, then sends them through Customer.signup. It reuses
 * LoginActivity.loginHandler, so a successful sign-up stores the credentials and sets
 * Customer.userInfo exactly as a login does. Instead of returning a result, it then opens
 * MainActivity and finishes.
 */
package com.sollavio.fishapp.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.home.MainActivity;
import com.sollavio.fishapp.library.api.Customer;

/**
 * Creates an account; the new customer is then logged in as after LoginActivity.
 */
public class SignupActivity extends AppCompatActivity {

    /**
     * The order is fixed: first name, last name, email, mobile, password. attemptSignup reads by
     * these indexes, so reordering the array changes what is sent where.
     */
    private EditText[] mFields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.signup));

        mFields = new EditText[]{findViewById(R.id.first_name), findViewById(R.id.last_name),
                findViewById(R.id.email), findViewById(R.id.mobile_number), findViewById(R.id.password)};

        findViewById(R.id.button_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSignup();
            }
        });
    }

    private void attemptSignup() {
        // Every field is required; the first empty one is flagged.
        for (EditText field : mFields) {
            // Clearing every error first means at most one field shows an error after each
            // attempt.
            field.setError(null);
        }
        for (EditText field : mFields) {
            // Every field is checked trimmed, the password included. A password of only spaces
            // counts as empty, while " ab " passes and is sent untrimmed as " ab ".
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                field.setError(getString(R.string.error_field_required));
                field.requestFocus();
                return;
            }
        }
        final String email = mFields[2].getText().toString().trim();
        final String password = mFields[4].getText().toString();
        String mobile = mFields[3].getText().toString().trim();

        new Customer(this);
        // The mobile number fills two arguments of signup. The names are trimmed, but the password
        // is passed as typed.
        Customer.signup(mFields[0].getText().toString().trim(), mFields[1].getText().toString().trim(), email, mobile, mobile, password,
                LoginActivity.loginHandler(this, email, password, new Runnable() {
                    @Override
                    public void run() {
                        // Home is built again for the new customer, so the header shows the name.
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // With CLEAR_TOP and the default launch mode, an existing MainActivity in
                        // the task has the activities above it closed and is itself recreated.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("BaseView", "HomeView");
                        startActivity(intent);
                        finish();
                    }
                }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen without a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
