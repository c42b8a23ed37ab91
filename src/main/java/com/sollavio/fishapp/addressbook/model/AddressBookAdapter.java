/*
 * Binds a list of AddressModel objects to rows inflated from addressbook_address_holder, handing
 * every row's holder the same edit/delete and row-tap listeners. The list is kept by reference and
 * never changed here; showing new data takes a new adapter.
 */
package com.sollavio.fishapp.addressbook.model;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.AddressModel;

import java.util.List;

public class AddressBookAdapter extends RecyclerView.Adapter<AddressViewHolder> {
	AddressViewHolder.OnButtonClickListener buttonListener;
	AddressViewHolder.OnClickListener clickListener;
	private List<AddressModel> addressList;

	public AddressBookAdapter(List<AddressModel> addressList, AddressViewHolder.OnButtonClickListener listener, AddressViewHolder.OnClickListener clickListener) {
		super();
		this.buttonListener = listener;
		this.addressList = addressList;
		this.clickListener = clickListener;
	}

	@Override
	public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.addressbook_address_holder, parent, false);
		return new AddressViewHolder(v);
	}

	@Override
	public void onBindViewHolder(AddressViewHolder holder, int position) {
		// Holders are recycled, so every bind resets the listeners, texts and badge visibility for
		// the new position.
		AddressModel tm = addressList.get(position);
		holder.bind(tm, buttonListener, clickListener);
		holder.fullNameTextView.setText(tm.getName());
		String str = "";
		// Every street line gets a trailing comma, the last one too: streets 1 Main St and Flat 2
		// with phone 123 give 1 Main St, Flat 2, then a new line with Phone: 123; an empty street
		// list leaves only the phone line.
		for (String item : tm.getStreet()) {
			str = str + item + ", ";
		}
		str += "\nPhone: " + tm.getTelephone();
		holder.addressTextView.setText(str);
		holder.locationTextView.setText("Location: " + tm.getRegion() + "->" + tm.getCity());

		// INVISIBLE keeps each badge's space reserved even when the flag is false.
		holder.default_billingTextView.setVisibility(tm.getIsDefaultBilling() ? View.VISIBLE : View.INVISIBLE);
		holder.default_shippingTextView.setVisibility(tm.getIsDefaultShipping() ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public int getItemCount() {
		return addressList.size();
	}
}
