/*
 * Fills the subcategory grid. Each cell shows a caption and a square image whose side is a quarter
 * of the display width, and Picasso loads the image resized to that size. Taps on either the cell
 * or its caption report the cell's category to the single listener given at construction.
 */
package com.sollavio.fishapp.listing.model;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.HomeModel;
import com.sollavio.fishapp.library.api.model.SubCategoryModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubCategoryViewAdapter extends RecyclerView.Adapter<SubCategoryViewHolder>{

    int selectedPosition = -1;
    private List<SubCategoryModel> categoryList;
    private SubCategoryViewHolder.OnCategoryClickListener listener;

    public SubCategoryViewAdapter(List<SubCategoryModel> categoryList, SubCategoryViewHolder.OnCategoryClickListener listener){
        this.categoryList = categoryList;
        this.listener = listener;

    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_category_holder, parent, false);
        return new SubCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubCategoryViewHolder holder, int position) {
        // Binding sets the caption text and the cell's click listener for this position, so
        // recycled cells show and report their new category.
        final SubCategoryModel category = categoryList.get(position);
        holder.mCaption.setText(category.getCategoryName());
        holder.bind(category, listener);

        final Resources resources = holder.mImageView.getContext().getResources();
        // Get current display resolution of phone
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Size images to a quarter of the display width
        final int photoWidth = displayMetrics.widthPixels / 4;
        // Both sides use the width, so the image is square. On a 1080-pixel-wide display each side
        // is 270; integer division drops the remainder, so 1083 also gives 270.
        final int photoHeight = displayMetrics.widthPixels / 4;
        // The cast requires the image's parent in sub_category_holder to be a LinearLayout. The
        // view size and the Picasso resize below use the same numbers, so the decoded bitmap
        // matches the view.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.mImageView.getLayoutParams();
        params2.height = photoHeight;
        params2.width = photoWidth;
        holder.mImageView.setLayoutParams(params2);

        // The placeholder shows until the resized image has loaded.
        Picasso.with(holder.mImageView.getContext()).load(category.getImageUrl()).
                placeholder(R.drawable.product_placeholder).resize(photoWidth, photoHeight).into(holder.mImageView);

        holder.mCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caption takes its own taps, so it reports the cell's category too.
                listener.onClick(category);
            }
        });


    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Callback shape that takes a HomeModel.Category; this adapter's clicks go through
     * SubCategoryViewHolder.OnCategoryClickListener instead.
     */
    public interface OnCatalogClickListener{
        void onClick(HomeModel.Category cat);
    }


}
