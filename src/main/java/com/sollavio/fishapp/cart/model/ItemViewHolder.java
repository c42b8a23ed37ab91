/*
 * Caches the seven child views of a read-only item row. In bind, it wires only the delete button,
 * which passes the currently bound item to the listener; the row itself and its other views get no
 * click handling here.
 */
package com.sollavio.fishapp.cart.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.cart.CartItem;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    protected ImageView mImageView;
    protected TextView mItemPriceView;
    protected TextView mItemNameView;
    protected TextView mItemOtherNameView;
    protected TextView mItemDescView;
    protected TextView mItemQuantityView;
    protected ImageButton mButtonDeleteView;

    public ItemViewHolder(View v) {
        super(v);
        mImageView = v.findViewById(R.id.imageView);
        mItemPriceView = v.findViewById(R.id.item_price);
        mItemNameView = v.findViewById(R.id.item_name);
        mItemOtherNameView = v.findViewById(R.id.item_other_name);
        mItemDescView = v.findViewById(R.id.item_desc);
        mItemQuantityView = v.findViewById(R.id.item_quantity);
        mButtonDeleteView = v.findViewById(R.id.button_delete);
    }

    /**
     * Replacing the handler on each bind keeps a recycled holder reporting the item it currently
     * shows.
     */
    public void bind(final CartItem item, final OnProductClickListener listener) {
    mButtonDeleteView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            listener.onDeleteClick(item);
        }
    });
    }

    public interface OnProductClickListener {
        void onDeleteClick(CartItem item);
    }
}
