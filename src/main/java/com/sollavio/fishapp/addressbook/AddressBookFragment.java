/*
 * Lists addresses fetched from the server in a vertical RecyclerView and lets the user add, edit,
 * delete or pick one. Each onResume either shows a not-logged-in snackbar (when Customer.userInfo
 * is null) or calls loadAddressList, which fetches through Address, parses the JSON reply with
 * Gson and switches between the list and empty layouts. Rows are drawn by AddressBookAdapter,
 * whose edit and delete callbacks route back to editAddress and deleteAddress, and a successful
 * delete reloads the list. When selectListener is set, tapping a row reports the address, sets it
 * as the hosting activity's result and finishes that activity.
 */
package com.sollavio.fishapp.addressbook;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollavio.fishapp.Globals;
import com.sollavio.fishapp.R;
import com.sollavio.fishapp.account.LoginActivity;
import com.sollavio.fishapp.addressbook.model.AddressBookAdapter;
import com.sollavio.fishapp.addressbook.model.AddressViewHolder;
import com.sollavio.fishapp.library.api.Address;
import com.sollavio.fishapp.library.api.ApiResponse;
import com.sollavio.fishapp.library.api.ApiResponseHandler;
import com.sollavio.fishapp.library.api.Customer;
import com.sollavio.fishapp.library.api.model.AddressModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link AddressBookFragment.OnFragmentInteractionListener} interface.
 * Use the {@link AddressBookFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddressBookFragment extends Fragment {
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	// the fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	
	private ArrayList<AddressModel> addressList;
	private View mAddressBookFormView;
	/**
	 * Shown instead of the list when the server returns an empty address list; hidden when the
	 * view is created.
	 */
	private View mAddressEmptyLayout;
	private View mAddressListLayout;
	
	/**
	 * Replaced by a new adapter on each successful non-empty load rather than updated in place.
	 */
	private AddressBookAdapter addressbookAdapter;
	private RecyclerView addresslist_recycler_view;
	private final String PLUS_ONE_URL = "http://developer.android.com";

	private String mParam1;
	private String mParam2;
	
	public interface OnSelectListener {
	    public void onSelect(AddressModel address);
	}

	/**
	 * Set by the host to turn the list into a picker: while non-null, a row tap reports the
	 * address and closes the activity; onDetach clears it.
	 */
	public OnSelectListener selectListener;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment AddressBookFragment.
	 */
	public static AddressBookFragment newInstance(String param1, String param2) {
		// The values travel in the arguments Bundle so they survive the framework recreating the
		// fragment through the empty constructor.
		AddressBookFragment fragment = new AddressBookFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public AddressBookFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are absent when the fragment was built with the bare constructor, so both
		// params then stay null.
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_address_book, container, false);

		mAddressListLayout = view.findViewById(R.id.addressbook_list);
		mAddressEmptyLayout = view.findViewById(R.id.addressbook_empty);
		mAddressEmptyLayout.setVisibility(View.GONE);

		addresslist_recycler_view = view.findViewById(R.id.addressbook_recycler_view);
		// A RecyclerView draws nothing without a layout manager; this one stacks rows top to
		// bottom, not reversed.
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		addresslist_recycler_view.setLayoutManager(layoutManager);

		FloatingActionButton fab = view.findViewById(R.id.addNew);
		fab.setOnClickListener(new View.OnClickListener() {
							   @Override
							   public void onClick(View view) {
								   // Starts AddAddressActivity with no extras and no result
								   // request; the new address shows up because onResume reloads
								   // the list on return.
								   startActivity(new Intent(getActivity(), AddAddressActivity.class));
							   }
						   }
		);
		return view;
	}

	public void onButtonPressed(Uri uri) {
	}

	private void showLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	private boolean loginAndLoadList(View view) {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		String email = sharedPreferences.getString("email", "");
		String pass = sharedPreferences.getString("password", "");

		return true;
	}

	private void editAddress(AddressModel address) {
		Intent intent = new Intent(getActivity(), AddAddressActivity.class);
		intent.putExtra("OrderInfoModel", address);
		// The address goes under the OrderInfoModel key with request code 1; onActivityResult
		// reads that same key back from whatever reply arrives.
		startActivityForResult(intent, 1);
	}

	/**
	 * Deletes on the server by entity id, then reloads the whole list on a code 0 reply instead of
	 * removing the row locally; any other code shows the server's message.
	 */
	private void deleteAddress(AddressModel address){
		try {
			Address deleteAddress = new Address(getActivity());
			deleteAddress.deleteAddress(address.getEntityId(), new ApiResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The reply's model is not used, so it is parsed as Object and only the code
					// and msg are read.
					Type type = new TypeToken<ApiResponse<Object>>() {}.getType();
					Gson gson = new Gson();
					ApiResponse info = gson.fromJson(new String(responseBody), type);
					if (info.getCode() == 0)
						loadAddressList();
					else
						Globals.showSnackbar(getView(), info.getMsg(), null);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Globals.showSnackbar(getView(), getResources().getString(R.string.network_error), null);
				}
			});
		} catch (Exception e) {
			// Only exceptions thrown while creating or starting the request land here; network
			// failures arrive in onFailure instead.
			e.printStackTrace();
			Globals.showSnackbar(getView(), getResources().getString(R.string.error_unknown), null);
		}
	}

	/**
	 * Called from onResume and after a successful delete; each successful non-empty reply builds a
	 * fresh adapter.
	 */
	private void loadAddressList() {
		Address getAddress = new Address(getActivity());
		getAddress.addressList(new ApiResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The address book was left before the reply came
				if (getView() == null) {
					return;
				}

				Log.e("onSuccess", "Json" );
				// The TypeToken keeps the generic List<AddressModel> type so Gson builds
				// AddressModel objects for the model field instead of generic maps; the cast below
				// relies on it.
				Type type = new TypeToken<ApiResponse<List<AddressModel>>>() {}.getType();
				Gson gson = new Gson();
				ApiResponse info = gson.fromJson(new String(responseBody), type);
				// A non-zero code is a server-reported error: its message is shown and the current
				// views are left as they are.
				if (info.getCode() != 0) {
					Globals.showSnackbar(getView(), info.getMsg(), null);
					return;
				}
				List<AddressModel> list = (List<AddressModel>) info.getModel();
				// An empty list shows the empty layout plus the server's message; a non-empty one
				// shows the list and hides the empty layout.
				if (list.size() > 0) {
					mAddressEmptyLayout.setVisibility(View.GONE);
					mAddressListLayout.setVisibility(View.VISIBLE);
					addressbookAdapter = new AddressBookAdapter(list, new AddressViewHolder.OnButtonClickListener() {
						@Override
						public void onEditClick(AddressModel address) {
							editAddress(address);
						}

						@Override
						public void onDeleteClick(AddressModel address) {
							deleteAddress(address);
						}
					}, new AddressViewHolder.OnClickListener() {
						@Override
						public void onClick(AddressModel address) {
							// Row taps act only while a host has set selectListener; the result
							// carries the address and echoes the Parent extra the activity was
							// started with.
							if(selectListener != null){
								selectListener.onSelect(address);
								Intent returnIntent = new Intent();
								returnIntent.putExtra("SelectedAddressModel", address);
								returnIntent.putExtra("Parent", getActivity().getIntent().getStringExtra("Parent"));
								getActivity().setResult(Activity.RESULT_OK,returnIntent);
								getActivity().finish();
							}

						}
					});
					addresslist_recycler_view.setAdapter(addressbookAdapter);
				} else {
					mAddressEmptyLayout.setVisibility(View.VISIBLE);
					// INVISIBLE keeps the list's space in the layout while the empty layout is
					// shown.
					mAddressListLayout.setVisibility(View.INVISIBLE);
					Globals.showSnackbar(getView(), info.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Same guard as onSuccess: the view may be gone by the time the reply arrives.
				if (getView() == null) {
					return;
				}
				Globals.showSnackbar(getView(), getResources().getString(R.string.network_error), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The snackbar action leaves this screen through the activity's normal
						// back handling.
						getActivity().onBackPressed();
					}
				});
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is fetched only when Customer.userInfo is set; otherwise the snackbar attaches
		// to the activity's content view and the list stays as last shown.
		if (Customer.userInfo == null) {
			Globals.showSnackbar(getActivity().findViewById(android.R.id.content), getString(R.string.user_not_logged_in_msg));
		}else{
			loadAddressList();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Attaching to a host that does not implement OnFragmentInteractionListener fails with a
		// RuntimeException; the host itself is not stored.
		if (!(context instanceof OnFragmentInteractionListener)) {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the listener stops row taps from reaching a host that is no longer attached.
		selectListener = null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Pass an edited address back to the hosting activity as the selection
		if (data != null) {
			// Unlike a row tap, this neither finishes the activity nor adds the Parent extra; the
			// list itself refreshes in the onResume that follows.
			AddressModel addressModel = (AddressModel)data.getSerializableExtra("OrderInfoModel");
			if(addressModel!=null){
				Intent returnIntent = new Intent();
				returnIntent.putExtra("SelectedAddressModel", addressModel);
				getActivity().setResult(Activity.RESULT_OK,returnIntent);

			}
		}
	}

	
}
