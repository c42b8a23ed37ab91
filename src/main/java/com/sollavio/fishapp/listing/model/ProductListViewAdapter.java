/*
 * Binds ProductModel items to ProductListViewHolder rows inflated from product_view_holder. For
 * each row it loads the image with Picasso, fills the name and price, and starts the quantity
 * field at one.
 */
package com.sollavio.fishapp.listing.model;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.ProductModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductListViewAdapter extends RecyclerView.Adapter<ProductListViewHolder>{

    /**
     * Kept as passed in; getItemCount and onBindViewHolder read it on every call.
     */
    private List<ProductModel> mProductList;
    ProductListViewHolder.OnProductClickListener listener;

    public ProductListViewAdapter(List<ProductModel> mProductList, ProductListViewHolder.OnProductClickListener listener) {
        this.mProductList = mProductList;
        this.listener = listener;
    }

    @Override
    public ProductListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_view_holder, parent, false);

        return new ProductListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductListViewHolder holder, int position) {
        final ProductModel catalog = mProductList.get(position);
        // bind sets the row's click listener for the current item, so a recycled row reports the
        // product it now shows.
        holder.bind(catalog, listener);
        // The placeholder drawable stays visible until Picasso has loaded the image URL.
        Picasso.with(holder.mImageView.getContext()).load(catalog.getImageUrl()).
                placeholder(R.drawable.product_placeholder).into(holder.mImageView);
        holder.mItemNameView.setText(catalog.getName());
        holder.mUnitPriceView.setText(catalog.getPrice());
        // Quantity resets to "1" on every bind, so a value typed into a recycled row does not
        // carry over.
        holder.mQuantityView.setText("1");
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }


}
