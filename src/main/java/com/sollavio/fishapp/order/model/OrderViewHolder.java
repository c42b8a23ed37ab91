/*
 * Holds the text views of one order row and attaches its click handling. bind puts a click
 * listener on the whole row that reports the bound order to an OnButtonClickListener;
 * OrderViewAdapter calls bind for each row before filling the text fields.
 */
package com.sollavio.fishapp.order.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.order.OrderInfoModel;

public class OrderViewHolder extends RecyclerView.ViewHolder {
    protected TextView mShippingNameView;
    protected TextView mOrderDateView;
    protected TextView mOrderIdView;
    protected TextView mOrderStatusView;
    protected TextView mGrandTotalView;
    protected TextView mTotalQuantity;


    public OrderViewHolder(View itemView) {
        super(itemView);

        mShippingNameView = itemView.findViewById(R.id.shipping_name);
        mOrderDateView = itemView.findViewById(R.id.order_date);
        mOrderIdView = itemView.findViewById(R.id.order_id);
        mOrderStatusView = itemView.findViewById(R.id.order_status);
        mGrandTotalView = itemView.findViewById(R.id.grand_total);
        mTotalQuantity = itemView.findViewById(R.id.total_quantity);
    }


    /**
     * Replaces any earlier listener on itemView, so a recycled row reports the order it was last
     * bound to.
     */
    public void bind(final OrderInfoModel order,final OnButtonClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(order);
            }
        });
    }
    /**
     * Implemented by whoever creates OrderViewAdapter; receives the tapped order.
     */
    public interface OnButtonClickListener{
        void onClick(OrderInfoModel order);
    }
}
