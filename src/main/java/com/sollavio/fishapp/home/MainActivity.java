/*
 * Runs the app's main screen. On a cold start it shows a splash image while it tries to restore
 * the login, then it builds a toolbar-and-drawer layout and swaps fragments in and out of
 * frame_container. It also sends push-notification extras on to the product, order or category
 * screens. The bucket, address book and order screens are open only when the shared
 * Customer.userInfo is set; for a guest they offer a login, and the login's "Parent" result later
 * picks the screen to open. A cart badge count is kept in _totalQuantity and shown through
 * cartQuantityView. Order matters: loadHome must run before any fragment load or header update,
 * because drawer_layout, nav_view and frame_container exist only in activity_main, not on the
 * splash.
 */
package com.sollavio.fishapp.home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavio.fishapp.BaseActivity;
import com.sollavio.fishapp.Globals;
import com.sollavio.fishapp.R;
import com.sollavio.fishapp.account.ChangePasswordActivity;
import com.sollavio.fishapp.account.EditProfileActivity;
import com.sollavio.fishapp.account.GetStartedFragment;
import com.sollavio.fishapp.account.LoginActivity;
import com.sollavio.fishapp.account.ProfileFragment;
import com.sollavio.fishapp.account.SignupActivity;
import com.sollavio.fishapp.addressbook.AddressBookActivity;
import com.sollavio.fishapp.addressbook.AddressBookFragment;
import com.sollavio.fishapp.cart.MyBucketFragment;
import com.sollavio.fishapp.library.api.APIManager;
import com.sollavio.fishapp.library.api.ApiResponse;
import com.sollavio.fishapp.library.api.ApiResponseHandler;
import com.sollavio.fishapp.library.api.Cart;
import com.sollavio.fishapp.library.api.Customer;
import com.sollavio.fishapp.library.api.model.CustomerInfoModel;
import com.sollavio.fishapp.library.api.model.HomeModel;
import com.sollavio.fishapp.library.api.model.cart.CartQtyModel;
import com.sollavio.fishapp.library.httpzoid.Http;
import com.sollavio.fishapp.library.httpzoid.HttpResponse;
import com.sollavio.fishapp.library.httpzoid.NetworkError;
import com.sollavio.fishapp.library.httpzoid.ResponseHandler;
import com.sollavio.fishapp.listing.ProductActivity;
import com.sollavio.fishapp.listing.ProductListActivity;
import com.sollavio.fishapp.order.OrderDetailsActivity;
import com.sollavio.fishapp.order.OrderFragment;
import com.sollavio.fishapp.order.OrderHistoryActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single onFragmentInteraction(Uri) below serves all the fragment listener interfaces listed
 * here. Navigation taps arrive in onNavigationItemSelected.
 */
