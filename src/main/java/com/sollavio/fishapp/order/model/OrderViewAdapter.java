/*
 * Binds a list of orders into order rows, each showing the ship-to name, creation date, order id,
 * status text, grand total with its currency symbol, and an item count. Tapping a row hands its
 * order to the listener passed to the constructor, which is wired through OrderViewHolder.bind.
 */
package com.sollavio.fishapp.order.model;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.order.OrderInfoModel;

import java.util.List;

public class OrderViewAdapter extends RecyclerView.Adapter<OrderViewHolder> {
    private List<OrderInfoModel> productList;
    /**
     * Shared by every row; bind pairs it with the row's order, so rebinding a recycled holder
     * replaces the earlier click target.
     */
    OrderViewHolder.OnButtonClickListener listener;

    public OrderViewAdapter(List<OrderInfoModel> productList, OrderViewHolder.OnButtonClickListener listener) {
        this.productList = productList;
        this.listener = listener;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_view_holder, parent, false);

        return new OrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, int position) {
        final OrderInfoModel order = productList.get(position);

        holder.bind(order,listener);
        holder.mShippingNameView.setText("Ship To : "+order.getShippingAddressName());
        holder.mOrderDateView.setText("Date    :   "+order.getCreatedAt());
        holder.mOrderIdView.setText("OrderId    :   "+order.getEntityId());
        holder.mOrderStatusView.setText(order.getStatus());
        holder.mOrderStatusView.setTextColor(Color.GREEN);
        // A status code containing "pending" gives orange (#ffa500), as for "pending_payment"; any
        // other code, such as "complete", gives red.
        int color = order.getStatusCode().contains("pending") || order.getStatusCode().contains("pending_payment")
                ?Color.parseColor("#ffa500"):Color.RED;
        holder.mOrderStatusView.setTextColor(color);
        holder.mGrandTotalView.setText("Grand Total : "+order.getGrandTotal()+" "+order.getSymbol());
        // Singular only for exactly 1: 1 gives "Total 1 Item", while 0 or 3 give "Items".
        String items = order.getItemQty() == 1 ? " Item":" Items";
        holder.mTotalQuantity.setText("Total "+order.getItemQty()+items);


    }


    @Override
    public int getItemCount() {
        return productList.size();
    }
}
