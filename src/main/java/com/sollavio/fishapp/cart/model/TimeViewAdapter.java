/*
 * Lists delivery time windows, showing each Timing's start and end strings. The row whose position
 * equals the public selectedPos gets the selected background, following the same pattern as the
 * date list. The caller must update selectedPos and rebind the rows for the highlight to change.
 * Row clicks are wired by the holder's bind.
 */
package com.sollavio.fishapp.cart.model;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.order.Timing;

import java.util.List;

public class TimeViewAdapter extends RecyclerView.Adapter<TimeViewHolder> {

    private TimeViewHolder.OnTimeClickListener listener;
    /**
     * NO_POSITION (-1) matches no row, so nothing is highlighted at first.
     */
    public int selectedPos = RecyclerView.NO_POSITION;

    private List<Timing> itemList;

    public TimeViewAdapter(List<Timing> itemList, TimeViewHolder.OnTimeClickListener listener) {
        this.itemList = itemList;
        this.listener = listener;
    }

    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.checkout_time_holder, parent, false);
        return new TimeViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(TimeViewHolder holder, final int position) {

        // On LOLLIPOP_MR1 and later, the row clips its content to its outline. Any failure here is
        // swallowed so that binding continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                holder.itemView.setClipToOutline(true);
            } catch (Throwable t) {

            }
        }

        // Both branches set a background so that a recycled view never keeps the highlight from
        // another position.
        if (selectedPos == position) {
            holder.itemView.setBackgroundResource(R.drawable.delivery_slot_bg_selected);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.delivery_slot_bg_normal);
        }

        Timing timing = itemList.get(position);
        // Stored on the holder so that the holder's fields always refer to the window it is
        // currently showing.
        holder.mDeliveryTiming = timing;
        holder.mFromTimeView.setText(timing.getStart());
        holder.mToTimeView.setText(timing.getEnd());
        holder.bind(timing, listener);
    }
}
