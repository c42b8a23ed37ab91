/*
 * Caches the child views of one cart row, looked up by ID once per inflated view, so the adapter
 * can fill them on each bind without searching again. bind attaches four click handlers, for the
 * whole row, delete, minus and plus. Each handler forwards the bound item to an
 * OnProductClickListener. Because bind runs on every adapter bind and replaces the earlier
 * handlers, a recycled holder always reports the item it currently shows.
 */
package com.sollavio.fishapp.cart.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.cart.CartItem;

public class CartViewHolder extends RecyclerView.ViewHolder {

    /**
     * Protected so the adapter in the same package can write to these views directly.
     */
    protected ImageView mImageView;
    protected TextView mItemPriceView;
    protected TextView mItemNameView;
    protected TextView mItemOtherNameView;
    protected TextView mItemDescView;
    protected TextView mItemQuantityView;
    protected ImageButton mButtonDeleteView;
    protected Button mButtonMinus;
    protected Button mButtonPlus;
    protected EditText mQuantityView;

    public CartViewHolder(View v) {
        super(v);
        mImageView = v.findViewById(R.id.imageView);
        mItemPriceView = v.findViewById(R.id.item_price);
        mItemNameView = v.findViewById(R.id.item_name);
        mItemOtherNameView = v.findViewById(R.id.item_other_name);
        mItemDescView = v.findViewById(R.id.item_desc);
        mItemQuantityView = v.findViewById(R.id.item_quantity);
        mButtonDeleteView = v.findViewById(R.id.button_delete);
        mButtonMinus = v.findViewById(R.id.button_minus);
        mButtonPlus = v.findViewById(R.id.button_plus);
        mQuantityView = v.findViewById(R.id.qty_edittext);
    }

    /**
     * Each anonymous handler captures the item and listener passed in this call, so taps refer to
     * this binding and not to an earlier one.
     */
    public void bind(final CartItem item, final OnProductClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(item);
            }
        });
        mButtonDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteClick(item);
            }
        });
        mButtonMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMinusClick(item);
            }
        });
        mButtonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPlusClick(item);
            }
        });
    }

    /**
     * The holder only reports taps here; whoever implements these callbacks decides what a tap
     * does to the cart or to the quantity.
     */
    public interface OnProductClickListener {
        void onClick(CartItem item);

        void onDeleteClick(CartItem item);

        void onMinusClick(CartItem item);

        void onPlusClick(CartItem item);
    }
}
