/*
 * Holds the views of one order item row, looked up once from the cart row layout so the adapter
 * can fill them without repeated findViewById calls. Fields are protected so OrderItemViewAdapter,
 * in the same package, sets them directly.
 */
package com.sollavio.fishapp.order.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavio.fishapp.R;

public class OrderItemViewHolder extends RecyclerView.ViewHolder {
    protected ImageView mImageView;
    protected TextView mItemPriceView;
    protected TextView mItemNameView;
    protected TextView mItemOtherNameView;
    protected TextView mItemDescView;
    protected TextView mItemQuantityView;
    /**
     * These two come from the shared cart layout; OrderItemViewAdapter makes the delete button
     * invisible and removes the quantity layout.
     */
    protected ImageButton mButtonDeleteView;
    protected LinearLayout mQty_update_layout;

    public OrderItemViewHolder(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.imageView);
        mItemPriceView = itemView.findViewById(R.id.item_price);
        mItemNameView = itemView.findViewById(R.id.item_name);
        mItemOtherNameView = itemView.findViewById(R.id.item_other_name);
        mItemDescView = itemView.findViewById(R.id.item_desc);
        mItemQuantityView = itemView.findViewById(R.id.item_quantity);
        mButtonDeleteView = itemView.findViewById(R.id.button_delete);
        mQty_update_layout = itemView.findViewById(R.id.qty_update_layout);
    }


}
