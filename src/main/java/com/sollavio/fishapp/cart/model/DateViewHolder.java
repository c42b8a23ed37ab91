/*
 * Holds the three labels of a date tile and the raw date string that the adapter stores before
 * formatting. bind installs a click handler that stores the tapped adapter position in the static
 * selected field, notifies the listener, and then toggles the row view's selected state. That
 * toggle is tracked per holder in a SparseBooleanArray keyed by adapter position.
 */
package com.sollavio.fishapp.cart.model;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.order.DeliverySlotModel;

public class DateViewHolder extends RecyclerView.ViewHolder {

    /**
     * Static, so every holder shares one value, and getSelected and setSelected read and write the
     * same field from any instance.
     */
    protected static int selected;
    /**
     * One map per holder instance. A true entry means the view was marked selected at that
     * position.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    protected TextView mMonthView;
    protected TextView mDateView;
    protected TextView mDayView;
    protected String mDeliveryDate;

    public DateViewHolder(View v) {
        super(v);
        mMonthView = v.findViewById(R.id.monthView);
        mDateView = v.findViewById(R.id.dateView);
        mDayView = v.findViewById(R.id.dayView);
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        DateViewHolder.selected = selected;
    }



    public void bind(final DeliverySlotModel item, final OnDateClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is notified before the toggle, so during onClick the view still has
                // its previous selected state.
                selected = getAdapterPosition();
                listener.onClick(item);
                // The first tap at a position stores true and selects the view. A second tap at
                // the same position in the same holder removes the entry and deselects the view.
                if (selectedItems.get(getAdapterPosition(), false)) {
                    selectedItems.delete(getAdapterPosition());
                    view.setSelected(false);
                }else {
                    selectedItems.put(getAdapterPosition(), true);
                    view.setSelected(true);
                }
            }
        });
    }

    public interface OnDateClickListener {
        void onClick(DeliverySlotModel item);
    }
}
