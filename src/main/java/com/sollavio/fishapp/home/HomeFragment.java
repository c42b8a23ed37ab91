/*
 * Shows the home screen: a swipeable image banner, horizontal category and best-seller rows, and a
 * vertical new-arrivals list, all filled from one home API reply. onCreateView finds and sizes the
 * views, keeps the whole view invisible and calls loadHomeData. On a successful reply the model is
 * cached in shared preferences, each section is built, the host's side menu and header are
 * refreshed, and only then is the view shown. Tapping a banner, category or product opens a
 * product, listing, in-app browser or WhatsApp screen. A best-seller add-to-cart made while signed
 * out is held, login is opened for a result, and onActivityResult replays the add after a
 * successful login. The host must be a MainActivity that also implements
 * OnFragmentInteractionListener, because onAttach throws otherwise and the reply handlers cast the
 * activity to MainActivity.
 */
package com.sollavio.fishapp.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.sollavio.fishapp.Globals;
import com.sollavio.fishapp.R;
import com.sollavio.fishapp.account.LoginActivity;
import com.sollavio.fishapp.home.model.BestSellerViewAdapter;
import com.sollavio.fishapp.home.model.BestSellerViewHolder;
import com.sollavio.fishapp.home.model.CategoryViewAdapter;
import com.sollavio.fishapp.home.model.CategoryViewHolder;
import com.sollavio.fishapp.home.model.NewArrivalViewAdapter;
import com.sollavio.fishapp.home.model.NewArrivalViewHolder;
import com.sollavio.fishapp.home.model.SliderViewAdapter;
import com.sollavio.fishapp.library.api.ApiResponse;
import com.sollavio.fishapp.library.api.ApiResponseHandler;
import com.sollavio.fishapp.library.api.Cart;
import com.sollavio.fishapp.library.api.Customer;
import com.sollavio.fishapp.library.api.Product;
import com.sollavio.fishapp.library.api.model.HomeModel;
import com.sollavio.fishapp.library.api.model.cart.CartQtyModel;
import com.sollavio.fishapp.listing.ProductActivity;
import com.sollavio.fishapp.listing.ProductListActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Built in onCreateView from the local CustomGestureDetector; the flipper's touch listener
     * passes every event to it.
     */
    private GestureDetector mGestureDetector;
    private float oldTouchValue;
    private String mParam1;
    private String mParam2;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // Both strings go into the arguments Bundle rather than fields, so they come back in
        // onCreate when the platform re-creates the fragment.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Without this flag the platform does not call onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Returns false for the badge item, so the selection is reported as unhandled here and
            // menu dispatch can go on to other handlers.
            case R.id.badge:
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    private RecyclerView product_recycler_view;
    private NewArrivalViewAdapter productAdapter;
    private CategoryViewAdapter categoryAdapter;
    /**
     * Null until the first successful reply; the banner click listener reads its slider list.
     */
    private HomeModel homeData;
    private RecyclerView category_recycler_view;
    private ArrayList<HomeModel.Category> categoryList;
    private ArrayList<HomeModel.Sidemenu> sideMenuList;
    private ArrayList<HomeModel.BestSeller> bestSellerList;
    private ArrayList<HomeModel.NewArrival> newArrivalList;
    private ArrayList<HomeModel.Slider> sliderList;
    private SliderViewAdapter sliderAdapter;
    private RecyclerView slider_recycler_view;
    private BestSellerViewAdapter bestsellerAdapter;
    private RecyclerView bestseller_recycler_view;
    private LinearLayout bestseller_layout;
    private ViewFlipper flipView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        getActivity().setTitle(R.string.app_name);
        // Kept invisible until onSuccess sets it visible, so the banner cannot take taps while
        // homeData is still null.
        view.setVisibility(View.INVISIBLE);
        flipView = view.findViewById(R.id.viewflipper);

        // Default slide animations for the first flips; onFling swaps in its own pair before every
        // swipe.
        flipView.setInAnimation(this.getActivity().getApplicationContext(), android.R.anim.slide_in_left);
        flipView.setOutAnimation(this.getActivity().getApplicationContext(), android.R.anim.slide_out_right);

        flipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Walks the sliders in list order until the position equals the displayed child
                // index; this works because loadSlider adds one child per slider in that same
                // order.
                int cIndex = 0;
                for(HomeModel.Slider slider : homeData.getSliders()){
                    if(cIndex == flipView.getDisplayedChild()){
                        // Only the first navigation entry of a slider is used, so each slider
                        // needs at least one entry.
                        HomeModel.Navigation navigation = slider.getNavigation().get(0);
                        Log.e("slider_load", " text: " + navigation.getType());
                        // A missing type or value, or a type other than the four cases below,
                        // makes the tap do nothing.
                        if(navigation.getType() != null && navigation.getValue() != null){
                            switch (navigation.getType()){
                                case "product":
                                    Intent intent = new Intent(getActivity(), ProductActivity.class);
                                    intent.putExtra("entity_id", navigation.getValue());
                                    startActivity(intent);
                                    break;
                                case "category":
                                    Intent _i = new Intent(getActivity(), ProductListActivity.class);
                                    _i.putExtra("title", navigation.getTitle());
                                    _i.putExtra("category_id", navigation.getValue());
                                    startActivity(_i);
                                    break;
                                case "whatsapp":
                                    navigateToWhatsapp(navigation.getValue());
                                    break;
                                case "weburl":
                                    Intent _intentW = new Intent(getActivity(), BrowserActivity.class);
                                    _intentW.putExtra("url", navigation.getValue());
                                    if(navigation.getTitle() != null){
                                        _intentW.putExtra("title", navigation.getTitle());
                                    }
                                    startActivity(_intentW);
                                    break;
                            }
                        }
                    }
                    cIndex++;
                }
            }
        });

        // Hidden until the reply says WhatsApp is on and gives a number.
        whatsapp_img = view.findViewById(R.id.whatsapp);
        whatsapp_img.setVisibility(View.GONE);
        // The pulse is attached now, while the button is hidden; loadHomeData only changes its
        // visibility later.
        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse_effect);

        whatsapp_img.startAnimation(myAnim);

        whatsapp_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the number from the last reply; it is still the empty string until then,
                // but the button stays hidden until a number arrives.
                navigateToWhatsapp(whatsapp_number);
            }
        });

        // This local class shadows the member class of the same name, and it is the one given to
        // mGestureDetector.
        class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event makes the detector's onTouchEvent return true,
                // so the flipper keeps getting the rest of the gesture and fling and tap can be
                // recognised.
                return true;
            }

            @Override
            public boolean onFling(final MotionEvent startEvent, MotionEvent endEvent, final float velocityX, final float velocityY) {

                // A finger moving right (end x larger) slides the next image in from the left;
                // moving left slides the previous one in from the right; an equal x flips nothing.
                if(startEvent.getX() < endEvent.getX()){
                    flipView.setInAnimation(inFromLeftAnimation());
                    flipView.setOutAnimation(outToRightAnimation());

                    flipView.showNext();
                }

                if(startEvent.getX() > endEvent.getX()){
                    flipView.setInAnimation(inFromRightAnimation());
                    flipView.setOutAnimation(outToLeftAnimation());

                    flipView.showPrevious();
                }

                // The base listener returns false, so a fling is reported as unhandled.
                return super.onFling(startEvent, endEvent, velocityX, velocityY);
            }

            // The detector takes all the flipper's touches, so a tap is passed on as its click.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return flipView.performClick();
            }

        }
        mGestureDetector = new GestureDetector(getActivity(), new CustomGestureDetector());
        flipView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener's result is the detector's, which is true for the down event
                // because of onDown.
                return mGestureDetector.onTouchEvent(event);
            }
        });
        category_recycler_view = view.findViewById(R.id.category_recycler_view);
        // Categories and best sellers scroll sideways; new arrivals scroll vertically below.
        category_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        bestseller_recycler_view = view.findViewById(R.id.bestseller_recycler_view);
        bestseller_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        bestseller_layout = view.findViewById(R.id.bestseller_layout);
        // Hidden unless the reply's best-sellers-view flag is true.
        bestseller_layout.setVisibility(View.GONE);

        product_recycler_view = view.findViewById(R.id.product_recycler_view);
        product_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Every time the view is created a new request is sent; the sections are built only when
        // it succeeds.
        loadHomeData();

        return view;
    }


    /**
     * Set from the reply's whatsapp object; the button's visibility follows it and the number.
     */
    Boolean is_whatsapp = false;
    String whatsapp_number = "";
    ImageView whatsapp_img;

    /**
     * Opens the WhatsApp Conversation screen directly by component name, addressing the chat with
     * a jid built from the number.
     */
    public void navigateToWhatsapp(String number)
    {
        Intent sendIntent = new Intent("android.intent.action.MAIN");
        sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
        final String formattedNumber = PhoneNumberUtils.stripSeparators(number);
        sendIntent.putExtra("jid", formattedNumber + "@s.whatsapp.net");
        startActivity(sendIntent);
    }

    public static Animation inFromRightAnimation() {

        // The x offset runs from one full parent width to the right (1.0) to its resting place
        // (0.0); y does not move, and the accelerate interpolator starts slowly and speeds up over
        // the 350 ms.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromRight.setDuration(350);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    public static Animation outToLeftAnimation() {
        // Moves from its resting place to one parent width to the left (-1.0), leaving the screen
        // on that side.
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        outtoLeft.setDuration(350);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    public static Animation inFromLeftAnimation() {
        // Mirror of inFromRightAnimation: starts one parent width to the left (-1.0) and slides to
        // 0.
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromLeft.setDuration(350);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    public static Animation outToRightAnimation() {
        // Mirror of outToLeftAnimation: moves from 0 to one parent width to the right.
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  + 1.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        outtoRight.setDuration(350);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    private void showProduct(String entity_id) {
    }

    /**
     * Also called by the Retry actions of both error snackbars; each call sends a fresh request.
     */
    private void loadHomeData() {

        //Product Module
        new Product(getActivity());
        Product.Home(new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Home was left before the reply came
                if (getView() == null) {
                    return;
                }

                // The TypeToken keeps the generic HomeModel argument, so Gson fills ApiResponse's
                // model with a HomeModel.
                Type type = new TypeToken<ApiResponse<HomeModel>>(){}.getType();

                Gson gson = new Gson();

                // Decodes with the platform default charset, which is UTF-8 on Android.
                String json_str = new String(responseBody);
                ApiResponse<HomeModel> apiResponse = gson.fromJson(json_str, type);

                // Code 0 counts as success; any other code shows the server's message with a Retry
                // action.
                if(apiResponse.getCode()==0) {

                    HomeModel objResults = apiResponse.getModel();
                    // Preferences file named after the app_name string, private to the app.
                    SharedPreferences sharedPref = getActivity().getSharedPreferences(getActivity().getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Both values go on the same editor, and the single commit on the next line
                    // writes them together, synchronously.
                    editor.putString("homeData", objResults.toString());
                    editor.putString("homeDatamodel", json_str).commit();
                    homeData = objResults;
                    // Each section has its own try, so one failing section does not stop the rest;
                    // for example a null slider list throws in loadSlider's loop, but categories,
                    // best sellers, new arrivals and the menu still load.
                    try {
                        loadSlider(homeData.getSliders());
                    } catch (Exception sliderExp){

                    }
                    try {
                        loadCategories(homeData.getCategories());
                    } catch(Exception catExp){

                    }
                    try {
                        loadBestSellers(homeData.getBestSellers());
                    } catch(Exception bestSellerExp){

                    }
                    try {
                        loadProducts(homeData.getNewArrivals());
                    } catch(Exception newArrivalExp){

                    }
                    ((MainActivity)getActivity()).setupNavigationMenuGroup(homeData.getSidemenu());
                    ((MainActivity)getActivity()).updateHeader();
                    // The only place the home view becomes visible, after every section has been
                    // tried.
                    getView().setVisibility(View.VISIBLE);

                    try {
                        // The raw JSON is parsed again with org.json to read the whatsapp object
                        // and best-sellers-view flag straight from the model object.
                        JSONObject webResults = new JSONObject(json_str);

                        if(!webResults.isNull("model")){
                            JSONObject model = webResults.getJSONObject("model");

                            if(!model.isNull("whatsapp")){
                                JSONObject web_model = model.getJSONObject("whatsapp");
                                // getBoolean throws JSONException when is_whatsapp is missing or
                                // not a boolean; the catch below then skips everything after it,
                                // including the best-seller flag.
                                is_whatsapp = web_model.getBoolean("is_whatsapp");
                                Log.e("resultresponse", "" + is_whatsapp);
                                // When false, the button stays hidden and any number stored
                                // earlier is left as it is.
                                if(is_whatsapp){
                                    Log.e("resultresponse", webResults.toString());
                                    if(!web_model.isNull("whatsapp_number")){
                                        whatsapp_number = web_model.getString("whatsapp_number");
                                        SharedPreferences.Editor whatsappEditor = sharedPref.edit();
                                        whatsappEditor.putString("whatsapp_number", whatsapp_number).commit();
                                        whatsapp_img.setVisibility(View.VISIBLE);
                                    } else {
                                        SharedPreferences.Editor whatsappEditor = sharedPref.edit();
                                        // Putting null is the same as removing the key, so no
                                        // stale number stays stored; the button stays hidden.
                                        whatsappEditor.putString("whatsapp_number", null).commit();
                                    }
                                }
                            }

                            if(!model.isNull("best-sellers-view")){
                                // The section is only ever shown here, never hidden again, so a
                                // later reply with false leaves it as it was.
                                Boolean is_best_seller = model.getBoolean("best-sellers-view");
                                if(is_best_seller){
                                    bestseller_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                } else {

                    // Retry sends the whole home request again.
                    Globals.showSnackbar(getView(), apiResponse.getMsg(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadHomeData();
                        }
                    },"Retry", Globals.SnackbarStyle.Error);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getView() == null) {
                    return;
                }
                // Every failure, whatever its status code, shows the same network error message
                // with Retry.
                Globals.showSnackbar(getView(), getResources().getString(R.string.network_error), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadHomeData();
                    }
                },"Retry", Globals.SnackbarStyle.Error);
            }
        });
    }

    /*
        Slider
     */

    private void loadSlider(List<HomeModel.Slider> sliders) {

        // One ImageView per slider is added to the flipper; an empty list adds none and leaves the
        // flipper's size unchanged.
        for(HomeModel.Slider slider: sliders){
            ImageView slideImage = new ImageView(getActivity());//the slideImage here is just the imageView to set image

            // The banner is screen width by half of it, for example 1080 px wide gives 1080 by
            // 540; setting the flipper's size on every pass sets it to the same values.
            int sWidth = getResources().getDisplayMetrics().widthPixels;
            int sHeight = sWidth / 2;

            ViewGroup.LayoutParams params = flipView.getLayoutParams();
            params.width = sWidth;
            params.height = sHeight;
            flipView.setLayoutParams(params);
            slideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // Picasso shows the placeholder while loading, then resizes to exactly the banner's
            // pixels, and FIT_XY stretches the image to fill the view.
            Picasso.with(slideImage.getContext()).load(slider.getUrl()).placeholder(R.drawable.slider_placeholder).resize(sWidth, sHeight).into(slideImage);

            // Children are added in list order, which the banner click listener's index matching
            // relies on.
            flipView.addView(slideImage);
        }
    }

    /*
        Category
     */

    private void loadCategories(List<HomeModel.Category> categories) {

        // A category tap opens the product list for that category, passing its name as the title.
        categoryAdapter = new CategoryViewAdapter(categories, new CategoryViewHolder.OnCategoryClickListener() {
            @Override
            public void onClick(HomeModel.Category category) {
                Intent i = new Intent(getActivity(), ProductListActivity.class);
                i.putExtra("title", category.getCategoryName());
                i.putExtra("category_id", category.getCategoryId());
                startActivity(i);
            }
        });
        category_recycler_view.setAdapter(categoryAdapter);
    }
    /*
        BestSellers
     */
    HomeModel.BestSeller _pendingActionProductModel = null;
    /**
     * The product and quantity of an add-to-cart made while signed out; onActivityResult replays
     * them after login.
     */
    String _pendingActionQuantity = null;
    private void loadBestSellers(List<HomeModel.BestSeller> bestSellers) {
        bestsellerAdapter = new BestSellerViewAdapter(bestSellers, new BestSellerViewHolder.OnProductClickListener() {
            @Override
            public void onAddToCartClick(HomeModel.BestSeller product, String quantity) {
                // A null Customer.userInfo is treated as signed out.
                if (Customer.userInfo == null) {

                    _pendingActionProductModel = product;
                    _pendingActionQuantity = quantity;

                    Globals.showSnackbar(getActivity().findViewById(android.R.id.content),
                            getString(R.string.login_to_continue_msg),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // onActivityResult looks for this Parent value in the result
                                    // Intent, not for request code 1, before replaying the held
                                    // add.
                                    Intent i = new Intent(getActivity().getBaseContext(), LoginActivity.class);
                                    i.putExtra("Parent", "LoadBestSellers");
                                    i.putExtra("Show_Join", true);

                                    startActivityForResult(i, 1);
                                }
                            },
                            "Login",
                            Globals.SnackbarStyle.Info);
                } else {
                    // Cleared on a signed-in add, so an earlier held item is not replayed after a
                    // later login.
                    _pendingActionProductModel = null;
                    _pendingActionQuantity = null;

                    onAddCartClick(product, quantity);
                }
            }

            @Override
            public void onClick(HomeModel.BestSeller product) {
                Intent i = new Intent(getActivity(), ProductActivity.class);
                i.putExtra("entity_id", product.getEntityId());
                startActivity(i);
            }
        });
        bestseller_recycler_view.setAdapter(bestsellerAdapter);
    }

    /**
     * Adds a best seller to the cart with its first option, then updates the cart count in
     * MainActivity.
     */
    public void onAddCartClick(HomeModel.BestSeller bestprodData, String quantity) {

        new Cart(getActivity());

        // Always the first option of the product's attribute; the attribute must have at least one
        // option.
        HomeModel.Option selectedOption = bestprodData.getAttribute().getOptions().get(0);

        String p_id = bestprodData.getEntityId();
        String a_id = bestprodData.getAttribute().getAttributeId();
        String o_id = selectedOption.getOptionId();
        String size = selectedOption.getFilterSizeOptionsId();
        String unit = selectedOption.getFilterUnitOptionId();

        // Argument order is attribute, option, unit, size, product id, quantity.
        Cart.add(a_id, o_id, unit, size, p_id, quantity, new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Home was left before the reply came
                if (getView() == null) {
                    return;
                }

                Type type = new TypeToken<ApiResponse<CartQtyModel>>() {
                }.getType();

                Gson gson = new Gson();
                String json_str = new String(responseBody);

                ApiResponse<CartQtyModel> apiResponse = gson.fromJson(json_str, type);

                // On code 0 the reply's item count becomes the cart quantity shown by
                // MainActivity.
                if (apiResponse.getCode() == 0) {

                    Globals.showSnackbar(getActivity().findViewById(android.R.id.content), getString(R.string.item_added_msg));
                    ((MainActivity) getActivity()).setCartQty(apiResponse.getModel().getItemsQty());
                } else {

                    // The server's message is shown with an OK action that has no listener.
                    Globals.showSnackbar(getActivity().findViewById(android.R.id.content), apiResponse.getMsg(), null, "OK", Globals.SnackbarStyle.Error);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                if (getView() == null) {
                    return;
                }
                Globals.showSnackbar(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.network_error), null, "OK", Globals.SnackbarStyle.Error);
            }
        });
    }

    /*
     New Arrivals
  */

    private void loadProducts(List<HomeModel.NewArrival> newArrivals) {

        // A new-arrival tap opens the product screen with its entity id, like a best-seller tap.
        productAdapter = new NewArrivalViewAdapter(newArrivals, new NewArrivalViewHolder.OnProductClickListener() {
            @Override
            public void onClick(HomeModel.NewArrival product) {
                Intent i = new Intent(getActivity(), ProductActivity.class);
                i.putExtra("entity_id", product.getEntityId());
                startActivity(i);
            }
        });
        product_recycler_view.setAdapter(productAdapter);
    }

    /**
     * Forwards the Uri to the host while attached; between onDetach and the next onAttach,
     * mListener is null and nothing happens.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; attaching to any other context throws a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed does nothing after the fragment leaves the activity.
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled login can return no Intent, so data is checked before reading extras.
        String parent = null;
        if (data != null) {
            parent = data.getStringExtra("Parent");
        }

        // The held add is replayed only if login returned RESULT_OK, the Intent carries a Parent
        // value, and a customer is now signed in; for example RESULT_OK with Parent
        // "LoadBestSellers" but a null userInfo replays nothing.
        if (resultCode == Activity.RESULT_OK && parent != null && Customer.userInfo != null) {
            if (parent.equals("LoadBestSellers")) {
                if (_pendingActionProductModel != null && _pendingActionQuantity != null) {
                    onAddCartClick(_pendingActionProductModel, _pendingActionQuantity);
                }
            }
        }

        // Join on the login screen asks for the get-started screen.
        if (data != null && data.getBooleanExtra("ShowGetStarted", false)) {
            ((MainActivity) getActivity()).loadGetStartedFragment();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the Uri it receives.
         */
        void onFragmentInteraction(Uri uri);
    }

    private final String PLUS_ONE_URL = "http://developer.android.com";
    private final static int PLUS_ONE_REQUEST_CODE = 0;
    /**
     * Detector to detect horizontal swipe events (fling).
     */

    class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (e1.getX() > e2.getX()) {
                flipView.showNext();
            }

            if (e1.getX() < e2.getX()) {
                flipView.showPrevious();
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
}
