/*
 * Shows cart items as rows inflated from item_view_holder. It uses the same image, name, price and
 * option-derived size logic as the editable cart list. It differs in two ways: the unit is
 * appended to the quantity in a single label, and the holder forwards only delete taps. When no
 * listener is given, the delete button is hidden.
 */
package com.sollavio.fishapp.cart.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.cart.CartItem;
import com.sollavio.fishapp.library.api.model.cart.CustomOption;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ItemViewAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Set in onCreateViewHolder, and null before the first row is created.
     */
    Context context;

    private List<CartItem> productList;
    ItemViewHolder.OnProductClickListener listener;

    public ItemViewAdapter(List<CartItem> productList, ItemViewHolder.OnProductClickListener listener) {
        this.productList = productList;
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_holder, parent, false);

        context = parent.getContext();
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        CartItem item = productList.get(position);
        holder.bind(item, listener);

        // INVISIBLE keeps the button's space, so the row layout does not shift.
        if (listener == null) {
            holder.mButtonDeleteView.setVisibility(View.INVISIBLE);
        }

        Picasso.with(holder.mImageView.getContext())
                .load(item.getImageUrl())
                .placeholder(R.drawable.product_placeholder)
                .into(holder.mImageView);

        holder.mItemNameView.setText(item.getName());
        holder.mItemPriceView.setText("Price    :" + item.getPrice() + " " + item.getCurrency());
        holder.mItemOtherNameView.setText(item.getOtherName());
        holder.mItemDescView.setText("");

        String unit = "";
        String size = "";

        // Only the first option is used, and an empty value or "false" is treated as absent. For
        // example, filter size "Small" with value "1kg" produces "Small-1kg".
        List<CustomOption> customOption = item.getCustomOption();
        if (customOption.size() > 0) {
            CustomOption option = customOption.get(0);
            if (!option.getFilterUnit().equalsIgnoreCase("false") && option.getFilterUnit().length() > 0) {
                unit = option.getFilterUnit();
            }
            if (!option.getFilterSize().equalsIgnoreCase("false") && option.getFilterSize().length() > 0) {
                size = option.getFilterSize();
            }
            if (option.getValue() != null && !option.getValue().equalsIgnoreCase("false") && option.getValue().length() > 0) {
                size = size + (size.length() > 0 ? "-" : "") + option.getValue();
            }
        }
        holder.mItemDescView.setText(size);
        // A quantity of 2 with unit "kg" shows "2 kg". With no usable unit, the label is "2 " with
        // a trailing space.
        holder.mItemQuantityView.setText(item.getQty().toString() + " " + unit);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    public void hideDeleteButton() {
    }
}
