/*
 * Shows one order fetched by the "entity_id" extra, lets the user cancel it with a written reason,
 * and offers pay-now and share actions for its payment link. onCreate binds views, hides the
 * optional rows and the scroll view, then calls loadOrderHistory, whose success handler fills the
 * fields and reveals the scroll view. The cancel button opens a dialog that calls cancelOrder,
 * which on a zero response code reloads the same order and sets cancel to "canceled". Both back
 * paths return that flag as the "cancel" extra with RESULT_OK, so the caller can decide whether to
 * refresh its own list.
 */
package com.sollavio.fishapp.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.sollavio.fishapp.Globals;
import com.sollavio.fishapp.R;
import com.sollavio.fishapp.cart.KnetActivity;
import com.sollavio.fishapp.library.api.ApiResponse;
import com.sollavio.fishapp.library.api.ApiResponseHandler;
import com.sollavio.fishapp.library.api.Order;
import com.sollavio.fishapp.library.api.model.cart.CartItem;
import com.sollavio.fishapp.library.api.model.order.CancelModel;
import com.sollavio.fishapp.library.api.model.order.OrderDetailsModel;
import com.sollavio.fishapp.order.model.OrderItemViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

public class OrderDetailsActivity extends AppCompatActivity {
    /**
     * Set only by a successful details load; payShare and payNow read its pay-now link, so they
     * expect that load to have finished.
     */
    private OrderDetailsModel _orderDetails;


    protected Button mButtonCancelView;
    /**
     * Starts hidden and is shown only when the loaded order carries a user cancel message.
     */
    private TableRow reason_for_cancellation_row;
    private TextView mOrderId, mOrderDate, mShippingMethodView, mPaymentMethodView, mDeliveryTimeView, mSubTotalView, mDeliveryChargeView, mGrandTotalView;
    private TextView mReasonForCancellation, mDiscountLabel, mDiscountAmount;
    private TextView addressTitle, addressDesc, addressLocation;

    /**
     * Shown and hidden together with promo_code_row.
     */
    View promoCodeRowView;
    private TableRow promo_code_row, discount_amount_row;

    View reasonForCancellationRowView;

    private RecyclerView item_recycler_view;
    private OrderItemViewAdapter itemAdapter;
    private List<CartItem> _productList;
    private TextView orderStatusTextview;
    /**
     * Order id from the launching intent, kept so the screen can be reloaded after a successful
     * cancel.
     */
    String entity_id;
    /**
     * Null until a cancel succeeds, then "canceled"; handed back to the caller as the "cancel"
     * extra on back or up.
     */
    String cancel = null;
    /**
     * Kept as a field so the Submit and Cancel buttons inside the dialog can dismiss it.
     */
    AlertDialog dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled( true );
        setTitle("Order Details");

        item_recycler_view = findViewById(R.id.item_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        item_recycler_view.setLayoutManager(layoutManager);

        // Hidden until a successful details load reveals it, so blank fields are not shown while
        // the request runs.
        findViewById(R.id.scroll_view).setVisibility( View.INVISIBLE);

        addressTitle = findViewById(R.id.address_title);
        addressDesc = findViewById(R.id.address_desc);
        addressLocation = findViewById(R.id.address_location);
        orderStatusTextview = findViewById(R.id.order_status_textview);

        reason_for_cancellation_row = findViewById(R.id.reason_for_cancellation_row);
        // Optional rows start hidden and loadOrderHistory shows each one only when its value is
        // non-null; a later reload only turns rows on and never hides them again.
        reason_for_cancellation_row.setVisibility(View.GONE);
        reasonForCancellationRowView = findViewById(R.id.reason_for_cancellation_row_view);
        reasonForCancellationRowView.setVisibility(View.GONE);


        promo_code_row = findViewById(R.id.promo_code_row);
        promo_code_row.setVisibility(View.GONE);
        promoCodeRowView = findViewById(R.id.promo_code_row_view);
        promoCodeRowView.setVisibility(View.GONE);

        discount_amount_row = findViewById(R.id.discount_amount_row);
        discount_amount_row.setVisibility(View.GONE);

        //Order info
        mReasonForCancellation = findViewById( R.id.reason_for_cancellation );
        mDiscountLabel = findViewById( R.id.discount_label );
        mDiscountAmount = findViewById( R.id.discount_amount );

        mOrderId = findViewById(R.id.order_id);
        mOrderDate = findViewById(R.id.order_date);
        mShippingMethodView = findViewById(R.id.shipping_method);
        mPaymentMethodView = findViewById(R.id.payment_method);
        mDeliveryTimeView = findViewById(R.id.delivery_time);
        mSubTotalView = findViewById(R.id.sub_total);
        mDeliveryChargeView = findViewById(R.id.delivery_charge);
        mGrandTotalView = findViewById(R.id.grand_total);
        mButtonCancelView = findViewById(R.id.button_cancel);

        // Stays hidden until a loaded order has a pay-now link.
        findViewById(R.id.pay_now_layout).setVisibility(View.GONE);

        Intent intent = getIntent();
         // Null if the extra is missing; the value is passed as is to both the details and the
         // cancel requests.
         entity_id = intent.getStringExtra("entity_id");
        loadOrderHistory(entity_id);

        //Cancel an order
        mButtonCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap and replaces the one held in the field.
                dialogBuilder = new AlertDialog.Builder(OrderDetailsActivity.this).create();
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.customalertdialog, null);

