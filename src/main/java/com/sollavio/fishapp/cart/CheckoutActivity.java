/*
 * Runs the checkout screen as a chain of server calls: delivery slots are fetched and filtered, a
 * tapped day shows its times, and a tapped time fetches the shipping address, payment methods and
 * shipping method and reveals the promo and note sections. Sections are hidden in onCreate and
 * shown as their data arrives, and the async callbacks leave their results in fields that the
 * checkout button reads later. The checkout button checks those fields in a fixed order and, when
 * all are set, hands them with the shown texts to ReviewCheckoutActivity as intent extras. A promo
 * button switches between adding and removing a coupon, and each response rewrites the subtotal,
 * discount and shipping amount. Both address screens are opened with request code 1, and their
 * result is handled in onActivityResult.
 */
package com.sollavio.fishapp.cart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollavio.fishapp.Globals;
import com.sollavio.fishapp.R;
import com.sollavio.fishapp.addressbook.AddAddressActivity;
import com.sollavio.fishapp.addressbook.AddressBookActivity;
import com.sollavio.fishapp.cart.model.DateViewAdapter;
import com.sollavio.fishapp.cart.model.DateViewHolder;
import com.sollavio.fishapp.cart.model.TimeViewAdapter;
import com.sollavio.fishapp.cart.model.TimeViewHolder;
import com.sollavio.fishapp.library.api.Address;
import com.sollavio.fishapp.library.api.ApiResponse;
import com.sollavio.fishapp.library.api.ApiResponseHandler;
import com.sollavio.fishapp.library.api.Cart;
import com.sollavio.fishapp.library.api.Checkout;
import com.sollavio.fishapp.library.api.Customer;
import com.sollavio.fishapp.library.api.Order;
import com.sollavio.fishapp.library.api.model.AddressModel;
import com.sollavio.fishapp.library.api.model.checkout.PayMethodModel;
import com.sollavio.fishapp.library.api.model.checkout.ShippingMethodModel;
import com.sollavio.fishapp.library.api.model.order.DeliverySlotModel;
import com.sollavio.fishapp.library.api.model.order.Timing;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selections live in fields because each one is filled by a network callback or a tap at a
 * different time, and the checkout click reads them all at once.
 */
public class CheckoutActivity extends AppCompatActivity {


    /**
     * Subtotal and item count start from the SubTotal and TotalQuantity extras. addCoupon and
     * removeCoupon later rewrite the subtotal text, and checkout passes that text on exactly as
     * shown.
     */
    private TextView mSubTotalView;
    private TextView mTotalQuantity;
    private Button mButton_checkout;
    private EditText mSpecialNote;


    /**
     * Filled by loadShippingAddress or onActivityResult. Checkout sends their text to the review
     * screen along with the address model.
     */
    private TextView addressTitle;
    private TextView addressDesc;
    private TextView addressLocation;
    private View addressView;

    private RecyclerView date_recycler_view;
    /**
     * Rebuilt in loadDate. Its selectedPos is set from the tapped day's index in _deliverySlot.
     */
    private DateViewAdapter dateViewAdapter;
    private DateViewAdapter addressViewAdapter;

    private View date_picker_view;

    private RecyclerView time_recycler_view;
    private TimeViewAdapter timeViewAdapter;
    private View time_picker_view;

    private TextView titleLabel;
    private EditText codeField;
    private Button promoButton;
    private LinearLayout promo_code_view;
    /**
     * Replaced by base_currency_code from a coupon response. It is appended to the subtotal and
     * discount texts, so it must be read before those texts are built.
     */
    String quote_currency_code = "KD";
    /**
     * Null until a coupon response carries shipping_amount, and set back to null by removeCoupon
     * when the field is absent. It is passed to review even while null.
     */
    String shipping_amount = null;
    private View paymentMethodView;
    private RadioGroup radioGroupPayment;
    private RadioButton radioKnet, radioCOD;
    private View specialNoteView;

    /**
     * Read by the promo button to decide between applying and removing a coupon.
     */
    private PromoCellMode cellMode;

    public PromoCellMode getCellMode() {
        return cellMode;
    }

