/*
 * Shows delivery dates as tiles that display a three-letter month, a three-letter weekday and the
 * day of the month, all parsed from strings in dd-MM-yyyy form. The tile whose position equals the
 * public selectedPos gets the selected background. The adapter never changes selectedPos itself,
 * so the caller must set it and rebind the rows for the highlight to move. Click handling is
 * passed to the holder's bind.
 */
package com.sollavio.fishapp.cart.model;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.order.DeliverySlotModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateViewAdapter extends RecyclerView.Adapter<DateViewHolder> {

    /**
     * NO_POSITION is -1, which matches no row, so no tile starts highlighted.
     */
    public int selectedPos = RecyclerView.NO_POSITION;
    private List<DeliverySlotModel> itemList;
    private DateViewHolder.OnDateClickListener listener;


    public DateViewAdapter(List<DeliverySlotModel> itemList, DateViewHolder.OnDateClickListener listener) {
        this.itemList = itemList;
        this.listener = listener;
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.checkout_date_holder, parent, false);
        return new DateViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, final int position) {
        holder.mDeliveryDate = itemList.get(position).getDate();


        // On LOLLIPOP_MR1 and later, the tile clips its content to its background outline. Any
        // throwable from this call is swallowed so that styling can never stop a row from binding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                holder.itemView.setClipToOutline(true);
            } catch (Throwable t) {
            }
        }

        // Both branches set a background because a recycled view would otherwise keep the
        // background from its previous position.
        if (selectedPos == position) {
            // selectedPos holds the position of the selected item
            holder.itemView.setBackgroundResource(R.drawable.delivery_slot_bg_selected);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.delivery_slot_bg_normal);
        }

        // Each helper parses the string again, and substring keeps the first three letters, so a
        // month name such as "March" becomes "Mar". English month and weekday names are all at
        // least three letters long, "May" being exactly three. If parsing fails, the stack trace
        // is printed and the three labels keep the text they already held.
        try {
            holder.mMonthView.setText(getMonth(holder.mDeliveryDate).substring(0, 3));
            holder.mDayView.setText(getDay(holder.mDeliveryDate).substring(0, 3));
            holder.mDateView.setText(getDate(holder.mDeliveryDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.bind(itemList.get(position), listener);
    }


    /**
     * Each call creates its own parser. Locale.ENGLISH fixes the names no matter what the device
     * language is, and the Calendar and the parser both use the default time zone, so the fields
     * match the parsed day.
     */
    private static String getMonth(String dateString) throws ParseException {
        Date d = new SimpleDateFormat("dd-MM-yyyy").parse(dateString);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        return cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
    }

    private static String getDay(String dateString) throws ParseException {
        Date d = new SimpleDateFormat("dd-MM-yyyy").parse(dateString);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        return cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
    }

    /**
     * Returns the day of the month without padding, so a "07" in the string is shown as "7".
     */
    private static String getDate(String dateString) throws ParseException {
        Date d = new SimpleDateFormat("dd-MM-yyyy").parse(dateString);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        return String.valueOf(cal.get(Calendar.DATE));
    }
}
