/*
 * Feeds a RecyclerView of best-selling products, one row per list entry, each inflated from
 * home_bestseller_holder. onCreateViewHolder builds a BestSellerViewHolder. onBindViewHolder hands
 * the item and the shared click listener to the holder's bind, loads the picture with Picasso and
 * fills the text fields. The first option of the product's attribute supplies the price text, the
 * option label and the stock ceiling that the holder's plus button checks.
 */
package com.sollavio.fishapp.home.model;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.HomeModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BestSellerViewAdapter extends RecyclerView.Adapter<BestSellerViewHolder> {
    private List<HomeModel.BestSeller> bestSellerList;
    private BestSellerViewHolder.OnProductClickListener listener;

    /**
     * The list is kept by reference, not copied, so getItemCount and binding read whatever it
     * holds at call time.
     */
    public BestSellerViewAdapter(List<HomeModel.BestSeller> items, BestSellerViewHolder.OnProductClickListener listener) {
        bestSellerList = items;
        this.listener = listener;
    }

    @Override
    public BestSellerViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the layout's params are resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_bestseller_holder, parent, false);
        return new BestSellerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BestSellerViewHolder holder, int position) {
        final HomeModel.BestSeller bestSeller = bestSellerList.get(position);
        holder.bind(bestSeller, listener);

        // The placeholder shows while the download runs, so a recycled row does not keep the
        // previous product's picture meanwhile.
        Picasso.with( holder.mImageView.getContext() )
                .load(bestSeller.getImageUrl())
                .placeholder(R.drawable.product_placeholder)
                .into(holder.mImageView);

        holder.mItemNameView.setText(bestSeller.getName());

        // A recycled row keeps nothing of the product bound before: without an option there is no
        // price, option or stock.
        holder.mUnitPriceView.setText("");
        holder.mItemOptionView.setText("");
        holder.mStockLevel = 0;
        HomeModel.Attribute attr = bestSeller.getAttribute();
        if (null != attr) {
            List<HomeModel.Option> options = attr.getOptions();
            if (null != options && !options.isEmpty()) {
                // Only the first option is shown: with options priced 12 and 20 and symbol X, the
                // row reads "12 X".
                HomeModel.Option opt = options.get(0);
                holder.mUnitPriceView.setText(opt.getPrice() +" "+bestSeller.getSymbol());
                holder.mItemOptionView.setText(opt.getOption());
                holder.mStockLevel = opt.getStock();
            }

        }
        // Quantity restarts at 1 on every bind, so a count stepped for another product is not
        // carried over to this one.
        holder.mQuantityView.setText("1");

        holder.mOtherNameView.setText(bestSeller.getOtherName());
    }

    @Override
    public int getItemCount() {
        return bestSellerList.size();
    }
}
