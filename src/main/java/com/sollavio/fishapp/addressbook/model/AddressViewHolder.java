/*
 * Looks up the row's text views and buttons once at construction so binding does no view searches,
 * and on each bind wires the edit, delete and row-tap clicks to the given AddressModel. The two
 * listener interfaces are how the adapter's owner receives these clicks.
 */
package com.sollavio.fishapp.addressbook.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.AddressModel;

public class AddressViewHolder extends RecyclerView.ViewHolder {
	protected TextView fullNameTextView;
	protected TextView addressTextView;
	protected TextView locationTextView;
	protected TextView default_billingTextView;
	protected TextView default_shippingTextView;
	protected Button mEditButton;
	protected Button mDeleteButton;

	public AddressViewHolder(View v) {
		super(v);
		fullNameTextView = v.findViewById(R.id.fullNameTextView);
		addressTextView = v.findViewById(R.id.addressTextView);
		locationTextView = v.findViewById(R.id.locationTextView);
		default_billingTextView = v.findViewById(R.id.default_billing);
		default_shippingTextView = v.findViewById(R.id.default_shipping);
		mEditButton = v.findViewById(R.id.button_edit);
		mDeleteButton = v.findViewById(R.id.button_delete);
	}

	/**
	 * Listeners are replaced on every bind, so a recycled holder reports the item it currently
	 * shows; the parameters are final so the anonymous classes can capture them.
	 */
	public void bind(final AddressModel item, final OnButtonClickListener listener, final OnClickListener clickListener) {
		mEditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button listener is not null-checked, so callers must pass one; the
				// fragment's only adapter supplies one.
				listener.onEditClick(item);
			}
		});

		mDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onDeleteClick(item);
			}
		});

		// Only a non-null clickListener is installed; otherwise itemView keeps whatever listener
		// it already had.
		if (clickListener != null) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickListener.onClick(item);
				}
			});
		}
	}

	public interface OnClickListener {
		void onClick(AddressModel item);
	}

	/**
	 * Edit and delete each hand back the row's own item, not its position.
	 */
	public interface OnButtonClickListener {
		void onEditClick(AddressModel item);

		void onDeleteClick(AddressModel item);
	}
}
