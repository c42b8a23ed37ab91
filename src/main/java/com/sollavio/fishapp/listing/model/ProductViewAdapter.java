/*
 * Adapter for ProductListActivity's product list. Each ProductViewHolder row shows the product
 * image, name, a price taken from the product's attribute options, the other name and the origin.
 * Row taps are forwarded to the listener given at construction.
 */
package com.sollavio.fishapp.listing.model;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.AsyncImageDownloader;
import com.sollavio.fishapp.library.api.model.ProductModel;

import java.util.List;

public class ProductViewAdapter extends RecyclerView.Adapter<ProductViewHolder>{

    /**
     * Kept as passed in; getItemCount and onBindViewHolder read it on each call.
     */
    private List<ProductModel> productList;
    ProductViewHolder.OnProductClickListener listener;

    public ProductViewAdapter(List<ProductModel> productList, ProductViewHolder.OnProductClickListener listener) {
        this.productList = productList;
        this.listener = listener;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_view_holder, parent, false);

        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        final ProductModel product = productList.get(position);
        holder.bind(product, listener);
        // Starts a new AsyncImageDownloader on each bind, with the row's ImageView and the
        // product's image URL.
        new AsyncImageDownloader(holder.mImageView).execute(product.getImageUrl());


        holder.mItemNameView.setText(product.getName());
        // The price comes from the first option of the product's attribute followed by the symbol,
        // e.g. price 250 and symbol "$" give "250 $". When the attribute is null or its options
        // are null or empty, no price shows, not even that of a product bound before.
        holder.mUnitPriceView.setText("");
        ProductModel.Attribute attribute = product.getAttribute();
        ProductModel.Option option;
        if (attribute != null){
            if (attribute.getOptions() != null){
                if (attribute.getOptions().size() > 0){
                    option = attribute.getOptions().get(0);
                    holder.mUnitPriceView.setText(option.getPrice()+" "+product.getSymbol());
                }
            }else{
                // Only the null-options case is logged, tagged with the product name; an empty
                // options list leaves the price blank without logging.
                Log.e("DEBUG",product.getName());
            }
        }


        holder.mItemOtherNameView.setText(product.getOtherName());
        // Origin text is prefixed, so "Norway" shows as "Origin: Norway".
        holder.mItemOriginView.setText("Origin: " + product.getCountryOrigin());
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }


}
