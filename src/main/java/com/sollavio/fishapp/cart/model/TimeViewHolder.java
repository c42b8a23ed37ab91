/*
 * Holds the from and to labels of a time-window row and the Timing it shows. bind sets a row click
 * handler that passes the bound Timing to an OnTimeClickListener. Selection state is not tracked
 * here.
 */
package com.sollavio.fishapp.cart.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.order.Timing;

public class TimeViewHolder extends RecyclerView.ViewHolder {

    protected TextView mFromTimeView;
    protected TextView mToTimeView;
    protected Timing mDeliveryTiming;

    public TimeViewHolder(View v) {
        super(v);
        mFromTimeView = v.findViewById(R.id.fromTimeView);
        mToTimeView = v.findViewById(R.id.toTimeView);
    }

    /**
     * The handler is replaced on each bind, so a recycled row reports the Timing it is currently
     * bound to.
     */
    public void bind(final Timing item, final OnTimeClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(item);
            }
        });
    }

    public interface OnTimeClickListener {
        void onClick(Timing item);
    }
}
