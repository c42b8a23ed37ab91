/*
 * Shows cart items as rows inflated from cart_view_holder and fills each row from its CartItem. On
 * every bind, the adapter first passes the item and listener to the holder's bind, which wires the
 * row's click handlers. It then loads the product image with Picasso, sets the name, price and
 * other-name labels, and builds a size label and a unit label from the item's first custom option.
 * When no listener is supplied, the delete button is hidden. The list is kept by reference, so
 * getItemCount reflects whatever the list holds at the time it is called.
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

public class CartViewAdapter extends RecyclerView.Adapter<CartViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder, so it stays null until the first row is created.
     */
    Context context;

    private List<CartItem> productList;
    CartViewHolder.OnProductClickListener listener;

    public CartViewAdapter(List<CartItem> productList, CartViewHolder.OnProductClickListener listener) {
        this.productList = productList;
        this.listener = listener;
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_view_holder, parent, false);

        context = parent.getContext();
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CartViewHolder holder, int position) {
        CartItem item = productList.get(position);
        holder.bind(item, listener);

        // INVISIBLE keeps the button's space in the layout, so rows keep the same shape whether or
        // not deletion is offered.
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

        // Both labels start empty so that an item without usable option values shows blank text
        // instead of the text left by a recycled row.
        String unit = "";
        String size = "";

        // Only the first custom option is read, and a value that is empty or equals "false" in any
        // case counts as absent. For example, filter size "Large" and value "500g" give
        // "Large-500g", while filter size "false" and value "500g" give just "500g".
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
        holder.mItemQuantityView.setText(unit);
        holder.mQuantityView.setText(item.getQty().toString());

    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    public void hideDeleteButton() {
    }
}
