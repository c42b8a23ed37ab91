/*
 * Shows a last review of an order before checkout and submits it. onCreate fills the labels from
 * the launching Intent's extras (address text, shipping method, delivery slot and timing, payment
 * method, discount and shipping amount) and keeps those models in fields. It then hides the
 * content until loadCartProducts fetches the cart and fills the item list and totals. The checkout
 * button calls placeOrder, which reads the same fields, maps the shown payment name to a payment
 * code and submits the order. The response then opens either the K-NET payment screen or the order
 * result screen. fixAddressCityIssue sends the stored address back through the Address API with a
 * type string built from its default flags.
 */
package com.sollavio.fishapp.cart;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.sollavio.fishapp.Globals;
import com.sollavio.fishapp.R;
import com.sollavio.fishapp.cart.model.ItemViewAdapter;
import com.sollavio.fishapp.home.MainActivity;
import com.sollavio.fishapp.library.api.APIManager;
import com.sollavio.fishapp.library.api.Address;
import com.sollavio.fishapp.library.api.ApiResponse;
import com.sollavio.fishapp.library.api.ApiResponseHandler;
import com.sollavio.fishapp.library.api.Cart;
import com.sollavio.fishapp.library.api.Checkout;
import com.sollavio.fishapp.library.api.model.AddressModel;
import com.sollavio.fishapp.library.api.model.cart.CartItem;
import com.sollavio.fishapp.library.api.model.cart.CartItemModel;
import com.sollavio.fishapp.library.api.model.checkout.OrderModel;
import com.sollavio.fishapp.library.api.model.checkout.ShippingMethodModel;
import com.sollavio.fishapp.library.api.model.order.DeliverySlotModel;
import com.sollavio.fishapp.library.api.model.order.Timing;
import com.sollavio.fishapp.order.OrderResultActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

public class ReviewCheckoutActivity extends AppCompatActivity {

    /**
     * Cart lines from the latest successful cart fetch; null until loadCartProducts succeeds.
     */
    private List<CartItem> _productList;
    private ItemViewAdapter itemAdapter;
    private RecyclerView item_recycler_view;
    private TextView addressTitle;
    private TextView addressDesc;
    private TextView addressLocation;
    private TextView specialNote;
    private TableRow discount_row;
    private Button mButton_checkout;
    private TextView mSubTotalView;
    private TextView mGrandTotalView;
    private TextView mTotalQuantity;
    private TextView mDeliveryTimeView;
    private TextView mShippingMethodView;
    private TextView mPaymentMethodView;
    private TextView mDeliveryChargeView;
    private TextView discountAmount;
    private String _discount_amount;

