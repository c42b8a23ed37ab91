/*
 * Fills a RecyclerView of newly arrived products, inflated from product_view_holder. Each row
 * loads the picture, sets the name, other name and origin line, and builds the price from the
 * first option of the product's attribute. When that option carries a special price, the regular
 * price is shown struck through and smaller, followed by the special one. The listener given to
 * the constructor goes to each holder's bind, so row taps report the item.
 */
package com.sollavio.fishapp.home.model;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.HomeModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewArrivalViewAdapter extends RecyclerView.Adapter<NewArrivalViewHolder> {
    private List<HomeModel.NewArrival> newArrivalList;
    NewArrivalViewHolder.OnProductClickListener listener;

    public NewArrivalViewAdapter(List<HomeModel.NewArrival> items, NewArrivalViewHolder.OnProductClickListener listener) {
        newArrivalList = items;
        this.listener = listener;
    }

    @Override
    public NewArrivalViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_view_holder, parent, false);
        return new NewArrivalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NewArrivalViewHolder holder, int position) {
        final HomeModel.NewArrival newArrival = newArrivalList.get(position);
        holder.bind(newArrival, listener);

        Picasso.with( holder.mImageView.getContext() )
                .load(newArrival.getImageUrl())
                .placeholder(R.drawable.product_placeholder)
                .into(holder.mImageView);

        holder.mItemNameView.setText(newArrival.getName());

        // A recycled row shows no price of the product bound before.
        holder.mUnitPriceView.setText("");
        // With no attribute, no options or an empty option list, the price stays blank from the
        // reset above.
        HomeModel.Attribute attr = newArrival.getAttribute();
        if (null != attr) {
            List<HomeModel.Option> options = attr.getOptions();
            if (null != options && !options.isEmpty()) {
                HomeModel.Option opt = options.get(0);
                // A null special price is the only test: any non-null value, even one equal to the
                // regular price, turns on the struck-through display.
                if (null != opt.getSpecial_price()) {
                    String special_price = opt.getSpecial_price()+" "+newArrival.getSymbol();
                    String price = opt.getPrice()+" "+newArrival.getSymbol();

                    // Regular price, struck through and shrunk, followed by the special price
                    String fullString= price+special_price;
                    // The two parts are joined without a separator, so the special price follows
                    // the smaller struck-through price directly.
                    SpannableString spanText = new SpannableString(fullString);
                    // The span runs from 0 to price.length(), covering exactly the regular-price
                    // part. With "100 X80 X" that range is 0 to 5.
                    spanText.setSpan(new StrikethroughSpan(), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The regular-price part is drawn at 70% of the normal text size.
                    spanText.setSpan(new RelativeSizeSpan(0.7f), 0, price.length(), 0);
                    // Passing the SpannableString keeps its spans, so the strike and size change
                    // are drawn.
                    holder.mUnitPriceView.setText(spanText);
                }
                else {
                    // Without a special price the row shows the plain price and symbol, e.g. "100
                    // X".
                    holder.mUnitPriceView.setText(opt.getPrice() +" "+newArrival.getSymbol());
                }
            }
        }
        holder.mItemOtherNameView.setText(newArrival.getOtherName());

        // The origin line is blank when the country is empty or only spaces. Otherwise it is
        // "Origin: " plus the untrimmed value, so "  Peru" keeps its leading spaces.
        String strOrigin = (newArrival.getCountryOrigin().trim().length()>0)?"Origin: "+newArrival.getCountryOrigin():"";
        holder.mItemOriginView.setText(strOrigin);
    }

    @Override
    public int getItemCount() {
        return newArrivalList.size();
    }
}