public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, HomeFragment.OnFragmentInteractionListener, GetStartedFragment.OnFragmentInteractionListener, AddressBookFragment.OnFragmentInteractionListener, MyBucketFragment.OnFragmentInteractionListener, OrderFragment.OnFragmentInteractionListener, ProfileFragment.OnFragmentInteractionListener {

    /**
     * Set by setupNavigationMenuGroup. Each dynamic submenu item's id is its index in this list,
     * and onNavigationItemSelected uses that index to find the entry's url and title.
     */
    private List<HomeModel.Sidemenu> _sideMenu;
    /**
     * The fragment most recently put into frame_container by one of the load methods.
     */
    private Fragment _activeFragment;
    /**
     * Cart count kept apart from the badge view so that onCreateOptionsMenu can show it again
     * whenever the menu is re-inflated.
     */
    private int _totalQuantity = 0;

    /**
     * Stays null until the cart menu has been inflated with a HomeFragment showing, so setCartQty
     * must check it before use.
     */
    private TextView cartQuantityView = null;

    private  HomeFragment homeFragment;
    /**
     * Non-null only while the splash is the content view. load_home_notification clears it, which
     * makes it a one-shot flag for leaving the splash.
     */
    private ImageView splashImageView;
    private View itemChooser;



    private ImageView imgMessagesIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        homeFragment = new HomeFragment();

        Log.e("loadr","load fragment");

        // "BaseView" absent means a cold start, such as a launcher or push tap. Other activities
        // set it to pick a screen. Unknown values fall back to home. An activity rebuilt from saved
        // state (after a rotation, say) is past its splash and goes to home, where its restored
        // screen needs frame_container.
        String baseView = getIntent().getStringExtra("BaseView");
        if (baseView == null && savedInstanceState != null) {
            baseView = "HomeView";
        }

        // Splash path. The content view is a bare ImageView, so findViewById for drawer, nav or
        // header views returns null until loadHome replaces it.
        if(baseView == null){

            splashImageView = new ImageView(this);
            splashImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            splashImageView.setImageResource(R.drawable.splash);
            setContentView(splashImageView);


            // Every outcome of autoLogin() ends in load_home_notification(). This includes
            // success, a non-zero code, a parse exception, failure and retry, so the splash is
            // always left, once.
            autoLogin();

            String msg=getIntent().getStringExtra("target");
            Log.e("notificationn"," pushnotfication  "+msg);


        }
        else{

            // The layout must be in place before the switch, because every fragment load below
            // replaces into frame_container.
            loadHome();

            // Example: "MyBucket" with no logged-in user calls loadMyBucketFragment, which only
            // shows a login snackbar. frame_container then stays empty until the login returns.
            switch (baseView) {

                case "HomeView":
                    loadHomeFragment();

                    break;

                case "MyBucket":
                    loadMyBucketFragment();
                    break;

                case "ShowGetStarted":
                    loadGetStartedFragment();
                    break;

                default:
                    loadHomeFragment();
            }





        }

    }

    /**
     * Inflates activity_main over whatever is showing, makes the toolbar the action bar and ties
     * the drawer toggle to it. onActivityResult calls it again for request code 102, since the
     * splash is still the content view at that point.
     */
    private void loadHome(){
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar's drawer indicator match the drawer's current open or closed
        // state.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Taps on drawer items, including the dynamic submenu, are delivered to
        // onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Sends the current Firebase registration token to the server. It sends nothing while getToken
     * has none yet. loadHomeFragment calls this, so it runs each time home is shown, and neither
     * reply changes any state here.
     */
    private void syncToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            Customer.syncToken(token, new ApiResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String str = new String(responseBody);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null) {
                        String str = new String(responseBody);
                    }
                }
            });
        }
    }

    /**
     * Asks the server to restore the session and, on code 0, stores the customer model. Both the
     * splash path of onCreate and a code-5 reply in updateCartQty call it, as does the snackbar
     * Retry.
     */
    private void autoLogin() {
        // userInfo is set through this instance at the success branch, but it is the same field
        // that the rest of the class reads as Customer.userInfo.
        Customer customerApi = new Customer(MainActivity.this);
        Customer.autoLogin(new ApiResponseHandler() {
            @Override
            public void onStart() {
                Log.e("loadr","load onstart");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();
                String jsonResponse = new String(responseBody);
                // The TypeToken keeps the full generic type, so Gson can build the nested
                // CustomerInfoModel instead of a generic map.
                Type collection = new TypeToken<ApiResponse<CustomerInfoModel>>(){}.getType();
                try {
                    ApiResponse<CustomerInfoModel> apiResponse = gson.fromJson(jsonResponse, collection);
                    // Any non-zero code leaves userInfo as it was, which is null on a cold start,
                    // and the user carries on as a guest.
                    if (apiResponse.getCode() == 0) {
                        Log.e("loadr","load inside");
                        customerApi.userInfo = apiResponse.getModel();
                        // While the splash is showing, nav_view is absent and updateHeader returns
                        // at once. After home is built, updateCartQty's reply calls updateHeader
                        // again.
                        updateHeader();
                        APIManager.syncCookie();

                        load_home_notification();
                    }
                    else{
                        load_home_notification();
                    }
                }
                catch (Exception e){
                    load_home_notification();
                }
                Log.e("onSuccess", "Json");
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (responseBody != null) {
                    Log.e("onFailure", responseBody.toString());
                }
load_home_notification();

                // Retry calls autoLogin() again. The splash is left once, so its
                // load_home_notification() leaves the screen as it is.
                Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.network_error), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        autoLogin();
                    }
                }, "Retry", Globals.SnackbarStyle.Error);
            }

            // Called by the HTTP client for each retry attempt. The first call to
            // load_home_notification, whichever callback makes it, is the one that leaves the
            // splash. A Retry snackbar is shown on each attempt.
            @Override
            public void onRetry(int retryNo) {
                Log.e("onFailure", "Json");
                load_home_notification();

                Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.network_error), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        autoLogin();
                    }
                }, "Retry", Globals.SnackbarStyle.Error);
            }
        });
    }





    /**
     * Leaves the splash either by opening the screen named in the push extras or by building home
     * after a delay. It is public, and all of its callers reach it through autoLogin's callbacks.
     */
    public void load_home_notification(){
        // The splash is left once, by a live activity: a retried or renewed login leaves the
        // screen as it is.
        if (splashImageView == null || isDestroyed()) {
            return;
        }
        splashImageView = null;
        // Push extras: "target" picks the screen and "url" carries the id. For example, target
        // "order" with url "42" opens OrderDetailsActivity with entity_id "42".
        if(getIntent().hasExtra("target")){

            // Matching ignores case, so "Product" and "PRODUCT" both open the product screen.
            if(getIntent().getStringExtra("target").equalsIgnoreCase("product")) {
                Log.e("notificationn"," inside push  notification  ");
                Intent myIntent = new Intent(MainActivity.this, ProductActivity.class);
                myIntent.putExtra("entity_id", getIntent().getStringExtra("url"));
                // The splash stays underneath. Request code 102 makes onActivityResult build the
                // home layout when this screen returns.
                startActivityForResult(myIntent, 102);
            }else if(getIntent().getStringExtra("target").equalsIgnoreCase("order")) {
                Log.e("notificationn"," inside push  notification  ");
                Intent myIntent = new Intent(MainActivity.this, OrderDetailsActivity.class);
                myIntent.putExtra("entity_id", getIntent().getStringExtra("url"));
                startActivityForResult(myIntent, 102);
            }

            else if(getIntent().getStringExtra("target").equalsIgnoreCase("category")) {
                Log.e("notificationn"," inside push  notification  ");

                Intent myIntent = new Intent(MainActivity.this, ProductListActivity.class);

                myIntent.putExtra("title", getIntent().getStringExtra("title"));
                // For a category push, "url" is passed on as category_id, and "title" is forwarded
                // unchanged.
                myIntent.putExtra("category_id", getIntent().getStringExtra("url"));
                startActivityForResult(myIntent, 102);
            }
            else{
                Log.e("notificationn"," load home  ");
                // The Handler is made on the main thread, so run() executes there and may touch
                // views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Left during the splash: nothing to show
                        if (isDestroyed()) {
                            return;
                        }
                        loadHome();

                        loadHomeFragment();
                    }
                }, 3000);             /* Wait 3 seconds before loading home */
            }
        }
        else{
            Log.e("notificationn"," load home  ");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Left during the splash: nothing to show
                    if (isDestroyed()) {
                        return;
                    }
                    loadHome();

                    loadHomeFragment();
                }
            }, 3000);             /* Wait 3 seconds before loading home */
        }

    }




    /**
     * Posts to the address-list endpoint through the async client. Only an array reply is read,
     * and only its first element's "msg" is printed.
     */
    private void loadList(AsyncHttpClient client){
        client.post("https://shop.example/mobileapi/address/getAddressList", new JsonHttpResponseHandler() {
            @Override
            public void onStart() {


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {

                Log.e("onSuccess","Json");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray arr) {
                try
                {
                    // org.json's get throws JSONException on an empty array as well as on a
                    // non-object element, and both cases end in the catch below.
                    JSONObject str = (JSONObject) arr.get(0);
                    String s=str.getString("msg");
                    System.out.println(s);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject obj) {
                Log.e("onFailure","Json");
            }

            @Override
            public void onRetry(int retryNo) {

            }
        });
    }

    /**
     * Builds a POST, attaches callbacks with handler(), and sends the request with send() at the
     * end of the chain. Every callback only logs, and codes 0 and 1 trigger no action.
     */
    private void loadAddressList(Http http){
        http.post("https://shop.example/mobileapi/customer/getAccountInfo")
                .handler(new ResponseHandler<ApiResponse<String>>() {
                    @Override
                    public void success(ApiResponse<String> response, HttpResponse rawResponse) {
                        Log.e("message", response.toString());


                        switch (response.getCode()) {
                            case 0:

                                break;
                            case 1:

                                break;
                        }
                    }


                    @Override
                    public void error(String response, HttpResponse rawResponse) {
                        Log.e("message", response.toString());
                    }

                    @Override
                    public void failure(NetworkError error) {
                        Log.e("message", error.toString());

                    }


                    @Override
                    public void complete() {
                        Log.e("complete","complete");
                    }
                }).send();
    }



    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // During the splash there is no drawer_layout, so back presses are ignored until home is
        // built.
        if (drawer == null) {
            return;
        }
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Other screens are placed with replace and no back stack. Back therefore always
            // returns to a fresh HomeFragment rather than the previous screen.
            Fragment frag = getFragmentManager().findFragmentById(R.id.frame_container);

            Log.e("log", "ID:" + frag.toString());

            if (frag instanceof HomeFragment) {
                Globals.messageBox(this, getString(R.string.app_close_msg))
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Backgrounds the task and then ends the process. The static
                                // userInfo is lost, and the next launch is a cold start with
                                // splash and autoLogin.
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();

            } else {
                FragmentManager fragmentManager = getFragmentManager();
                _activeFragment = new HomeFragment();
                fragmentManager.beginTransaction().replace(R.id.frame_container, _activeFragment).commit();
                // Refreshes the badge for the home screen just put in place. Like
                // loadHomeFragment, it needs a network reply when a user is logged in.
                updateCartQty();
            }
        }
    }

    /**
     * Fills the first header view of the drawer from Customer.userInfo, or with guest texts when
     * nobody is logged in.
     */
    public void updateHeader() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        // No header while the splash shows; home updates it once it is built.
        if (navigationView == null) {
            return;
        }
        View headerView = navigationView.getHeaderView(0);
        TextView fullNameTxt = headerView.findViewById(R.id.full_name);
        TextView emailTxt = headerView.findViewById(R.id.email);
        TextView moreLinkTxt = headerView.findViewById(R.id.more_link);
        if (Customer.userInfo != null) {
            fullNameTxt.setText(Customer.userInfo.getName());
            emailTxt.setText(Customer.userInfo.getEmail());
            moreLinkTxt.setText("More...");
        } else {
            fullNameTxt.setText("Guest");
            emailTxt.setText("guest@fishshop.example");
            moreLinkTxt.setText("Register/Login...");
        }
    }

    /**
     * Rebuilds the navigation_group submenu from the given list, using list indices as item ids.
     * For example, three entries get ids 0, 1 and 2, and a tap on id 1 opens the second entry in
     * BrowserActivity.
     */
    public void setupNavigationMenuGroup(List<HomeModel.Sidemenu> sideMenus) {
        // The list is kept even when the nav view is missing, because item lookups in
        // onNavigationItemSelected read it.
        _sideMenu = sideMenus;
        NavigationView navigationView = findViewById(R.id.nav_view);

        if (navigationView != null) {
            MenuItem menuItem = navigationView.getMenu().findItem(R.id.navigation_group);
            if (menuItem != null) {
                SubMenu subMenu = menuItem.getSubMenu();
                if (subMenu != null) {
                    // Clearing first keeps repeated calls from stacking duplicate entries.
                    subMenu.clear();
                    int i = 0;
                    for (HomeModel.Sidemenu mnu : _sideMenu) {
                        subMenu.add(0, i++, 0, mnu.getTitle());
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater mi = getMenuInflater();
        Fragment frag = getFragmentManager().findFragmentById(R.id.frame_container);
        // Only the home screen gets the cart button. Other fragments inflate nothing here.
        if (frag instanceof HomeFragment) {
            mi.inflate(R.menu.cart_button, menu);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem mitem = menu.getItem(i);
                if (mitem.getItemId() == R.id.badge) {
                    View view = MenuItemCompat.getActionView(mitem);
                    // Kept so that setCartQty can update the badge later without re-inflating the
                    // menu.
                    cartQuantityView = view.findViewById(R.id.count);
                    cartQuantityView.setText("" + _totalQuantity);
                    // A count of 0 hides the number. For example, 3 shows "3", while 0 leaves the
                    // badge INVISIBLE, so it still takes up its space.
                    cartQuantityView.setVisibility(_totalQuantity == 0 ? View.INVISIBLE : View.VISIBLE);
                    if (view != null) {
                        // A custom action view does not route taps to onOptionsItemSelected, so
                        // the cart tap needs its own listener.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadMyBucketFragment();
                            }
                        });
                    }
                }
            }
        }
        else if (frag instanceof  ProfileFragment) {

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens EditProfileActivity. Every other id falls through to the default handling.
        if (item.getItemId() == R.id.menu_item_edit) {
            Intent editProfileIntent = new Intent(this, EditProfileActivity.class);
            startActivity(editProfileIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        int id = item.getItemId();
        Intent browserIntent;
        // The fixed R.id items are tested first. An id that matches none of them is treated as an
        // index into _sideMenu.
        if (id == R.id.nav_home) {
            loadHomeFragment();
        } else if (id == R.id.nav_my_bucket) {
            loadMyBucketFragment();
        } else if (id == R.id.nav_address_book) {
            loadAddressBookFragment();
        } else if (id == R.id.nav_orders) {
            loadMyOrderFragment();
        } else if (id == R.id.nav_share) {
            Globals.share(this);
        } else if (id == R.id.nav_send) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,"FishShop Feedback");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            emailIntent.setData(Uri.parse("mailto:support@fishshop.example"));
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(emailIntent);
        } else if (id < _sideMenu.size()){
            HomeModel.Sidemenu mnu = _sideMenu.get(id);
            browserIntent = new Intent(this, BrowserActivity.class);
            browserIntent.putExtra("url", mnu.getUrl());
            browserIntent.putExtra("title", mnu.getTitle());
            startActivity(browserIntent);
        }
        Log.e("MainActivity", "Error in creating fragment");

        // The drawer closes after every choice, and returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void onStartShoppingClick(View view) {
        Intent startShoppingIntent = new Intent(this, ProductListActivity.class);
        startShoppingIntent.putExtra("category_id", "");
        startActivity(startShoppingIntent);
    }

    /**
     * onActivityResult calls this with a null view, so the method must not rely on its argument.
     */
    public void clickOnViewProfile(View view) {
        setTitle(getString(R.string.myProfile));
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // The null check comes first, so getSession is only called on an existing userInfo. An
        // empty session string counts as logged out.
        if (Customer.userInfo == null || Customer.userInfo.getSession().length() <= 0) {
            loadGetStartedFragment();
        } else {
            updateHeader();
            loadProfileFragment();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * The badge query and token sync are asynchronous, so the fragment is placed at once, and the
     * count appears when its reply arrives.
     */
    public void loadHomeFragment() {
        setTitle(getString(R.string.app_name));

        updateCartQty();

        syncToken();

        FragmentManager fragmentManager = getFragmentManager();
        _activeFragment = new HomeFragment();
        // The splash's delayed load may come after the state is saved (the app left meanwhile).
        fragmentManager.beginTransaction().replace(R.id.frame_container, _activeFragment).commitAllowingStateLoss();
    }

    /**
     * A guest gets a login snackbar. The "Parent" extra names the screen that onActivityResult
     * should open if login returns RESULT_OK. Example: Login returns Parent "MyBucket", userInfo
     * is now set, and the bucket opens.
     */
    public void loadMyBucketFragment() {
        if (Customer.userInfo == null) {
            Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.login_to_continue_msg), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent loginIntent = new Intent(getBaseContext(), LoginActivity.class);
                    loginIntent.putExtra("Parent", "MyBucket");
                    // Request code 1 takes onActivityResult's header-refresh branch before the
                    // Parent routing.
                    startActivityForResult(loginIntent, 1);
                }
            }, "Login", Globals.SnackbarStyle.Info);
        } else {
            setTitle(getString(R.string.my_bucket));
            FragmentManager fragmentManager = getFragmentManager();
            _activeFragment = new MyBucketFragment();
            fragmentManager.beginTransaction().replace(R.id.frame_container, _activeFragment).commit();
        }
    }

    /**
     * Same login gating as the bucket, with Parent "MyAddress" leading back here after a login.
     */
    public void loadAddressBookFragment() {
        if (Customer.userInfo == null) {
            Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.login_to_continue_msg), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent loginIntent = new Intent(getBaseContext(), LoginActivity.class);
                    loginIntent.putExtra("Parent", "MyAddress");
                    startActivityForResult(loginIntent, 1);
                }
            }, "Login", Globals.SnackbarStyle.Info);
        } else {
            setTitle(getString(R.string.address_book));
            FragmentManager fragmentManager = getFragmentManager();
            _activeFragment = new AddressBookFragment();
            fragmentManager.beginTransaction().replace(R.id.frame_container, _activeFragment).commit();
        }
    }

    /**
     * Same login gating, with Parent "MyOrders" leading back here after a login.
     */
    public void loadMyOrderFragment() {
        if (Customer.userInfo == null) {
            Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.login_to_continue_msg), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent loginIntent = new Intent(getBaseContext(), LoginActivity.class);
                    loginIntent.putExtra("Parent", "MyOrders");
                    startActivityForResult(loginIntent, 1);
                }
            }, "Login", Globals.SnackbarStyle.Info);
        } else {
            setTitle(getString(R.string.my_orders));
            FragmentManager fragmentManager = getFragmentManager();
            _activeFragment = new OrderFragment();
            fragmentManager.beginTransaction().replace(R.id.frame_container, _activeFragment).commit();
        }
    }

    /**
     * Has no login check of its own. clickOnViewProfile checks the session before calling it.
     */
    public void loadProfileFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        _activeFragment = new ProfileFragment();
        fragmentManager.beginTransaction().replace(R.id.frame_container, _activeFragment).commit();
    }

    /**
     * Shows the guest start screen, whose login button reaches onLogin below.
     */
    public void loadGetStartedFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        _activeFragment = new GetStartedFragment();
        fragmentManager.beginTransaction().replace(R.id.frame_container, _activeFragment).commit();
    }

    /**
     * Same gating as the order fragment, but a logged-in user gets the separate
     * OrderHistoryActivity.
     */
    public void clickOnMyOrders(View view) {
        if (Customer.userInfo == null) {
            Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.login_to_continue_msg), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent loginIntent = new Intent(getBaseContext(), LoginActivity.class);
                    loginIntent.putExtra("Parent", "MyOrders");
                    startActivityForResult(loginIntent, 1);
                }
            }, "Login", Globals.SnackbarStyle.Info);
        } else {
            Intent orderHistoryIntent = new Intent(this, OrderHistoryActivity.class);
            startActivity(orderHistoryIntent);
        }
    }

    /**
     * Same gating, opening AddressBookActivity for a logged-in user.
     */
    public void clickOnMyAddress(View view) {
        if (Customer.userInfo == null) {
            Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.login_to_continue_msg), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent loginIntent = new Intent(getBaseContext(), LoginActivity.class);
                    loginIntent.putExtra("Parent", "MyAddress");
                    startActivityForResult(loginIntent, 1);
                }
            }, "Login", Globals.SnackbarStyle.Info);
        } else {
            Intent addressHistoryIntent = new Intent(this, AddressBookActivity.class);
            startActivity(addressHistoryIntent);
        }
    }

    public void clickOnChangePwd(View view) {
        Intent changePwdIntent = new Intent(this, ChangePasswordActivity.class);
        startActivity(changePwdIntent);
    }

    /**
     * Asks the server to end the session. Only code 0 clears the local user; any other code shows
     * the server's message and keeps the user logged in.
     */
    public void clickOnLogout(View view) {
        Customer customerApi = new Customer(MainActivity.this);
        customerApi.logout(new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Type collection = new TypeToken<ApiResponse<List<Object>>>(){}.getType();
                Gson gson = new Gson();
                ApiResponse<List<Object>> response = gson.fromJson(new String(responseBody), collection);
                if (response.getCode() == 0) {
                    Customer.userInfo = null;
                    Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.thank_you_msg));
                    // Preferences are stored under the app_name string. Only "password" is
                    // removed, and commit writes it before home reloads.
                    SharedPreferences settings = getApplicationContext().getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.remove("password");
                    editor.commit();
                    // userInfo is now null, so loadHomeFragment sets the badge to 0 without any
                    // request.
                    loadHomeFragment();
                } else {
                    Globals.showSnackbar(findViewById(android.R.id.content), response.getMsg(), null, "OK", Globals.SnackbarStyle.Error);
                }
                // Runs for both success and error codes, so the header shows guest texts only when
                // userInfo was cleared.
                updateHeader();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Globals.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.network_error), null, "OK", Globals.SnackbarStyle.Error);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 comes back from a screen opened by a push while the splash was still the content
        // view, so the full home layout is built now.
        if (requestCode == 102){
            loadHome();
            loadHomeFragment();


        }else{
            if (Customer.userInfo != null) {
                updateHeader();
            }
        }

        // data is null when the launched screen set no result intent, and Parent routing is then
        // skipped.
        String parent = null;
        if (data != null) {
            parent = data.getStringExtra("Parent");
        }
        if (resultCode == RESULT_OK && parent != null) {
            if (parent.equals("Home")) {
                loadHomeFragment();
            } else if (parent.equals("MyOrders")) {
                loadMyOrderFragment();
            } else if (parent.equals("MyAddress")) {
                loadAddressBookFragment();
            } else if (parent.equals("MyBucket")) {
                loadMyBucketFragment();
            }else if (parent.equals("MyProfile")) {
                Fragment currentfragment = getFragmentManager().findFragmentById(R.id.frame_container);
                if(currentfragment instanceof GetStartedFragment)    {
                    if (Customer.userInfo != null) {
                        clickOnViewProfile(null);
                    }
                }


            }
        }
    }

    public void onLogin(View view) {
        Log.e("sdfdf","onLogin");
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("Parent", "MyProfile");
        startActivityForResult(loginIntent, 1);

    }

    public void onSignup(View view) {
        Intent signupIntent = new Intent(this, SignupActivity.class);
        startActivity(signupIntent);
    }

    /**
     * Stores the count and, once the badge exists, shows it with the same zero-hides rule as
     * onCreateOptionsMenu.
     */
    public void setCartQty(int quantity) {
        _totalQuantity = quantity;
        if (cartQuantityView != null) {
            cartQuantityView.setText("" + _totalQuantity);
            cartQuantityView.setVisibility(_totalQuantity == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * A guest gets 0 at once without a request. Otherwise the server's item count is fetched and
     * shown.
     */
    private void updateCartQty() {
        if (Customer.userInfo == null) {
            setCartQty(0);
        } else {
            Cart cartApi = new Cart(this);
            cartApi.quantity(new ApiResponseHandler() {
                                 @Override
                                 public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                     Type type = new TypeToken<ApiResponse<CartQtyModel>>() {}.getType();
                                     Gson gson = new Gson();
                                     ApiResponse<CartQtyModel> response = gson.fromJson(new String(responseBody), type);
                                     String msg = response.getMsg();
                                     if (response.getCode() == 0) {
                                         // Code 0 means the model carries the item count.
                                         setCartQty(response.getModel().getItemsQty());
                                     } else {
                                         // Code 5 means the session expired: log in again
                                         if (response.getCode() == 5) {
                                             // autoLogin() also runs load_home_notification(),
                                             // which leaves home as it is once the splash is gone.
                                             autoLogin();
                                         }

                                         // Every non-zero code shows the server's message,
                                         // including code 5 while autoLogin runs.
                                         Globals.showSnackbar(findViewById(android.R.id.content), msg);
                                     }
                                     // Runs after every parsed reply, so a login restored by code
                                     // 5 reaches the header on a later call.
                                     updateHeader();
                                 }

                                 @Override
                                 public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                     // Retry repeats the whole query, including the guest check.
                                     Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.network_error), new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     updateCartQty();
                                                 }
                                             }
                                             , "Retry", Globals.SnackbarStyle.Error);
                                 }
                             }
            );
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
