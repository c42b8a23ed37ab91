/*
 * Finds the five views of a product row once, so ProductViewAdapter can fill them on every bind
 * without looking them up again. Row taps are routed to an OnProductClickListener.
 */
package com.sollavio.fishapp.listing.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.ProductModel;

public class ProductViewHolder extends RecyclerView.ViewHolder {

    protected ImageView mImageView;
    protected TextView mUnitPriceView;
    protected TextView mItemNameView;
    protected TextView mItemOtherNameView;
    protected TextView mItemOriginView;


    public ProductViewHolder(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.imageView);
        mUnitPriceView = itemView.findViewById(R.id.item_price);
        mItemNameView = itemView.findViewById(R.id.item_name);
        mItemOtherNameView = itemView.findViewById(R.id.item_other_name);
        mItemOriginView = itemView.findViewById(R.id.item_origin);
    }

    /**
     * Sets the whole row's click listener and replaces the one from an earlier bind. A recycled
     * row therefore reports the item it now shows.
     */
    public void bind(final ProductModel item, final OnProductClickListener listener){

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(item);
            }

        });

    }

    /**
     * ProductListActivity implements this to show a snackbar and open ProductActivity for the
     * tapped product.
     */
    public interface OnProductClickListener{
        void onClick(ProductModel product);
    }

}
