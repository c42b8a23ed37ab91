/*
 * Holds the views of one product row: image, name, unit price, a quantity field, and plus, minus
 * and add-to-cart buttons. Taps on the whole row go to an OnProductClickListener.
 */
package com.sollavio.fishapp.listing.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.ApiResponse;
import com.sollavio.fishapp.library.api.model.ProductModel;

public class ProductListViewHolder extends RecyclerView.ViewHolder {

    protected Integer entity_id;
    protected ImageView mImageView;
    protected TextView mUnitPriceView;
    protected TextView mItemNameView;
    protected Button mButtonPlusView;
    protected EditText mQuantityView;
    protected Button mButtonMinusView;
    protected Button mButtonAddToCartView;

    public ProductListViewHolder(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.imageView);
        mUnitPriceView = itemView.findViewById(R.id.unit_price);
        mItemNameView = itemView.findViewById(R.id.item_name);

        mButtonPlusView = itemView.findViewById(R.id.button_plus);
        mQuantityView = itemView.findViewById(R.id.item_quantity);
        mButtonMinusView = itemView.findViewById(R.id.button_minus);
        mButtonAddToCartView = itemView.findViewById(R.id.button_addcart);

    }

    /**
     * Replaces any earlier row click listener, so after a rebind only the latest item is reported.
     * The plus, minus and add-to-cart buttons get no listeners here.
     */
    public void bind(final ProductModel item, final ProductListViewHolder.OnProductClickListener listener){
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(item);
            }

        });



    }

    /**
     * Implementers must supply both methods; the only call in this file is onClick, made from bind
     * with the bound item.
     */
    public interface OnProductClickListener{
        void onClick(ProductModel product);
        void onSuccess(int statusCode, ApiResponse apiresponse);
    }

}