    /**
     * Needs promoButton, codeField and titleLabel, so it may only run after onCreate has looked
     * them up. Apply mode clears and enables the field and restores the label. Cancel mode
     * disables the field but keeps its text, which lets addCoupon write the discount into it
     * afterwards.
     */
    public void setCellMode(PromoCellMode cellMode) {
        this.cellMode = cellMode;
        switch (cellMode) {
            case applyMode:
                this.promoButton.setText(getString(R.string.apply));
                this.codeField.setText("");
                titleLabel.setText(R.string.promo_code);
                this.codeField.setBackgroundResource(R.drawable.badge_circle);
                this.codeField.setEnabled(true);
                break;
            case cancelMode:
                this.promoButton.setText(getString(R.string.cancel));
                this.codeField.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                this.codeField.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the filtered list from getDeliverySlot. Day positions for the date adapter are taken
     * from this list.
     */
    private List<DeliverySlotModel> _deliverySlot;
    /**
     * Set by a day tap. _deliveryTiming is reset on every day tap, and _shippingMethod is set by
     * loadShippingMethod.
     */
    DeliverySlotModel _deliveryDate;
    Timing _deliveryTiming;
    ShippingMethodModel _shippingMethod;
    private List<PayMethodModel> _payMethod;
    private AddressModel _shippingAddress;
    /**
     * Starts as "knet" before any radio change. The radio listener replaces it with the label
     * string of the checked button, and that string goes to review unchanged.
     */
    private String _selectedPayMethod = "knet";
    /**
     * Kept as the server's string and passed on as the DiscountAmount extra.
     */
    private String _discount_amount = "0.000"; // default zero




    /**
     * Looks up all views first, because the listeners and later callbacks use them. It then hides
     * the sections that depend on server data, wires the buttons, and starts the delivery slot
     * request. INVISIBLE keeps a section's layout space, while the promo section uses GONE.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        // The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected, which
        // finishes the activity.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        titleLabel = findViewById(R.id.promo_code_TitleLabel);
        codeField = findViewById(R.id.promo_code_codeField);
        promoButton = findViewById(R.id.promo_code_button);

        promo_code_view = findViewById(R.id.promo_code_view);
        // Shown again only when a time is tapped in loadTimeFor.
        promo_code_view.setVisibility(View.GONE);
        date_picker_view = findViewById(R.id.date_picker_view);
        // The date and time pickers stay invisible until loadDate and loadTimeFor run.
        date_picker_view.setVisibility(View.INVISIBLE);
        date_recycler_view = findViewById(R.id.date_recycler_view);
        date_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        time_picker_view = findViewById(R.id.time_picker_view);
        time_picker_view.setVisibility(View.INVISIBLE);
        time_recycler_view = findViewById(R.id.time_recycler_view);
        time_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        addressView = findViewById(R.id.address_view);
        addressView.setVisibility(View.INVISIBLE);

        setTitle("Checkout");
        // A tap opens the address book with request code 1, and onActivityResult takes the chosen
        // address.
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddressBookActivity.class);
                intent.putExtra("Parent", "CheckoutActivity");
                startActivityForResult(intent, 1);
            }
        });
        addressTitle = findViewById(R.id.address_title);
        addressDesc = findViewById(R.id.address_desc);
        addressLocation = findViewById(R.id.address_location);
        paymentMethodView = findViewById(R.id.payment_method_view);
        specialNoteView = findViewById(R.id.special_note_layout);
        radioGroupPayment = findViewById(R.id.radio_group_payment);
        radioKnet = findViewById(R.id.radio_knet);
        radioCOD = findViewById(R.id.radio_cod);
        mSpecialNote =findViewById(R.id.specialNoteEditText);
        // Maps the checked radio id to the payment label string. Any other id leaves the previous
        // value in place.
        radioGroupPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_knet) {
                    _selectedPayMethod = "knet";
                } else if (checkedId == R.id.radio_cod) {
                    _selectedPayMethod = "Cash On Delivery";
                } else if (checkedId == R.id.radio_payment_link) {
                    _selectedPayMethod = "Payment link";
                }
            }

        });
        // Made visible when loadPaymentMethod succeeds. The note section appears on a time tap.
        paymentMethodView.setVisibility(View.INVISIBLE);

        specialNoteView.setVisibility(View.INVISIBLE);
        mSubTotalView = findViewById(R.id.sub_total);
        mTotalQuantity = findViewById(R.id.total_items);
        mButton_checkout = findViewById(R.id.button_checkout) ;

        Intent intent = getIntent();
        String strSubTotal = intent.getStringExtra("SubTotal");
        mSubTotalView.setText(strSubTotal);
        mTotalQuantity.setText(intent.getStringExtra("TotalQuantity"));
        // Checks date, time, address, payment method and shipping method in that order. The first
        // one missing shows a snackbar and stops. A missing shipping method shows the same message
        // as a missing time.
        mButton_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent intent = new Intent(getApplicationContext(), ReviewCheckoutActivity.class);

                if (_deliveryDate == null) {
                    Globals.showSnackbar(v, "Please select your delivery date");
                    return;
                }

                if (_deliveryTiming == null) {
                    Globals.showSnackbar(v, "Please select your delivery time");
                    return;
                }

                if (_shippingAddress == null) {
                    Globals.showSnackbar(v, "Invalid shipping address");
                    return;
                }

                if (_selectedPayMethod == null) {
                    Globals.showSnackbar(v, "Invalid payment method");
                    return;
                }

                if (_shippingMethod == null) {
                    Globals.showSnackbar(v, "Please select your delivery time");
                    return;
                }
                // The model objects travel as extras, so each must be Serializable or Parcelable.
                // AddressModel is read back as Serializable in onActivityResult.
                intent.putExtra("ShippingAddress",_shippingAddress);
                intent.putExtra("AddressTitle", addressTitle.getText().toString());
                intent.putExtra("AddressDesc", addressDesc.getText().toString());
                intent.putExtra("AddressLocation", addressLocation.getText().toString());
                intent.putExtra("PaymentMethod",_selectedPayMethod);
                intent.putExtra("shipping_amount",shipping_amount);
                intent.putExtra("ShippingMethod",_shippingMethod);
                intent.putExtra("DeliveryDate",_deliveryDate);
                intent.putExtra("DeliveryTiming",_deliveryTiming);

                intent.putExtra("AddressTitle", addressTitle.getText().toString());
                intent.putExtra("DiscountAmount",_discount_amount);

                // After a coupon this is the formatted discounted text with the currency, not the
                // original SubTotal extra.
                intent.putExtra("SubTotal",mSubTotalView.getText().toString());
                intent.putExtra("TotalQuantity",mTotalQuantity.getText().toString());
                intent.putExtra("SpecialNote",mSpecialNote.getText().toString());
                startActivity(intent);

            }
        });

        // Starts the chain. Nothing past the date picker becomes usable until this request
        // succeeds.
        getDeliverySlot();

        // Assigned directly rather than through setCellMode, so the promo views keep their layout
        // state until a coupon response arrives.
        cellMode = PromoCellMode.applyMode;
        promoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In apply mode an empty code after trimming does nothing. In cancel mode the
                // coupon is removed whatever the field holds. The "promocode" title is only
                // carried into the retry callbacks.
                String promoCode = codeField.getText().toString().trim();

                if (getCellMode() == PromoCellMode.applyMode) {
                    if (promoCode.length() > 0) {
                        addCoupon(promoCode, "promocode");
                    }
                } else {
                    removeCoupon("promocode");
                }
            }
        });


    }

    /**
     * Like every request in this file, it first builds the API object with this activity and then
     * calls a static method.
     */
    private void getDeliverySlot() {
        new Order(this);
        Order.getDeliveryTime(new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Gson needs the full generic type, which a TypeToken subclass keeps, to build the
                // nested list of slot models.
                Type type = new TypeToken<ApiResponse<List<DeliverySlotModel>>>() {
                }.getType();
                ApiResponse<List<DeliverySlotModel>> apiResponse = new Gson().fromJson(new String(responseBody), type);

                // On a non-zero code only the server message is shown. _deliverySlot stays null
                // and the date picker stays hidden, so no later step can start.
                if (apiResponse.getCode() != 0) {
                    Globals.showSnackbar(findViewById(android.R.id.content), apiResponse.getMsg(), null, "OK", Globals.SnackbarStyle.Error);
                } else {
                    List<DeliverySlotModel> deliverySlotList = apiResponse.getModel();

                    // Drop disabled time slots, and days left without any slot
                    for (DeliverySlotModel slotModel : new ArrayList<>(deliverySlotList)) {
                        List<Timing> timingList = slotModel.getTimings();

                        // Both loops walk copies, so removing from the live lists does not throw
                        // ConcurrentModificationException. Example: a day with timings [disabled,
                        // disabled] ends with an empty list and the day is removed, while a day
                        // with [enabled, disabled] keeps one timing.
                        for (Timing timing : new ArrayList<>(timingList)) {

                            if (timing.getDisable()) {
                                timingList.remove(timing);
                            }
                        }

                        if (timingList.size() == 0) {
                            deliverySlotList.remove(slotModel);
                        }
                    }

                    // Stored before loadDate because the date click handler looks up positions in
                    // this list.
                    _deliverySlot = deliverySlotList;
                    loadDate();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure offers no retry here, so the pickers stay hidden until the screen is
                // opened again.
                Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.network_error), null, "OK", Globals.SnackbarStyle.Error);
            }
        });
    }


    /**
     * A day tap records its position, then sets the adapter again so every item redraws with the
     * new selection. After that it shows that day's filtered timings.
     */
    private void loadDate() {

        date_picker_view.setVisibility(View.VISIBLE);
        dateViewAdapter = new DateViewAdapter(_deliverySlot, new DateViewHolder.OnDateClickListener() {
            @Override
            public void onClick(DeliverySlotModel item) {
                dateViewAdapter.selectedPos = _deliverySlot.indexOf(item);
                date_recycler_view.setAdapter(dateViewAdapter);
                _deliveryDate = item;
                // The time picked for another day is dropped, so the new day's time is asked for.
                _deliveryTiming = null;
                loadTimeFor(item.getTimings());
            }
        });

        date_recycler_view.setAdapter(dateViewAdapter);
        date_picker_view.setVisibility(View.VISIBLE);
    }

    /**
     * A new adapter is built for each day, so no earlier time selection carries over. The list is
     * final because the click handler reads it.
     */
    private void loadTimeFor(final List<Timing> timingList) {

        timeViewAdapter = new TimeViewAdapter(timingList, new TimeViewHolder.OnTimeClickListener() {
            @Override
            public void onClick(Timing item) {
                _deliveryTiming = item;
                timeViewAdapter.selectedPos = timingList.indexOf(item);
                time_recycler_view.setAdapter(timeViewAdapter);

                // Every time tap starts these requests again, the address only until one is
                // chosen. They run at once and may finish in any order, so each one sets only its
                // own fields.
                if (_shippingAddress == null) {
                    loadShippingAddress();
                }
                loadPaymentMethod();
                loadShippingMethod();

                promo_code_view.setVisibility(View.VISIBLE);
                specialNoteView.setVisibility(View.VISIBLE);
            }
        });

        time_picker_view.setVisibility(View.VISIBLE);


        time_recycler_view.setAdapter(timeViewAdapter);
    }

    /**
     * Uses the first address flagged as default shipping, or the first in the list if none is
     * flagged. Example: [A, B(default), C] gives B, and [A, B] with no default gives A. An empty
     * list leaves _shippingAddress null and offers to create one.
     */
    private void loadShippingAddress() {

        new Address(this);
        Address.addressList(new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Type type = new TypeToken<ApiResponse<List<AddressModel>>>() {
                }.getType();
                ApiResponse<List<AddressModel>> apiResponse = new Gson().fromJson(new String(responseBody), type);

                List<AddressModel> addressModelList = apiResponse.getModel();

                if (addressModelList.size() == 0) {
                    createNewAddress();
                    return;
                }

                _shippingAddress = addressModelList.get(0);

                for (AddressModel addressModel : addressModelList) {
                    if (addressModel.getIsDefaultShipping()) {
                        _shippingAddress = addressModel;
                        break;
                    }
                }
                addressTitle.setText(_shippingAddress.getName());
                // Each street is followed by ", ", then a new line and the phone. Example: streets
                // ["Block 3", "St 5"] and phone "123" give "Block 3, St 5, \nPhone: 123".
                String detail = "";

                for (String street : _shippingAddress.getStreet()) {
                    detail = detail + street + ", ";
                }

                detail = detail + "\nPhone: " + _shippingAddress.getTelephone();
                addressDesc.setText(detail);
                addressLocation.setText("Delivery Location: " + _shippingAddress.getRegion() + "->" + _shippingAddress.getCity());
                addressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The RETRY action runs this whole request again.
                Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.network_error), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadShippingAddress();
                    }
                }, "RETRY", Globals.SnackbarStyle.Error);
            }
        });
    }

    /**
     * Stores the server's list in _payMethod and shows the payment section. The choice sent to
     * review still comes from the radio group.
     */
    private void loadPaymentMethod() {

        new Checkout(this);
        Checkout.paymentMethods(new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Type type = new TypeToken<ApiResponse<List<PayMethodModel>>>() {
                }.getType();
                ApiResponse<List<PayMethodModel>> apiResponse = new Gson().fromJson(new String(responseBody), type);

                List<PayMethodModel> paymentMethodList = apiResponse.getModel();
                _payMethod = paymentMethodList;

                paymentMethodView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.network_error), null, "OK", Globals.SnackbarStyle.Error);
            }
        });

    }

    /**
     * Runs on every time tap, so each response replaces _shippingMethod with its first entry. A
     * failure leaves the previous value.
     */
    private void loadShippingMethod() {

        new Checkout(this);
        Checkout.shippingMethods(new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Type type = new TypeToken<ApiResponse<List<ShippingMethodModel>>>() {
                }.getType();
                ApiResponse<List<ShippingMethodModel>> apiResponse = new Gson().fromJson(new String(responseBody), type);

                List<ShippingMethodModel> shippingMethodList = apiResponse.getModel();
                // Only the first shipping method the server returns is used. Without one,
                // checkout reports the missing time.
                if (!shippingMethodList.isEmpty()) {
                    _shippingMethod = shippingMethodList.get(0);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.network_error), null, "OK", Globals.SnackbarStyle.Error);
            }
        });

    }

    /**
     * Needs a logged-in customer. Without one, only an info snackbar is shown and no request is
     * sent. The response is read field by field, so any field the server leaves out keeps its
     * current value on screen.
     */
    private void addCoupon(final String promoCode, final String code_title) {

        if (Customer.userInfo == null) {
            Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.login_to_continue_msg), null, null, Globals.SnackbarStyle.Info);
            return;
        }

        new Cart(this);
        Cart.addCoupon(promoCode, new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String strResponse = new String(responseBody);
                Log.e("strResponse", strResponse);

                try {
                    JSONObject jsonObject = new JSONObject(strResponse);
                    // A response without "code" changes nothing and shows nothing. A non-zero code
                    // shows the server message and leaves the coupon state as it was.
                    if (!jsonObject.isNull("code")) {
                        int code = jsonObject.getInt("code");

                        if (code != 0) {
                            String msg = jsonObject.getString("msg");
                            Globals.showSnackbar(findViewById(android.R.id.content), msg, null, "OK", Globals.SnackbarStyle.Warning);
                            return;
                        }
                        if (!jsonObject.isNull("model")) {
                            JSONObject resultObject = jsonObject.getJSONObject("model");
                            Log.e("modelresult", "test " + resultObject.toString());
                            if (!resultObject.isNull("base_currency_code")) {
                                quote_currency_code = resultObject.getString("base_currency_code");
                            }
                            if (!resultObject.isNull("shipping_amount")) {
                                shipping_amount = resultObject.getString("shipping_amount");
                            }
                            // Switches to cancel mode before writing, because that mode keeps the
                            // field text. Example: discount "1.500" with currency "KD" shows
                            // "1.500 KD".
                            if (!resultObject.isNull("discount_amount")) {
                                setCellMode(PromoCellMode.cancelMode);

                                _discount_amount = resultObject.getString("discount_amount");
                                codeField.setText(resultObject.getString("discount_amount") + " " + quote_currency_code);
                            }
                            if (!resultObject.isNull("discount_label")) {
                                titleLabel.setText(resultObject.getString("discount_label"));
                            }
                            if (!resultObject.isNull("subtotal")) {

                                // Shown subtotal is the cart subtotal minus the discount
                                String subtotal = String.valueOf(Float.parseFloat(resultObject.getString("subtotal")) - Float.parseFloat(resultObject.getString("discount_amount")));
                                // Example: subtotal "10.000" and discount "1.500" give the float
                                // 8.5, printed as "8.500 KD". If subtotal is present but
                                // discount_amount is not, getString throws and the catch below
                                // offers a retry.
                                mSubTotalView.setText(String.format(Locale.ENGLISH, "%.3f %s", Double.parseDouble(subtotal), quote_currency_code));
                                Log.e("subtotal", subtotal + " test");
                            }

                        } else {
                            Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.error_unknown), null, "OK", Globals.SnackbarStyle.Error);
                        }

                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing required key lands here, and the retry resends
                    // the same code.
                    e.printStackTrace();
                    Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.network_error), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    addCoupon(promoCode, code_title);
                                }
                            },
                            "Retry", Globals.SnackbarStyle.Error);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Logs the body when there is one, then offers a retry with the same code.
                Log.e("strResponse", "error  " + (responseBody != null ? new String(responseBody) : ""));
                Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.network_error), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addCoupon(promoCode, code_title);
                            }
                        },
                        "Retry", Globals.SnackbarStyle.Error);
            }
        });
    }

    /**
     * Needs no login check. A non-zero code here offers a retry, while addCoupon only offers OK.
     * The subtotal is shown as the server's string plus the currency, without reformatting or
     * subtraction.
     */
    private void removeCoupon(final String code_title) {

        new Cart(this);
        Cart.removeCoupon(new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String strResponse = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(strResponse);
                    if (!jsonObject.isNull("code")) {

                        int code = jsonObject.getInt("code");
                        if (code != 0) {
                            String msg = jsonObject.getString("msg");
                            Globals.showSnackbar(findViewById(android.R.id.content), msg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    removeCoupon(code_title);
                                }
                            }, "Retry", Globals.SnackbarStyle.Error);
                            return;
                        }
                        if (!jsonObject.isNull("model")) {
                            JSONObject resultObject = jsonObject.getJSONObject("model");
                            if (!resultObject.isNull("subtotal")) {
                                String subtotal = resultObject.getString("subtotal") + " " + quote_currency_code;
                                mSubTotalView.setText(subtotal);
                            }
                            if (!resultObject.isNull("shipping_amount")) {
                                shipping_amount = resultObject.getString("shipping_amount");
                            } else {
                                shipping_amount = null;
                            }
                            // Goes back to apply mode only when the response carries
                            // discount_amount. Otherwise the button stays in cancel mode.
                            if (!resultObject.isNull("discount_amount")) {
                                setCellMode(PromoCellMode.applyMode);
                                _discount_amount = resultObject.getString("discount_amount");
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.network_error), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    removeCoupon(code_title);
                                }
                            },
                            "Retry", Globals.SnackbarStyle.Error);

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.network_error), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeCoupon(code_title);
                            }
                        },
                        "Retry", Globals.SnackbarStyle.Error);

            }
        });
    }


    /**
     * Request code 1 comes from both the address book and the create-address screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String parent = null;

        if (data != null) {
            parent = data.getStringExtra("Parent");
        }

        // Back from the address screens, however they ended: the payment section that
        // createNewAddress hid shows again.
        if (requestCode == 1) {
            paymentMethodView.setVisibility(View.VISIBLE);
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A returned model is shown at once, with first and last name as the title, where
            // loadShippingAddress uses getName.
            AddressModel selectedAddressModel = (AddressModel) data.getSerializableExtra("SelectedAddressModel");

            if (selectedAddressModel != null) {

                Log.e("message", selectedAddressModel.getName());
                _shippingAddress = selectedAddressModel;
                addressTitle.setText(_shippingAddress.getFirstname() + " " + _shippingAddress.getLastname());

                String detail = "";

                for (String street : _shippingAddress.getStreet()) {
                    detail = detail + street + ", ";
                }

                detail = detail + "\nPhone: " + _shippingAddress.getTelephone();
                addressDesc.setText(detail);
                addressLocation.setText("Delivery Location: " + _shippingAddress.getRegion() + "->" + _shippingAddress.getCity());
                addressView.setVisibility(View.VISIBLE);

            } else {
                // Without a selected model the list is fetched again, and loadShippingAddress
                // picks the default or first entry, or prompts again if the list is still empty.
                loadShippingAddress();
                paymentMethodView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing until the Create action is tapped. The action hides the payment section and
     * opens the create-address screen with request code 1, and onActivityResult shows the section
     * again.
     */
    private void createNewAddress() {

        Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.no_shipping_address_msg), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentMethodView.setVisibility(View.INVISIBLE);
                Intent addAddressIntent = new Intent(getApplicationContext(), AddAddressActivity.class);
                addAddressIntent.putExtra("Parent", "CheckoutActivity");
                startActivityForResult(addAddressIntent, 1);
            }
        }, "Create", Globals.SnackbarStyle.Info);

    }




    /**
     * The up arrow finishes this screen. Every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