    /**
     * Read from Intent extras in onCreate and used again by placeOrder and fixAddressCityIssue, so
     * the launching screen must supply all four.
     */
    AddressModel _shippingAddress;
    ShippingMethodModel _shippingMethod;
    DeliverySlotModel _deliveryDate;
    Timing _deliveryTiming;
    /**
     * Optional delivery charge from the Intent; when absent it stays null and the shipping
     * method's own price is shown instead.
     */
    private String _shipping_amount=null;
    /**
     * Payment name chosen on the previous screen; "knet" and "Cash On Delivery" are matched
     * exactly, and any other value is treated as a payment link.
     */
    String _paymentMethod;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_checkout);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        item_recycler_view = findViewById(R.id.item_recycler_view);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        item_recycler_view.setLayoutManager(layoutManager);

        addressTitle = findViewById(R.id.address_title);
        addressDesc = findViewById(R.id.address_desc);
        addressLocation = findViewById(R.id.address_location);
        specialNote = findViewById(R.id.special_note);
        mShippingMethodView = findViewById(R.id.shipping_method);
        mPaymentMethodView = findViewById(R.id.payment_method);
        mDeliveryTimeView = findViewById(R.id.delivery_time);
        mSubTotalView = findViewById(R.id.sub_total);
        mDeliveryChargeView = findViewById(R.id.delivery_charge);
        mGrandTotalView = findViewById(R.id.grand_total);
        discountAmount = findViewById(R.id.discount_amount);
        mTotalQuantity = findViewById(R.id.total_items);
        mButton_checkout = findViewById(R.id.button_checkout);

        this.setTitle("Review");
        mSubTotalView.setText("");
        mGrandTotalView.setText("");
        mTotalQuantity.setText("");

        // The whole content stays hidden until the cart fetch succeeds, so no empty totals are
        // shown.
        findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
        Intent i=this.getIntent();
        addressTitle.setText(i.getStringExtra("AddressTitle"));
        addressDesc.setText(i.getStringExtra("AddressDesc"));
        addressLocation.setText(i.getStringExtra("AddressLocation"));
        specialNote.setText(i.getStringExtra("SpecialNote"));
        discount_row = findViewById(R.id.discount_row);
        // The extra must be present, or this call throws; the match is literal text, so "0.000"
        // hides the row while "0" or "0.00" would still show it.
        if(i.getStringExtra("DiscountAmount").equalsIgnoreCase("0.000"))
        {
            // INVISIBLE rather than GONE, so the row keeps its space in the table.
            discount_row.setVisibility(View.INVISIBLE);
        }else{
            discount_row.setVisibility(View.VISIBLE);
            discountAmount.setText(i.getStringExtra("DiscountAmount"));
        }
        _shippingAddress = (AddressModel)i.getSerializableExtra("ShippingAddress");
        _shippingMethod = (ShippingMethodModel)i.getSerializableExtra("ShippingMethod");
        _deliveryDate =(DeliverySlotModel)i.getSerializableExtra("DeliveryDate");
        _deliveryTiming =(Timing) i.getSerializableExtra("DeliveryTiming");
        _shipping_amount = i.getStringExtra("shipping_amount");

        mShippingMethodView.setText(_shippingMethod.getTitle());
        _paymentMethod = i.getStringExtra("PaymentMethod");
        // Maps the stored name to a label; for example "knet" shows "K-NET", and a value such as
        // "Payment link" falls to the last branch.
        if(_paymentMethod.equals("knet")){
            mPaymentMethodView.setText("K-NET");
        }else if(_paymentMethod.equals("Cash On Delivery")){
            mPaymentMethodView.setText("Cash On Delivery");
        }
        else{
            mPaymentMethodView.setText("Payment link");
        }
        // Built as date, a space, then start-end; for example start "9" and end "11" give "<date>
        // 9-11".
        mDeliveryTimeView.setText(_deliveryDate.getDate()+" "+_deliveryTiming.getStart()+"-"+_deliveryTiming.getEnd());

        if(_shipping_amount!=null)
            mDeliveryChargeView.setText(_shipping_amount);
        else
            mDeliveryChargeView.setText(_shippingMethod.getPrice());
        // Runs after the labels are set; the item list, count and totals come only from the server
        // response.
        loadCartProducts();

        mButton_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The encoding exception is only printed, so the button then does nothing visible.
                try {
                    placeOrder();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the cart to fill the item list and the totals. A failure asks to retry or leave, as
     * the screen stays invisible.
     */
    private void loadCartProducts(){
        Cart cart = new Cart(this);


        cart.cartInfo(new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The TypeToken keeps the generic argument, so Gson builds the model as a
                // CartItemModel rather than a map.
                Type apiResponseType = new TypeToken<ApiResponse<CartItemModel>>(){}.getType();
                Gson gson = new Gson();
                // Decodes the body with the platform default charset.
                String jsonData = new String(responseBody);

                try {
                    ApiResponse response = gson.fromJson(jsonData, apiResponseType);
                    // A nonzero code returns before the adapter is set and leaves the content
                    // hidden.
                    if( response.getCode() != 0) {
                        Snackbar.make(item_recycler_view, "Unknown error occured", Snackbar.LENGTH_LONG)
                                .setAction(R.string.app_name, null).show();
                        return;
                    } else {
                        CartItemModel cartInfo = (CartItemModel) response.getModel();

                        _productList = cartInfo.getCartItems();


                        // Counts list entries, one per cart line, not a sum of quantities.
                        mTotalQuantity.setText(Integer.toString(cartInfo.getCartItems().size()));
                        mSubTotalView.setText(cartInfo.getSubTotal()+ " "+cartInfo.getSymbol());
                        mGrandTotalView.setText(cartInfo.getGrandTotal()+ " "+cartInfo.getSymbol());
                        // The second constructor argument is null here; this screen only lists
                        // items.
                        itemAdapter = new ItemViewAdapter(_productList, null);
                        findViewById(android.R.id.content).setVisibility(View.VISIBLE);
                    }
                }catch (Exception exp){
                    exp.printStackTrace();
                }
                // Reached after a caught exception too; then itemAdapter is whatever an earlier
                // success left, or null.
                item_recycler_view.setAdapter(itemAdapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Retry calls loadCartProducts again with a fresh request, and each failure opens
                // a new dialog; Cancel closes this screen.
                Globals.messageBox(ReviewCheckoutActivity.this, getString(R.string.network_error))
                        .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                loadCartProducts();
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .create().show();
            }
        });

    }

    /**
     * Builds the delivery text and payment code from the fields set in onCreate, sends the order,
     * and picks the next screen from the response and the chosen payment name.
     */
    private void placeOrder() throws UnsupportedEncodingException {
        // Format is "start - end date day"; for example start "9" and end "11" give "9 - 11 <date>
        // <day>".
        String deliveryDateTime = _deliveryTiming.getStart()+" - "+_deliveryTiming.getEnd()+ " "+_deliveryDate.getDate()+" "+_deliveryDate.getDay();
        String shippingAddressId = _shippingAddress.getEntityId();
        String shippingMethodCode = _shippingMethod.getCode();
        // Payment link orders are submitted with the knet payment method
        final String paymentMethodCode;
        // Lowercasing "knet" leaves it unchanged; "Cash On Delivery" becomes "cashondelivery", and
        // every other name becomes "knet".
        if(_paymentMethod.equals("knet")){
           paymentMethodCode=_paymentMethod.toLowerCase();
        }
        else if(_paymentMethod.equals("Cash On Delivery")){
            paymentMethodCode="cashondelivery";
        }
        else{
            paymentMethodCode="knet";
        }
        // Read back from the view, which onCreate filled from the SpecialNote extra.
        String s_note = specialNote.getText().toString();
        Checkout checkout = new Checkout(this);

        checkout.placeOrder(shippingAddressId, shippingMethodCode,
                paymentMethodCode, deliveryDateTime, s_note, new ApiResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                        String jsonData = new String(responseBody);

                        Type apiResponseType = new TypeToken<ApiResponse<OrderModel>>(){}.getType();

                        Gson gson = new Gson();

                        ApiResponse response = gson.fromJson(jsonData, apiResponseType);

                        // The model is cast before the code is checked; on an error code only the
                        // message is used.
                        OrderModel orderModel = (OrderModel)response.getModel();
                        if(response.getCode()==0){
                            // Case is ignored here, unlike the exact match above. A name such as
                            // "Other" is sent as "knet" but does not match, so it goes to the
                            // K-NET branch below.
                            if(_paymentMethod.equalsIgnoreCase("Payment link")){
                                Intent intent = new Intent(getBaseContext(), OrderResultActivity.class);
                                intent.putExtra("order_status", "Success");
                                intent.putExtra("order_number", orderModel.getOrderId());

                                String paymentUrl = orderModel.getPaymentUrl();
                                // The url extra is added only when the server returned one, so the
                                // result screen can tell whether a link exists.
                                if(paymentUrl!=null) {
                                    intent.putExtra("url", paymentUrl);
                                }
                                // Passes the displayed text, amount plus symbol, not a number.
                                intent.putExtra("grand_total", mGrandTotalView.getText().toString());
                                intent.putExtra("payment_type","Payment Link");
                                startActivity(intent);
                                String order_place = getString(R.string.order_placed_msg);
                                // Shown on this screen after the result screen has been started.
                                Globals.showSnackbar(findViewById(android.R.id.content), order_place, null, "OK", Globals.SnackbarStyle.Error);

                            }else{
                                if(paymentMethodCode.equals("knet")){
                                    // Runs before the payment screen is started.
                                    APIManager.syncCookie();
                                    Intent intent = new Intent(getBaseContext(), KnetActivity.class);
                                    intent.putExtra("url", orderModel.getPaymentUrl());
                                    intent.putExtra("order_id", orderModel.getOrderId());
                                    intent.putExtra("order_amount", mGrandTotalView.getText().toString());
                                    intent.putExtra("title", "Payment");
                                    // NEW_TASK is needed because the activity is started from the
                                    // application context, not from this activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplication().startActivity(intent);
                                }
                                else {
                                    Intent intent = new Intent(getBaseContext(), OrderResultActivity.class);
                                    intent.putExtra("order_status", "Success");
                                    intent.putExtra("order_number", orderModel.getOrderId());
                                    intent.putExtra("grand_total", mGrandTotalView.getText().toString());
                                    intent.putExtra("payment_type", "Cash On Delivery");
                                    startActivity(intent);
                                    String order_place = getString(R.string.order_placed_msg);
                                    Globals.showSnackbar(findViewById(android.R.id.content), order_place, null, "OK", Globals.SnackbarStyle.Error);
                                }
                            }
                        }else{
                            // A nonzero code shows the server's message and stays on this screen,
                            // so the button can be pressed again.
                            Globals.showSnackbar(findViewById(android.R.id.content), response.getMsg(), null, "OK", Globals.SnackbarStyle.Error);

                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        String network_error = getString(R.string.network_error);

                        // The CANCEL action does not retry; it returns to MainActivity with
                        // CLEAR_TOP and asks for the home view.
                        Globals.showSnackbar(findViewById(android.R.id.content), network_error, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("BaseView", "HomeView");
                                startActivity(intent);
                            }
                        }, "CANCEL", Globals.SnackbarStyle.Error);

                    }
                });
    }

    /**
     * Sends the stored address back with a type string built from its default flags, reusing the
     * existing street, region and city values.
     */
    private void fixAddressCityIssue() {
        Address address = new Address(this);

        String type ="";
        if(_shippingAddress.getIsDefaultBilling())
            type = "billing";

        // A comma is added whenever the type is nonempty. Both flags give "billing,shipping",
        // billing only gives "billing,", shipping only gives "shipping", and neither gives "".
        type += (type.length() > 0 ? "," : "" );

        if(_shippingAddress.getIsDefaultShipping())
            type += "shipping";

        // The street list needs at least two entries, or get(1) throws.
        address.fixAddress(_shippingAddress.getEntityId(), type, _shippingAddress.getFirstname(),
                _shippingAddress.getLastname(), _shippingAddress.getTelephone(), _shippingAddress.getStreet().get(0), _shippingAddress.getStreet().get(1),
                _shippingAddress.getRegion(), _shippingAddress.getCity(), new ApiResponseHandler() {
                    // Success is ignored and failure is only logged, so the caller gets no result
                    // either way.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        Log.e("onFailure", "onFailure");
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen and returns to the previous one; other items go to the
        // superclass, and a handled item returns true.
        switch (id) {
            case android.R.id.home:
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }
}
