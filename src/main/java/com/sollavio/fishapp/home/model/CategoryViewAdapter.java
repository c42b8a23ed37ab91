/*
 * Fills a RecyclerView of category tiles inflated from home_category_holder. Each tile shows the
 * category name and a picture loaded by Picasso and shaped by RoundedTransformation. Binding gives
 * both the tile and its caption a click handler that passes the same category to the shared
 * listener. The item count follows the list passed to the constructor.
 */
package com.sollavio.fishapp.home.model;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.RoundedTransformation;
import com.sollavio.fishapp.library.api.model.HomeModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryViewAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    private List<HomeModel.Category> categoryList;
    private CategoryViewHolder.OnCategoryClickListener listener;

    public CategoryViewAdapter(List<HomeModel.Category> items, CategoryViewHolder.OnCategoryClickListener listener) {
        categoryList = items;
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_category_holder, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        final HomeModel.Category category = categoryList.get(position);
        holder.mCaption.setText(category.getCategoryName());
        holder.bind(category, listener);

        // The radius argument is half the image's layout height, so a view 80 px tall passes 40 to
        // RoundedTransformation.
        Picasso.with( holder.mImageView.getContext() )
                .load(category.getImageUrl())
                .placeholder(R.drawable.product_placeholder)
                .transform(new RoundedTransformation(holder.mImageView.getLayoutParams().height/2, 4))
                .into(holder.mImageView);


        // Set on every bind, replacing the previous handler, so a recycled tile never reports the
        // category it showed before.
        holder.mCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The caption takes its own taps, so it reports the tile's category too.
                listener.onClick(category);
            }
        });

    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }
}
