/*
 * Holds the views of one best-seller row and runs its quantity stepper. The constructor looks the
 * views up once and attaches plus and minus handlers that parse the quantity field and step it
 * between 1 and mStockLevel, leaving it unchanged when the text is not a whole number. The adapter
 * rewrites mStockLevel on every bind, and the plus handler reads it at click time, so it checks
 * the stock of the product currently shown. bind replaces the row and add-to-cart handlers so they
 * report the current item, the latter with the quantity text.
 */
package com.sollavio.fishapp.home.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.HomeModel;

public class BestSellerViewHolder extends RecyclerView.ViewHolder{
    protected ImageView mImageView;
    protected TextView mItemNameView;
    protected TextView mUnitPriceView;
    protected TextView mItemOptionView;
    protected TextView mOtherNameView;
    protected EditText mQuantityView;
    protected Button mAddToCartButton;
    protected Button mPlusButton;
    protected Button mMinusButton;
    /**
     * Ceiling for the plus button, written by the adapter from the first option's stock, or 0 when
     * there is no option.
     */
    protected int mStockLevel;

    public BestSellerViewHolder(View view) {
        super(view);
        mImageView = view.findViewById(R.id.imageView);
        mUnitPriceView = view.findViewById(R.id.unit_price);
        mItemNameView = view.findViewById(R.id.item_name);
        mOtherNameView = view.findViewById(R.id.item_other_name);
        mItemOptionView = view.findViewById(R.id.item_option);
        mPlusButton = view.findViewById(R.id.button_plus);
        mQuantityView = view.findViewById(R.id.item_quantity);
        mMinusButton = view.findViewById(R.id.button_minus);
        mAddToCartButton = view.findViewById(R.id.button_addcart);

        // Set once here rather than in bind, because these handlers touch only this holder's own
        // fields, which stay valid across recycling.
        mPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // A " KG" suffix is stripped before parsing, so "3 KG" reads as 3, while "3kg"
                    // or empty text throws and is caught below.
                    int curValue = Integer.parseInt(mQuantityView.getText().toString().replace(" KG",""));
                    // With stock 3, a field showing "2" becomes "3", and a field showing "3" stays
                    // as it is. A new value is written without the suffix.
                    if (curValue < mStockLevel) {
                        mQuantityView.setText("" + (curValue + 1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    int curValue = Integer.parseInt(mQuantityView.getText().toString().replace(" KG",""));
                    // The floor is 1: a press at "1" does nothing, a press at "2" shows "1".
                    if (curValue > 1) {
                        mQuantityView.setText("" + (curValue - 1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void bind(final HomeModel.BestSeller item, final OnProductClickListener listener) {
        // New listeners on each bind make taps refer to the item now shown, not one bound earlier
        // to this recycled holder.
        mAddToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The quantity goes out as text with " KG" removed and is not parsed or checked
                // here.
                listener.onAddToCartClick(item, mQuantityView.getText().toString().replace(" KG",""));
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onClick(item);
            }
        });
    }

    /**
     * Callbacks for a tap on the whole row and for add to cart. The adapter shares one instance
     * among all its rows.
     */
    public interface OnProductClickListener {
        void onClick(HomeModel.BestSeller item);
        void onAddToCartClick(HomeModel.BestSeller item, String quantity);
    }
}