                final EditText edt_comment = dialogView.findViewById(R.id.edt_comment);
                Button btnSubmit = dialogView.findViewById(R.id.buttonSubmit);
                Button btnCancel = dialogView.findViewById(R.id.buttonCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                    }
                });

                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A blank or whitespace-only reason triggers a warning and leaves the
                        // dialog open; otherwise the untrimmed text is sent, e.g. "  late  " goes
                        // out with its spaces.
                        if (edt_comment.getText().toString().trim().length()>0){

                            dialogBuilder.dismiss();
                            cancelOrder(entity_id,edt_comment.getText().toString()  );
                        }else {
                            Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.order_cancel_msg), null, "OK", Globals.SnackbarStyle.Warning);
                        }


                    }
                });




                // The dialog can only be closed through its own buttons, not by tapping outside
                // it.
                dialogBuilder.setCanceledOnTouchOutside(false);
                dialogBuilder.setView(dialogView);
                dialogBuilder.show();

            }
        });

    }
    /**
     * Sends the cancel request for the id with the user's comment. On code 0 it reloads the order
     * through the field entity_id, sets cancel and shows a success snackbar; any other code shows
     * the server message. A network failure shows a generic error and leaves cancel unchanged. The
     * try only covers starting the request, not code run later inside the callback.
     */
    private void cancelOrder(final String entity_id, final String comment) {
        // Built with this activity before the static Order call; the instance itself is not
        // stored.
        new Order(this);

        try {
            Order.cancel(entity_id, comment,new ApiResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                    // the model as a CancelModel.
                    Type type = new TypeToken<ApiResponse<CancelModel>>() {
                    }.getType();

                    ApiResponse response = new Gson().fromJson(new String(responseBody), type);
                    if (response.getCode() == 0) {
                        // The reload refreshes the status; if the new status code equals
                        // "canceled" (ignoring case), the cancel button is hidden.
                        loadOrderHistory(OrderDetailsActivity.this.entity_id);

                        cancel="canceled";
                        Globals.showSnackbar(findViewById(android.R.id.content),getString(R.string.order_cancelled_msg), null, "OK", Globals.SnackbarStyle.Success);

                    } else {

                        Globals.showSnackbar(findViewById(android.R.id.content), response.getMsg(), null, "OK", Globals.SnackbarStyle.Warning);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.network_error), null, "OK", Globals.SnackbarStyle.Error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the order by id. On code 0 it fills the address, totals, status, optional rows and
     * items, then reveals the scroll view. A non-zero code shows the server message. Any exception
     * inside the handler, such as a null address part, is caught and shows a generic error,
     * leaving the scroll view as it was.
     */
    private void loadOrderHistory(final String order_id) {
        new Order(this);



        Order.orderDetails(order_id,new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {


                    Type type = new TypeToken<ApiResponse<OrderDetailsModel>>() { }.getType();

                    Gson gson =new Gson();
                    String json =  new String(responseBody);
                    ApiResponse response = gson.fromJson(json, type);
                    if (response.getCode() == 0) {

                        // Unchecked cast that relies on the TypeToken having made Gson build an
                        // OrderDetailsModel.
                        _orderDetails =(OrderDetailsModel) response.getModel();

                        addressTitle.setText( _orderDetails.getShippingAddressName());
                        // Needs the address and its shipping address; if either is null, the outer
                        // catch reports an unknown error and the rest of the screen is not filled.
                        addressDesc.setText(_orderDetails.getAddress().getShippingAddress().getStreet() +",\nPhone : "+_orderDetails.getAddress().getShippingAddress().getTelephone());
                        addressLocation.setText("Location : "+_orderDetails.getAddress().getShippingAddress().getRegion() +"->"+_orderDetails.getAddress().getShippingAddress().getCity());

                        mOrderId.setText(_orderDetails.getOrderId());
                        mOrderDate.setText( _orderDetails.getCreatedAt());
                        mShippingMethodView.setText( _orderDetails.getShippingMethod());
                        mPaymentMethodView.setText( _orderDetails.getPayMethod().getTitle());

                        mDeliveryTimeView.setText( _orderDetails.getDeliverytime());
                        // Amounts are shown as the raw value, a space, then the currency symbol,
                        // e.g. 5 with symbol S gives "5 S".
                        mSubTotalView.setText( _orderDetails.getSubtotal()+" "+_orderDetails.getSymbol() );
                        mDeliveryChargeView.setText( _orderDetails.getShippingAmount()+" "+_orderDetails.getSymbol() );
                        mGrandTotalView.setText( _orderDetails.getGrandTotal()+" "+_orderDetails.getSymbol() );
                        if (_orderDetails.getUserCancelMessage() != null){
                            mReasonForCancellation.setText( _orderDetails.getUserCancelMessage() );

                            reason_for_cancellation_row.setVisibility(View.VISIBLE);
                            reasonForCancellationRowView.setVisibility(View.VISIBLE);
                        }

                        if (_orderDetails.getStatusLabel()!= null){

                            orderStatusTextview.setText(_orderDetails.getStatusLabel());}

                        if (_orderDetails.getStatusCode()!= null){

                            // The comparison ignores case. This method only hides the button and
                            // never shows it again.
                            if (_orderDetails.getStatusCode().equalsIgnoreCase("canceled")){
                                mButtonCancelView.setVisibility(View.GONE);

                            }
                            // The final colour is orange for any status code containing "pending"
                            // and red for every other code.
                            orderStatusTextview.setTextColor(Color.GREEN);
                            int status = Color.RED;
                            // "pending_payment" also contains "pending", so both such codes take
                            // the orange branch.
                            if (_orderDetails.getStatusCode().contains("pending") || _orderDetails.getStatusCode().contains("pending_payment")){
                                status = Color.parseColor("#ffa500");

                            }

                            orderStatusTextview.setTextColor(status);

                        }

                        if (_orderDetails.getDiscountLabel() != null){
                            mDiscountLabel.setText( _orderDetails.getDiscountLabel());
                            promo_code_row.setVisibility(View.VISIBLE);
                            promoCodeRowView.setVisibility(View.VISIBLE);
                        }

                        if (_orderDetails.getDiscountAmount() != null){
                            mDiscountAmount.setText( _orderDetails.getDiscountAmount()+" "+_orderDetails.getSymbol() );
                            discount_amount_row.setVisibility(View.VISIBLE);

                        }

                        // Unlike the other optional rows, this block is set both ways, so it
                        // always matches the latest load.
                        if (_orderDetails.getPaynow_link() != null){

                            findViewById(R.id.pay_now_layout).setVisibility(View.VISIBLE);


                        }else   findViewById(R.id.pay_now_layout).setVisibility(View.GONE);

                        findViewById(R.id.scroll_view).setVisibility( View.VISIBLE);

                        // Each successful load replaces the item list with a fresh adapter.
                        itemAdapter = new OrderItemViewAdapter( _orderDetails.getItems());
                        item_recycler_view.setAdapter(itemAdapter);


                    } else {
                        Globals.showSnackbar(findViewById(android.R.id.content), response.getMsg(), null, "OK", Globals.SnackbarStyle.Error);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.error_unknown), null, "OK", Globals.SnackbarStyle.Error);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.network_error), null, "OK", Globals.SnackbarStyle.Error);

            }
        });
    }

    /**
     * Shares the pay-now link as plain text through the system chooser, using the app name as the
     * subject. Does nothing when the order has no link.
     */
    public void payShare( View view){

        if (_orderDetails.getPaynow_link() != null){


            try{
                String message = _orderDetails.getPaynow_link();
                ShareCompat.IntentBuilder.from(this)
                        .setText(message)
                        .setSubject(getString(R.string.app_name)).setType("text/plain")
                        .startChooser();
            }catch (Exception e ){
                e.printStackTrace();
            }

        }

    }
    /**
     * Opens KnetActivity with the pay-now link as the "url" extra and the pay-now string as
     * "title". Does nothing when the order has no link.
     */
    public void payNow ( View view){
        if (_orderDetails.getPaynow_link() != null){
            try{
                String message = _orderDetails.getPaynow_link();
                Intent intent = new Intent(this, KnetActivity.class);
                intent.putExtra("url",message);
                intent.putExtra("title",getString(R.string.pay_now));
                startActivity(intent);
            }catch (Exception e ){
                e.printStackTrace();
            }
        }
    }


    // Action bar back button returns the cancel state to the caller
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                Intent intent = new Intent();

                // The caller receives null when no cancel succeeded, or "canceled" when one did.
                intent.putExtra("cancel", cancel);

                setResult(RESULT_OK, intent);


                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {

        // Gives the same result as the up button: RESULT_OK with the cancel flag, then finish()
        // instead of the default back handling.
        Intent intent = new Intent();

        intent.putExtra("cancel", cancel);

        setResult(RESULT_OK, intent);


        finish();
    }
}
