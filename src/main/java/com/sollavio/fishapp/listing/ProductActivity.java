/*
 * Shows one product's details and lets the user pick a variant and quantity before adding it to
 * the cart. After the details request succeeds, the parsed model is stored and setupFilters fills
 * the first spinner level that has choices. The unit, size and cut spinners then cascade, each
 * selection rebuilding the next level from options narrowed by getFilterOptions, until the cut
 * listener settles on one option. That option sets selectedOption, amt and symbol, which the plus
 * and minus buttons use for stock limits and the running total. Adding to the cart resolves the
 * option again from the spinners; a guest is sent through login first and the add is retried on
 * return.
 */
package com.sollavio.fishapp.listing;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollavio.fishapp.Globals;
import com.sollavio.fishapp.R;
import com.sollavio.fishapp.account.LoginActivity;
import com.sollavio.fishapp.home.MainActivity;
import com.sollavio.fishapp.library.api.ApiResponse;
import com.sollavio.fishapp.library.api.ApiResponseHandler;
import com.sollavio.fishapp.library.api.Cart;
import com.sollavio.fishapp.library.api.Customer;
import com.sollavio.fishapp.library.api.Product;
import com.sollavio.fishapp.library.api.model.ProductModel;
import com.sollavio.fishapp.library.api.model.ProductModel.Option;
import com.sollavio.fishapp.library.api.model.cart.CartQtyModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends AppCompatActivity {

    protected View mProductViewHolder;
    protected ImageView mImageView;
    protected TextView mItemNameView;
    protected TextView mItemOtherNameView;
    protected TextView mUnitPriceView;
    protected TextView mUpdated_price;
    protected TextView mItemOriginView;
    protected TextView mItemDescView;
    protected EditText mItemQuantityView;
    protected Spinner unitSpinner;
    protected Spinner sizeSpinner;
    protected Spinner optionSpinner;

    /**
     * Unit price of the chosen option, as text, and its currency. These defaults stand until the
     * cut listener sets them, and the plus and minus totals multiply amt by the quantity.
     */
    String amt = "0.000";
    String symbol = "KD";

    /**
     * Replaced by the parsed model once details load. Every filter helper reads its options, so
     * the spinners must not be filled before that.
     */
    ProductModel productModel = new ProductModel();

    /**
     * The option that the unit, size and cut choice selects; its stock bounds the quantity.
     */
    ProductModel.Option selectedOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        mProductViewHolder = findViewById(R.id.view_holder);
        mItemQuantityView = findViewById(R.id.item_quantity);
        mItemDescView = findViewById(R.id.item_description);

        mImageView = mProductViewHolder.findViewById(R.id.imageView);
        mUnitPriceView = mProductViewHolder.findViewById(R.id.item_price);
        mUpdated_price = findViewById(R.id.textView_updated_qty);
        mItemNameView = mProductViewHolder.findViewById(R.id.item_name);
        mItemOtherNameView = mProductViewHolder.findViewById(R.id.item_other_name);
        mItemOriginView = mProductViewHolder.findViewById(R.id.item_origin);
        String entityId = getIntent().getStringExtra("entity_id");

        // Quantity starts at one, the floor that onMinusClick keeps.
        mItemQuantityView.setText("1");

        unitSpinner = findViewById(R.id.unit_spinner);
        // Unit choice drives the cascade: it refills the size spinner with the sizes of the chosen
        // unit, and the size spinner's own selection then refills the cuts.
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                List<String> sizeFilters = getSizeFilters();
                String[] sizeFiltersArr = sizeFilters.toArray(new String[sizeFilters.size()]);
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, sizeFiltersArr);
                sizeSpinner.setAdapter(spinnerArrayAdapter);
                // An empty adapter reports no selection, so without sizes the cuts follow the unit
                if (sizeFiltersArr.length == 0) {
                    sizeSpinner.getOnItemSelectedListener().onItemSelected(sizeSpinner, null, -1, 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sizeSpinner = findViewById(R.id.size_spinner);
        // Size choice refills the cut spinner with the cuts that match the current unit and size.
        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                List<String> cutFilters = getCutFilters();
                String[] cutFiltersArr = cutFilters.toArray(new String[cutFilters.size()]);
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, cutFiltersArr);
                optionSpinner.setAdapter(spinnerArrayAdapter);
                // Without cuts the option and its price follow the unit and size
                if (cutFiltersArr.length == 0) {
                    optionSpinner.getOnItemSelectedListener().onItemSelected(optionSpinner, null, -1, 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        optionSpinner = findViewById(R.id.option_spinner);
        optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Resolves the one variant for the current unit, size and cut and shows its price.
                // It runs on a real cut selection, or is called directly with position -1 when a
                // level has no cuts.
                String unit = "";
                String size = "";
                String cut = "";
                // A spinner with no entries has no selected item, so its value stays empty and
                // getFilterOptions skips that stage.
                if (getUnitFilters().size() > 0) {
                    unit = unitSpinner.getSelectedItem().toString();
                }
                if (getSizeFilters().size() > 0) {
                    size = sizeSpinner.getSelectedItem().toString();
                }
                if (getCutFilters().size() > 0) {
                    cut = optionSpinner.getSelectedItem().toString();
                }
                // Of the options matching all three choices the first is taken; e.g. unit KG, size
                // Large and no cuts pick the first KG/Large option.
                List<ProductModel.Option> options = getFilterOptions(unit, size, cut);
                ProductModel.Option option = options.get(0);
                selectedOption = option;
                if (option.getSpecial_price() != null) {
                    String special_price_str = option.getSpecial_price() + " " + productModel.getSymbol();
                    String reg_price_str = option.getPrice() + " " + productModel.getSymbol();
                    String price_arr = reg_price_str + special_price_str;
                    SpannableString sp = new SpannableString(price_arr);
                    // The regular price comes first and the special price is appended; both spans
                    // cover only the regular price. With "2.500 KD" and "2.000 KD", characters 0
                    // to 8 are struck through and drawn at 70% size.
                    sp.setSpan(new StrikethroughSpan(), 0, reg_price_str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new RelativeSizeSpan(0.7f), 0, reg_price_str.length(), 0);
                    mUnitPriceView.setText(sp);
                } else {
                    mUnitPriceView.setText(option.getPrice() + " " + productModel.getSymbol());
                }
                // The running total below uses the price charged: the special one when shown.
                amt = option.getSpecial_price() != null ? option.getSpecial_price() : option.getPrice();
                symbol = productModel.getSymbol();

                // Shows one unit's price as the starting total.
                mUpdated_price.setText(amt + " " + symbol);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Content stays hidden until the details load; only the success path in loadProducts
        // reveals it.
        findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
        loadProducts(entityId);
    }

    public void onPlusClick(View v) {
        // Stock must read as a whole number, such as "5", for parseInt. The button relies on
        // selectedOption having already been set by the cut listener.
        Integer stock = Integer.parseInt(selectedOption.getStock().toString());
        // A trailing " KG" is stripped so that text such as "3 KG" still parses as 3.
        String qty = mItemQuantityView.getText().toString().replace(" KG", "");
        Integer currQty = Integer.parseInt(qty);
        // Raises the quantity only while it is below stock; e.g. with stock 3 and quantity 3 the
        // stock message shows instead.
        if (stock > currQty) {
            Integer qtyInt = currQty + 1;
            mItemQuantityView.setText(qtyInt.toString());
            // Total is amt times the new quantity, to three decimals: "2.500" at quantity 3 shows
            // "7.500 KD".
            Double updated_price = Double.parseDouble(amt) * qtyInt;
            mUpdated_price.setText(String.format("%.3f %s", updated_price, symbol));
        } else {
            Globals.showSnackbar(v, "Insufficient stock quantity (" + productModel.getName() + ")", null);
        }
    }

    public void onMinusClick(View v) {
        Integer stock = Integer.parseInt(selectedOption.getStock().toString());

        String qty = mItemQuantityView.getText().toString().replace(" KG", "");
        Integer currQty = Integer.parseInt(qty);
        // Quantity never drops below one; the total is recomputed the same way as in onPlusClick.
        if (currQty > 1) {
            Integer qtyInt = currQty - 1;
            mItemQuantityView.setText(qtyInt.toString());
            Double updated_price = Double.parseDouble(amt) * qtyInt;
            mUpdated_price.setText(String.format("%.3f %s", updated_price, symbol));
        }
    }

    public void onAddCartClick(View v) {
        // Guests get a snackbar whose Login action opens the login screen with request code 1 and
        // Parent set to ProductActivity. onActivityResult checks that Parent value to retry this
        // add.
        if (Customer.userInfo == null) {
            Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.login_to_continue_msg), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(getBaseContext(), LoginActivity.class);
                    myIntent.putExtra("Parent", "ProductActivity");
                    myIntent.putExtra("Show_Join", true);
                    startActivityForResult(myIntent, 1);
                }
            }, "Login", Globals.SnackbarStyle.Info);
        } else {
            Cart cart = new Cart(this);
            String unit = "";
            String size = "";
            String option = "";
            // Same resolution as the cut listener: empty values for levels without choices, then
            // the first matching option.
            if (getUnitFilters().size() > 0) {
                unit = unitSpinner.getSelectedItem().toString();
            }
            if (getSizeFilters().size() > 0) {
                size = sizeSpinner.getSelectedItem().toString();
            }
            if (getCutFilters().size() > 0) {
                option = optionSpinner.getSelectedItem().toString();
            }

            List<ProductModel.Option> productOptions = getFilterOptions(unit, size, option);
            ProductModel.Option productOption = productOptions.get(0);
            // The cart entry is identified by the product, its attribute's id, and the option's
            // own id, size id and unit id.
            String productId = productModel.getEntityId();
            String parentProductId = productModel.getAttribute().getAttributeId();
            String superAttrId = productOption.getOptionId();
            String filterSizeId = productOption.getFilterSizeOptionsId();
            String filterUnitId = productOption.getFilterUnitOptionId();
            // Quantity is sent exactly as the field's text.
            String qty = mItemQuantityView.getText().toString();

            Cart.add(parentProductId, superAttrId, filterUnitId, filterSizeId, productId, qty, new ApiResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.network_error), null, "OK", Globals.SnackbarStyle.Error);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] res) {
                    String response = new String(res);
                    Gson gson = new Gson();
                    Type type = new TypeToken<ApiResponse<CartQtyModel>>() {
                    }.getType();

                    ApiResponse<CartQtyModel> apiResponse = gson.fromJson(response, type);
                    // Code 0 marks a successful add; any other code shows the server's message.
                    if (apiResponse.getCode() == 0) {
                        // CONTINUE closes this screen. VIEW & CHECKOUT opens the main screen on
                        // its MyBucket view, with CLEAR_TOP removing activities above an existing
                        // main instance.
                        Globals.messageBox(findViewById(android.R.id.content).getContext(), getString(R.string.item_added_msg))
                                .setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }).setNegativeButton("VIEW & CHECKOUT", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("BaseView", "MyBucket");
                                startActivity(intent);
                            }
                        }).create().show();
                    } else {
                        Globals.showSnackbar(findViewById(android.R.id.content), apiResponse.getMsg(), null, "OK", Globals.SnackbarStyle.Error);
                    }
                }
            });
        }
    }

    private void loadProducts(String entityId) {
        Product product = new Product(this);

        product.getProductDetails(entityId, new ApiResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.network_error), null, "OK", Globals.SnackbarStyle.Error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] res) {
                String response = new String(res);

                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<ProductModel>>() {
                }.getType();
                // The body is parsed as an ApiResponse wrapping a ProductModel. A nonzero code
                // shows the server's message and leaves the content hidden.
                ApiResponse<ProductModel> apiResponse = gson.fromJson(response, type);

                if (apiResponse.getCode() != 0) {
                    Globals.showSnackbar(findViewById(android.R.id.content), apiResponse.getMsg(), null, "OK", Globals.SnackbarStyle.Error);
                } else {
                    ProductModel data = apiResponse.getModel();
                    // The model is stored before setupFilters, because every filter helper reads
                    // it.
                    productModel = data;

                    setupFilters();

                    // The placeholder drawable shows until the image arrives.
                    Picasso.with(mImageView.getContext()).load(data.getImageUrl()).placeholder(R.drawable.product_placeholder).into(mImageView);
                    mItemNameView.setText(data.getName());
                    mItemOtherNameView.setText(data.getOtherName());
                    // Shows the product-level price; the option listener writes its own price into
                    // the same view.
                    if (data.getSpecial_price() != null) {
                        String special_price_str = data.getSpecial_price() + " " + data.getSymbol();
                        String reg_price_str = data.getPrice() + " " + data.getSymbol();
                        String price_arr = reg_price_str + special_price_str;
                        SpannableString sp = new SpannableString(price_arr);
                        sp.setSpan(new StrikethroughSpan(), 0, reg_price_str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        sp.setSpan(new RelativeSizeSpan(0.7f), 0, reg_price_str.length(), 0);
                        mUnitPriceView.setText(sp);
                    } else {
                        mUnitPriceView.setText(data.getPrice() + " " + data.getSymbol());
                    }
                    mItemOriginView.setText(data.getCountryOrigin());
                    mItemDescView.setText(data.getShortDescription());


                    // Content becomes visible only here, after a response with code 0.
                    findViewById(android.R.id.content).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share hands this activity to Globals.share; the up arrow closes the screen.
        switch (item.getItemId()) {
            case R.id.menu_item_share:
                Globals.share(this);
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the first filter level that has choices and hides the levels above it. Filling a
     * spinner makes it select its first entry and fire its listener, which starts the cascade
     * downward.
     */
    private void setupFilters() {

        View sv = findViewById(R.id.scroll_view);
        // Sets the scroll view's bottom margin to the bottom layout's current height, keeping
        // content clear of it.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) sv.getLayoutParams();
        marginParams.bottomMargin = findViewById(R.id.bottom_layout).getHeight();
        marginParams.setMargins(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
        sv.setLayoutParams(marginParams);


        if (getUnitFilters().size() > 0) {
            List<String> unitFilters = getUnitFilters();
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, unitFilters.toArray(new String[unitFilters.size()]));
            unitSpinner.setAdapter(spinnerArrayAdapter);
        } else if (getSizeFilters().size() > 0) {
            // INVISIBLE alone keeps the row's space, so its height is also set to zero to collapse
            // it.
            findViewById(R.id.unit_layout).setVisibility(View.INVISIBLE);
            findViewById(R.id.unit_layout).getLayoutParams().height = 0;
            List<String> sizeFilters = getSizeFilters();
            String[] sizeFiltersArr = sizeFilters.toArray(new String[sizeFilters.size()]);
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, sizeFiltersArr);
            sizeSpinner.setAdapter(spinnerArrayAdapter);
        } else {
            findViewById(R.id.unit_layout).setVisibility(View.INVISIBLE);
            findViewById(R.id.unit_layout).getLayoutParams().height = 0;
            findViewById(R.id.size_layout).setVisibility(View.INVISIBLE);
            findViewById(R.id.size_layout).getLayoutParams().height = 0;

            List<String> cutFilters = getCutFilters();
            String[] cutFiltersArr = cutFilters.toArray(new String[cutFilters.size()]);
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, cutFiltersArr);
            optionSpinner.setAdapter(spinnerArrayAdapter);
            // Without cuts too, the product's one option sets the price
            if (cutFiltersArr.length == 0) {
                optionSpinner.getOnItemSelectedListener().onItemSelected(optionSpinner, null, -1, 0);
            }
        }

    }

    private List<String> getUnitFilters() {
        List<String> unitFilters = new ArrayList<>();
        List<Option> options = getFilterOptions("", "", "");
        // A value of "false" in any case is left out, and repeats are kept once in first-seen
        // order; e.g. units KG, false, KG, PCS give [KG, PCS].
        for (Option option : options) {
            String filterUnit = option.getFilterUnit();
            if (!filterUnit.equalsIgnoreCase("false") && !unitFilters.contains(filterUnit)) {
                unitFilters.add(filterUnit);
            }
        }
        return unitFilters;
    }

    private List<String> getSizeFilters() {
        List<String> sizeFilters = new ArrayList<>();
        String unit = "";
        // Sizes depend on the current unit selection, which is why the unit listener recomputes
        // them on every change.
        if (getUnitFilters().size() > 0) {
            unit = unitSpinner.getSelectedItem().toString();
        }
        List<Option> options = getFilterOptions(unit, "", "");
        for (Option option : options) {
            String filterSize = option.getFilterSize();
            if (!filterSize.equalsIgnoreCase("false") && !sizeFilters.contains(filterSize)) {
                sizeFilters.add(filterSize);
            }
        }
        return sizeFilters;
    }

    private List<String> getCutFilters() {
        List<String> cutFilters = new ArrayList<>();
        String unit = "";
        String size = "";
        // Cuts are narrowed by both the current unit and the current size, so they change whenever
        // either spinner does.
        if (getUnitFilters().size() > 0) {
            unit = unitSpinner.getSelectedItem().toString();
        }
        if (getSizeFilters().size() > 0) {
            size = sizeSpinner.getSelectedItem().toString();
        }
        List<Option> options = getFilterOptions(unit, size, "");
        for (Option option : options) {
            String filterOption = option.getOption();
            if (!filterOption.equalsIgnoreCase("false") && !cutFilters.contains(filterOption)) {
                cutFilters.add(filterOption);
            }
        }
        return cutFilters;
    }

    /**
     * Narrows the product's options by unit, then size, then cut, with each match ignoring case
     * and each empty value skipping its stage. For example, ("KG", "", "Fillet") keeps the options
     * whose unit is KG and whose cut is Fillet.
     */
    private List<Option> getFilterOptions(String unit, String size, String cut) {
        List<Option> filteredOptions = new ArrayList<>();
        List<Option> options = productModel.getAttribute().getOptions();

        if (unit.length() > 0) {
            for (Option _option : options) {
                if (_option.getFilterUnit().equalsIgnoreCase(unit)) {
                    filteredOptions.add(_option);
                }
            }
        } else {
            // With no unit the product's own list is used. When all three values are empty the
            // caller receives that list itself and must not modify it.
            filteredOptions = options;
        }

        if (size.length() > 0) {
            // Each later stage reads the previous result and collects matches into a new list, so
            // the model's list is never changed.
            List<Option> tempOptions = filteredOptions;
            filteredOptions = new ArrayList<>();
            for (Option tempOption : tempOptions) {
                if (tempOption.getFilterSize().equalsIgnoreCase(size)) {
                    filteredOptions.add(tempOption);
                }
            }
        }

        if (cut.length() > 0) {
            List<Option> tempOptions = filteredOptions;
            filteredOptions = new ArrayList<>();
            for (Option tempOption : tempOptions) {
                if (tempOption.getOption().equalsIgnoreCase(cut)) {
                    filteredOptions.add(tempOption);
                }
            }
        }
        return filteredOptions;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String parent = null;
        Boolean showGetStarted = false;

        // Without result data, parent stays null and showGetStarted stays false, so neither branch
        // below runs.
        if (data != null) {
            parent = data.getStringExtra("Parent");
            showGetStarted = data.getBooleanExtra("ShowGetStarted", false);
        }

        // After a successful login started from this screen, the add is retried. The view argument
        // is not read on the logged-in path, so a null focus does no harm.
        if (resultCode == RESULT_OK && parent != null && parent.equals("ProductActivity")) {
            onAddCartClick(getCurrentFocus());
        }

        if (showGetStarted) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK starts the main screen as a fresh task, dropping
            // this screen and the rest of the stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("BaseView", "ShowGetStarted");
            startActivity(intent);
        }
    }
}
