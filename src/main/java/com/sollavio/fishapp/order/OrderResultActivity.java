/*
 * Shows the outcome of a placed order from the extras of the launching Intent: status, order
 * number, total and payment type are copied into text views, and the status is coloured red when
 * it equals "Failed" and green otherwise. When a "url" extra is present the pay-now section is
 * revealed, and its handlers either share that URL as plain text or open it in KnetActivity. The
 * home button and the back key both start MainActivity instead of returning to the previous
 * activity.
 */
package com.sollavio.fishapp.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.cart.KnetActivity;
import com.sollavio.fishapp.home.MainActivity;

public class OrderResultActivity extends AppCompatActivity {

    private TextView order_status;
    private TextView order_status_caption;
    private TextView order_number;
    private TextView grand_total;
    private TextView payment_type;
    private LinearLayout pay_now_layout;
    /**
     * Stays null unless the launching Intent carries "url"; payShare and payNow do nothing while
     * it is null.
     */
    private String url = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_result);
        order_status = findViewById(R.id.order_status);
        order_status_caption = findViewById(R.id.order_status_caption);
        order_number = findViewById(R.id.order_number);
        grand_total = findViewById(R.id.grand_total);
        payment_type = findViewById(R.id.payment_type);
        pay_now_layout = findViewById(R.id.pay_now_layout);
        // Hidden first so the pay-now section appears only when a URL arrives below.
        pay_now_layout.setVisibility(View.GONE);

        order_status.setText(getIntent().getStringExtra("order_status"));
        order_number.setText("Order number : "+getIntent().getStringExtra("order_number"));
        grand_total.setText("Total amount : "+getIntent().getStringExtra("grand_total"));
        payment_type.setText(getIntent().getStringExtra("payment_type"));
        if (getIntent().hasExtra("url")){
            url = getIntent().getStringExtra("url");
        }

        if (url != null){
            pay_now_layout.setVisibility(View.VISIBLE);
        }
        // Both status views use the same test: exactly "Failed" (case-sensitive) gives red, while
        // "failed" or "Success" give green. The "order_status" extra must be present because
        // equals is called on its value.
        order_status.setTextColor(
                getIntent().getStringExtra("order_status").equals("Failed")?Color.RED:Color.GREEN);
        order_status_caption.setTextColor(
                getIntent().getStringExtra("order_status").equals("Failed")?Color.RED:Color.GREEN);
        Button button_home = findViewById(R.id.button_home);
        button_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goHome();
            }
        });
    }

    /**
     * Back leads to MainActivity rather than to the activity beneath this one.
     */
    @Override
    public void onBackPressed() {
        goHome();
    }
    /**
     * Shares the payment URL through the system chooser, with the app name as subject; the View
     * argument is not read.
     */
    public void payShare(View view) {
        if (url != null){
            try {
                ShareCompat.IntentBuilder.from(this)
                        .setText(url)
                        .setSubject(getString(R.string.app_name))
                        .setType("text/plain")
                        .startChooser();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the URL in KnetActivity, passing it as "url" with the pay_now string as "title".
     */
    public void payNow(View view) {
        if (url != null){
            try {
                Intent payIntent = new Intent(this,KnetActivity.class);
                payIntent.putExtra("url",url);
                payIntent.putExtra("title",getString(R.string.pay_now));
                startActivity(payIntent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity is already in the task, the activities above
     * it, this one included, are closed and that instance receives the Intent.
     */
    private void goHome() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("BaseView","HomeView");
        startActivity(intent);
    }
}
