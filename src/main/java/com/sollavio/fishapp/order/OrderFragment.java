/*
 * Lists the user's orders from the server and opens OrderDetailsActivity for the order that is
 * tapped. onCreateView sets up the RecyclerView and starts loadOrderHistory. The reply then fills
 * a new adapter, or shows an empty-list dialog that leads home, or shows an error snackbar.
 * Details are started with request code 1, and onActivityResult reloads the list only when the
 * result carries "cancel" set to "canceled". The host activity must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
package com.sollavio.fishapp.order;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.home.MainActivity;
import com.sollavio.fishapp.library.api.ApiResponse;
import com.sollavio.fishapp.library.api.ApiResponseHandler;
import com.sollavio.fishapp.library.api.Order;
import com.sollavio.fishapp.library.api.model.order.CancelModel;
import com.sollavio.fishapp.library.api.model.order.OrderInfoModel;
import com.sollavio.fishapp.order.model.OrderViewAdapter;
import com.sollavio.fishapp.order.model.OrderViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OrderFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link OrderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OrderFragment extends Fragment {

    private static final int PLUS_ONE_REQUEST_CODE = 0;
    private final String PLUS_ONE_URL = "http://developer.android.com";
    AlertDialog dialogBuilder;
    /**
     * Set from the host in onAttach and cleared in onDetach; onButtonPressed forwards to it only
     * while it is set.
     */
    private OnFragmentInteractionListener mListener;
    private RecyclerView order_recycler_view;
    private OrderViewAdapter orderAdapter;
    /**
     * Last non-empty list loaded, held alongside the adapter built from it.
     */
    private List<OrderInfoModel> _orderList;

    public OrderFragment() {
        // Required empty public constructor
    }






    /**
     * Both parameters are ignored; the fragment gets an empty arguments bundle.
     */
    public static OrderFragment newInstance(String param1, String param2) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order, container, false);

        order_recycler_view = view.findViewById(R.id.order_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
        order_recycler_view.setLayoutManager(mLayoutManager);

        // The request starts each time the view is created, so a recreated view fetches the list
        // again.
        loadOrderHistory();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so mListener is non-null for as long as the fragment is attached.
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
        mListener = null;
    }

    /**
     * Fetches the order list and handles four cases: an empty list gets a snackbar and a dialog, a
     * non-empty list gets a new adapter, a non-zero code shows the server message, and a parse
     * error shows a generic message. Only the non-empty and error paths reach the final
     * setAdapter, since the other two return early.
     */
    private void loadOrderHistory() {
        // Built with the host activity before the static Order call; the instance is not stored.
        new Order(getActivity());

        Order.orderList(new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The orders screen was left before the reply came
                if (getView() == null) {
                    return;
                }
                // The TypeToken keeps the List<OrderInfoModel> argument, so Gson builds each
                // element as an OrderInfoModel.
                Type type = new TypeToken<ApiResponse<List<OrderInfoModel>>>() { }.getType();

                Gson gson =new Gson();
                String json =  new String(responseBody);
                try {
                    // parsing responce data
                    ApiResponse response = gson.fromJson(json, type);
                    if (response.getCode() == 0) {
                        // The empty case returns before setAdapter, so an adapter set by an
                        // earlier load stays on screen.
                        if (((List<OrderInfoModel>)response.getModel()).size() == 0) {

                            Snackbar.make(getView(),response.getMsg() , Snackbar.LENGTH_LONG)
                                    .setAction(R.string.app_name, null).show();
                            AlertDialog.Builder builder = new AlertDialog.Builder(OrderFragment.this.getActivity(), R.style.AppCompatAlertDialogStyle);
                            builder.setTitle(R.string.app_name);
                            builder.setMessage(R.string.empty_order_msg);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Go back to the home screen
                                    Intent intent = new Intent(OrderFragment.this.getActivity(), MainActivity.class);
                                    // With CLEAR_TOP, an existing MainActivity in the task is
                                    // brought forward and the screens above it are closed;
                                    // "HomeView" is passed as the BaseView extra.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("BaseView","HomeView" );
                                    startActivity(intent);
                                }
                            });

                            builder.show();
                            return;
                        } else {
                            _orderList = (List<OrderInfoModel>) response.getModel();
                            // A tap opens that order's details; request code 1 links the reply to
                            // onActivityResult.
                            orderAdapter = new OrderViewAdapter(_orderList, new OrderViewHolder.OnButtonClickListener() {
                                @Override
                                public void onClick(OrderInfoModel model) {
                                    Intent intent = new Intent(OrderFragment.this.getActivity(), OrderDetailsActivity.class);
                                    intent.putExtra("entity_id", model.getEntityId());
                                    startActivityForResult(intent,1);

                                }
                            });
                        }
                    } else {
                        Snackbar.make(getView(),response.getMsg() , Snackbar.LENGTH_LONG)
                                .setAction(R.string.app_name, null).show();
                        return;
                    }
                } catch (Exception e) {
                    // After an exception, execution falls through and sets whatever adapter is
                    // already held. That is the one from an earlier load, or null on the first
                    // load. The user is told that the list could not be read.
                    e.printStackTrace();
                    Snackbar.make(getView(), R.string.error_unknown, Snackbar.LENGTH_LONG)
                            .setAction(R.string.app_name, null).show();
                }

                order_recycler_view.setAdapter(orderAdapter);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Same guard as in onSuccess: nothing is shown once the view is gone.
                if (getView() == null) {
                    return;
                }
                Snackbar.make(getView(),error.getMessage() , Snackbar.LENGTH_LONG)
                        .setAction(R.string.app_name, null).show();
            }
        });
    }

    /**
     * Cancels by the model's entity id. On code 0 it reloads the whole list and shows a success
     * snackbar; otherwise it shows the server message. A failed request shows nothing.
     */
    private void cancelOrder(OrderInfoModel orderInfoModel, final String comment) {
        new Order(getActivity());

        try {
            Order.cancel(orderInfoModel.getEntityId(), comment,new ApiResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The TypeToken keeps the generic argument, so Gson builds the model as a
                    // CancelModel.
                    Type type = new TypeToken<ApiResponse<CancelModel>>() {
                    }.getType();

                    ApiResponse response = new Gson().fromJson(new String(responseBody), type);
                    if (response.getCode() == 0) {
                        loadOrderHistory();
                        Snackbar.make(getView(),getString(R.string.order_cancelled_msg) , Snackbar.LENGTH_LONG)
                                .setAction(R.string.app_name, null).show();

                    } else {

                        Snackbar.make(getView(), response.getMsg(), Snackbar.LENGTH_LONG)
                                .setAction(R.string.app_name, null).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only request code 1 with RESULT_OK is handled. A null "cancel" value or any value other than
     * "canceled" (ignoring case) leaves the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if(resultCode == Activity.RESULT_OK){
                String result=data.getStringExtra("cancel");
                if (result != null) {
                    if (result.equalsIgnoreCase("canceled")) {
                        loadOrderHistory();
                    }
                }

            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
