/*
 * Holds the image, name, other-name, price and origin views of one new-arrival row. They are
 * looked up once in the constructor and filled by the adapter. bind points a tap anywhere on the
 * row at the item now bound, replacing the handler from any earlier bind of this recycled holder.
 */
package com.sollavio.fishapp.home.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.HomeModel;

public class NewArrivalViewHolder extends RecyclerView.ViewHolder{
    protected ImageView mImageView;
    protected TextView mItemNameView;
    protected TextView mUnitPriceView;
    protected TextView mItemOriginView;
    protected TextView mItemOtherNameView;

    public NewArrivalViewHolder(View view) {
        super(view);
        mImageView = view.findViewById(R.id.imageView);
        mUnitPriceView = view.findViewById(R.id.item_price);
        mItemNameView = view.findViewById(R.id.item_name);
        mItemOtherNameView = view.findViewById(R.id.item_other_name);
        mItemOriginView = view.findViewById(R.id.item_origin);
    }

    public void bind(final HomeModel.NewArrival item, final OnProductClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onClick(item);
            }
        });
    }

    /**
     * A single callback, fired for a tap anywhere on the row with the product bound last.
     */
    public interface OnProductClickListener {
        void onClick(HomeModel.NewArrival item);
    }
}
