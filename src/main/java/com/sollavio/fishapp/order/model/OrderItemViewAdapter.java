/*
 * Binds a list of order items into rows that reuse the cart row layout in a read-only form: the
 * delete button is made invisible and the quantity controls are removed. Each row shows the item
 * picture loaded with Picasso, the name, the other name, the price in KD, a description built from
 * the first attribute entry, and the quantity followed by that entry's unit.
 */
package com.sollavio.fishapp.order.model;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.order.AttributesInfo;
import com.sollavio.fishapp.library.api.model.order.Item;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderItemViewAdapter extends RecyclerView.Adapter<OrderItemViewHolder> {
    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly.
     */
    private List<Item> productList;

    public OrderItemViewAdapter(List<Item> productList) {
        this.productList = productList;
    }

    @Override
    public OrderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_view_holder, parent, false);

        return new OrderItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final OrderItemViewHolder holder, int position) {
        final Item product = productList.get(position);
        // unit feeds only the quantity line; value collects the dash-joined description.
        String unit ="",value="";

        // INVISIBLE rather than GONE keeps the button's space in the row.
        holder.mButtonDeleteView.setVisibility(View.INVISIBLE);
        Picasso.with(holder.mImageView.getContext())
                .load(product.getPicUrl())
                .placeholder(R.drawable.product_placeholder)
                .into(holder.mImageView);

        holder.mItemNameView.setText(product.getName());
        holder.mItemPriceView.setText("Price    :"+product.getPrice()+"KD");
        holder.mItemOtherNameView.setText(product.getOtherName());
        holder.mItemDescView.setText("");
        // Only the first attribute entry is used; a field counts only when it is non-empty and not
        // the string "false" in any letter case.
        List<AttributesInfo> item_attributes = product.getAttributesInfo();
        if (item_attributes.size()>0){
            AttributesInfo  attributes = item_attributes.get(0);
            if (!attributes.getFilterUnit().equalsIgnoreCase("false") && attributes.getFilterUnit().length() > 0){
                unit = attributes.getFilterUnit() ;
                value = attributes.getFilterUnit() ;
            }
            // Parts are joined with "-": unit "kg", size "500" and value "Cleaned" give
            // "kg-500-Cleaned"; if the unit is "false", the result is "500-Cleaned".
            if (!attributes.getFilterSize().equalsIgnoreCase("false") && attributes.getFilterSize().length() > 0)
                value =value + (value.length() > 0?"-":"") + attributes.getFilterSize() ;
            if (!attributes.getValue().equalsIgnoreCase("false") && attributes.getValue().length() > 0)
                value =value + (value.length() > 0?"-":"") + attributes.getValue() ;
        }
        holder.mItemDescView.setText(value);
        holder.mQty_update_layout.setVisibility(View.GONE);
        // With qty 2 and unit "kg" the line reads "Quantity  :2 kg"; with no unit it ends in a
        // space. getQty() must be non-null for toString.
        holder.mItemQuantityView.setText("Quantity  :"+product.getQty().toString()+" "+unit);
    }

    public void hideDeleteButton(){
    }
    @Override
    public int getItemCount() {
        return productList.size();
    }
}
