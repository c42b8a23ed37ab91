/*
 * Shows the cart and lets the user delete lines or change their quantities. onCreateView looks up
 * and wires the views, then calls loadCartProducts. That method fetches the cart, fills the line
 * count and subtotal, switches between the item list and the empty layout, and builds a fresh
 * CartViewAdapter whose callbacks drive deletion and quantity changes. A delete or quantity update
 * calls the cart API and, when the reply's code is 0, calls loadCartProducts again, so the screen
 * is redrawn from the server's reply rather than edited locally. The cart is also reloaded when
 * the fragment is unhidden, becomes visible, or returns from the product list. The host context
 * must implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.sollavio.fishapp.cart;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sollavio.fishapp.Globals;
import com.sollavio.fishapp.R;
import com.sollavio.fishapp.cart.model.CartViewAdapter;
import com.sollavio.fishapp.cart.model.CartViewHolder;
import com.sollavio.fishapp.library.api.ApiResponse;
import com.sollavio.fishapp.library.api.ApiResponseHandler;
import com.sollavio.fishapp.library.api.Cart;
import com.sollavio.fishapp.library.api.Customer;
import com.sollavio.fishapp.library.api.model.cart.CartItem;
import com.sollavio.fishapp.library.api.model.cart.CartItemModel;
import com.sollavio.fishapp.library.api.model.cart.CartQtyModel;
import com.sollavio.fishapp.listing.ProductListActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MyBucketFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MyBucketFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyBucketFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Holds the parent container passed to onCreateView. onActivityResult hides it on return from
     * the product list.
     */
    private ViewGroup mContainer;
    private Button mButton_checkout;
    private TextView mSubTotalView;
    private TextView mTotalQuantity;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private View emptyView;
    private View mainView;
    private RecyclerView cart_recycler_view;
    private View cart_bottom_view;

    /**
     * Replaced on every successful non-error load. The same list object is handed to the new
     * adapter.
     */
    private List<CartItem> _productList;
    private CartViewAdapter cartAdapter;

    public MyBucketFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyBucketFragment.
     */
    public static MyBucketFragment newInstance(String param1, String param2) {
        MyBucketFragment fragment = new MyBucketFragment();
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
    }

    /**
     * Asks the cart API for the current cart and parses the reply with Gson into
     * ApiResponse<CartItemModel>. A nonzero code shows the server message with an OK button that
     * presses back. Otherwise the count, subtotal and list visibility are updated and a new
     * adapter is built. Every mutation in this fragment ends by calling this method.
     */
    private void loadCartProducts() {
        Cart cartApi = new Cart(getActivity());
        cartApi.cartInfo(new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bucket was left before the reply came
                if (getView() == null) {
                    return;
                }
                Type type = new TypeToken<ApiResponse<CartItemModel>>() {
                }.getType();
                final Gson gson = new Gson();

                try {
                    String response_string = new String(responseBody);
                    ApiResponse<CartItemModel> response = gson.fromJson(response_string, type);
                    final String msg = response.getMsg();
                    CartItemModel cartItemModel = response.getModel();

                    // Returning here leaves the count, subtotal and adapter as they were before
                    // the request.
                    if (response.getCode() != 0) {
                        Globals.showSnackbar(getView(), msg,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getActivity().onBackPressed();
                                    }
                                }, "OK", Globals.SnackbarStyle.Error);
                        return;
                    }

                    _productList = cartItemModel.getCartItems();

                    // The count is the number of cart lines, not the sum of their quantities. For
                    // example, lines with quantities 3 and 1 show "2".
                    mTotalQuantity.setText(Integer.toString(cartItemModel.getCartItems().size()));
                    // The subtotal is joined to the currency symbol with a space. For example, a
                    // subtotal of 12.5 with symbol X shows "12.5 X"; checkout later reads this
                    // exact text.
                    mSubTotalView.setText(cartItemModel.getSubTotal() + " " + cartItemModel.getSymbol());

                    // An empty cart hides the list, shows the empty layout with the server
                    // message, and returns before building an adapter.
                    if (response.getModel().getCartItems().size() == 0) {
                        mainView.setVisibility(View.INVISIBLE);
                        emptyView.setVisibility(View.VISIBLE);

                        Globals.showSnackbar(getView(), response.getMsg());
                        return;
                    } else {
                        // The bucket may have shown empty before
                        mainView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // The bottom view starts INVISIBLE in onCreateView, and this branch is the
                        // only place that makes it visible.
                        cart_bottom_view.setVisibility(View.VISIBLE);
                    }

                    // A new adapter is created on every load instead of the old one being updated.
                    // Its callbacks call back into removeCartItem and updateCartItem.
                    cartAdapter = new CartViewAdapter(_productList, new CartViewHolder.OnProductClickListener() {
                        @Override
                        public void onClick(CartItem product) {
                            Log.e("asd", "onClick" + product.getName());
                        }

                        @Override
                        public void onDeleteClick(CartItem product) {
                            removeCartItem(product);
                        }

                        @Override
                        public void onMinusClick(CartItem cartItem) {
                            String item_id = "";
                            String qty = "";
                            if (cartItem.getCartItemId() != null)
                                item_id = cartItem.getCartItemId();

                            if (cartItem.getQty() != null)
                                qty = String.valueOf(cartItem.getQty());

                            // The new quantity is sent as an absolute value, not a change. A line
                            // at 3 sends "2"; a line at 1 sends nothing, so the minus button never
                            // takes a line below 1. Removing a line is done only through the
                            // delete callback.
                            if (Integer.parseInt(qty) > 1) {
                                String updated_qty = String.valueOf(Integer.parseInt(qty) - 1);
                                Log.e("snotlog", item_id + " " + updated_qty);
                                updateCartItem(item_id, updated_qty);
                            }
                        }

                        @Override
                        public void onPlusClick(CartItem cartItem) {
                            String item_id = "";
                            String qty = "";
                            if (cartItem.getCartItemId() != null)
                                item_id = cartItem.getCartItemId();

                            if (cartItem.getQty() != null)
                                qty = String.valueOf(cartItem.getQty());

                            // The plus button likewise sends the new absolute quantity: a line at
                            // 1 sends "2".
                            if (Integer.parseInt(qty) > 0) {
                                String updated_qty = String.valueOf(Integer.parseInt(qty) + 1);
                                Log.e("snotlog", item_id + " " + updated_qty);
                                updateCartItem(item_id, updated_qty);
                            }
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();

                    Globals.showSnackbar(getView(), getString(R.string.error_unknown),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getActivity().onBackPressed();
                                }
                            }, "OK", Globals.SnackbarStyle.Error);
                }

                // This runs after the try/catch, so it also runs after a caught exception. The
                // early returns for an error code or an empty cart skip it, and in those cases the
                // list keeps its previous adapter.
                cart_recycler_view.setAdapter(cartAdapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Like onSuccess, this does nothing if the fragment's view is gone by the time the
                // reply arrives.
                if (getView() == null) {
                    return;
                }
                Globals.showSnackbar(getView(), getString(R.string.network_error),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getActivity().onBackPressed();
                            }
                        }, "OK", Globals.SnackbarStyle.Error);
            }
        });
    }

    /**
     * Sends a new quantity for one cart line, but only when Customer.userInfo is set; otherwise
     * nothing is sent and nothing is shown. The reply is read with JSONObject rather than Gson. A
     * code of 0 reloads the cart, and a nonzero code shows a generic error whose button presses
     * back.
     */
    private void updateCartItem(String item_id, String item_qty) {
        final Cart cartApi = new Cart(getActivity());

        if (Customer.userInfo != null) {
            try {
                cartApi.update(item_id, item_qty, new ApiResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        String responseStr = new String(responseBody);
                        Log.e("snotlog", "inside " + responseStr);
                        try {
                            Log.e("snotlog", "inside sss ");
                            JSONObject jsonObj = new JSONObject(responseStr);

                            // isNull is true both when "code" is absent and when it is JSON null.
                            // In that case only a log line is written and the cart is not
                            // reloaded.
                            if (!jsonObj.isNull("code")) {

                                int _code = jsonObj.getInt("code");
                                jsonObj.getString("msg");

                                if (_code != 0) {
                                    Globals.showSnackbar(getView(), getString(R.string.error_unknown),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    getActivity().onBackPressed();
                                                }
                                            }, getString(R.string.ok).toUpperCase(), Globals.SnackbarStyle.Error);
                                } else {
                                    Log.e("snotlog", "loadproducts : ");
                                    loadCartProducts();
                                }
                            } else {
                                Log.e("snotlog", "loadproducts : ");
                            }
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Globals.showSnackbar(getView(), getResources().getString(R.string.error_unknown),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getActivity().onBackPressed();
                                    }
                                }, "Cancel", Globals.SnackbarStyle.Error);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Deletes one line by its cart item id. The reply is parsed into ApiResponse<CartQtyModel>. A
     * nonzero code shows an error snackbar with no button action. Unlike the other handlers, the
     * snackbars here are anchored to the activity's content view instead of the fragment's view.
     */
    private void removeCartItem(CartItem cartItem) {
        Cart cartApi = new Cart(getActivity());

        cartApi.removeItem(cartItem.getCartItemId(), new ApiResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Type type = new TypeToken<ApiResponse<CartQtyModel>>() {
                }.getType();
                final Gson gson = new Gson();

                String response_string = new String(responseBody);
                ApiResponse<CartQtyModel> response = gson.fromJson(response_string, type);
                if (response.getCode() != 0) {
                    Globals.showSnackbar(getActivity().findViewById(android.R.id.content),
                            getString(R.string.error_unknown), null, "OK", Globals.SnackbarStyle.Error);
                    return;
                }

                // This point is reached only with a code of 0. The cart is reloaded so the count,
                // subtotal and list match the server after the delete.
                if (response.getCode() == 0) {
                    Globals.showSnackbar(getActivity().findViewById(android.R.id.content),
                            getResources().getString(R.string.item_deleted_msg));
                    loadCartProducts();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Globals.showSnackbar(getView(), getResources().getString(R.string.network_error),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getActivity().onBackPressed();
                            }
                        }, "Cancel", Globals.SnackbarStyle.Error);
            }
        });
    }

    private void setActiveView(View v) {
        ViewGroup parent = (ViewGroup) this.getView();
        mContainer.removeAllViews();
        mContainer.addView(v);

        parent.bringChildToFront(v);
        mContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_bucket, container, false);

        // The layout holds two alternative areas: the item list (mainView) and the empty-cart
        // layout. loadCartProducts shows one or the other.
        mainView = view.findViewById(R.id.cart_item_layout);

        emptyView = view.findViewById(R.id.empty_cart_layout);
        Button startShopping = emptyView.findViewById(R.id.start_shopping_button);
        startShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The start-shopping button leaves the cart by pressing back in the host
                    // activity.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mSubTotalView = view.findViewById(R.id.sub_total);
        mTotalQuantity = view.findViewById(R.id.total_items);

        mButton_checkout = view.findViewById(R.id.button_checkout);
        mButton_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checkout receives the displayed texts, not numbers. For example, it gets "2" and
                // "12.5 X", the subtotal already carrying its symbol.
                Intent i = new Intent(getActivity(), CheckoutActivity.class);
                i.putExtra("SubTotal", mSubTotalView.getText().toString());
                i.putExtra("TotalQuantity", mTotalQuantity.getText().toString());
                startActivity(i);
            }
        });

        cart_recycler_view = view.findViewById(R.id.cart_recycler_view);
        cart_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mContainer = container;

        cart_bottom_view = view.findViewById(R.id.cart_bottom_view);
        cart_bottom_view.setVisibility(View.INVISIBLE);

        // The cart is loaded only after every view field it writes has been looked up.
        loadCartProducts();

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context makes attaching fail with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach stops onButtonPressed from calling a host that is no
        // longer attached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Opens the product list with an empty category id. Request code 1 is the code
     * onActivityResult matches when it returns.
     */
    public void showProductList() {
        Intent i = new Intent(getActivity(), ProductListActivity.class);
        i.putExtra("category_id", "");
        i.putExtra("title", "Products");
        startActivityForResult(i, 1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This reloads only when the fragment becomes visible while it is resumed; the first load
        // comes from onCreateView.
        if (isVisibleToUser && isResumed()) {
            loadCartProducts();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The hidden flag is not checked, so the cart is reloaded on both hiding and showing.
        loadCartProducts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code and data are not read, so returning from the product list reloads the
        // cart even if the user backed out.
        if (requestCode == 1) {
            mContainer.setVisibility(View.INVISIBLE);
            loadCartProducts();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int cartViewId = item.getItemId();
        // Returning false marks the badge item as not consumed by this fragment, so it can be
        // handled elsewhere.
        if (cartViewId == R.id.badge) {
            return false;
        }

        return super.onOptionsItemSelected(item);
    }
}
