/*
 * Holds the caption and image of one category tile and prepares the image for rounded clipping. On
 * API 22 and later the image clips to its outline. Older devices get a rounded-rectangle Path with
 * inverse fill instead. bind sets the tile's tap handler to report its category.
 */
package com.sollavio.fishapp.home.model;

import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.HomeModel;

public class CategoryViewHolder extends RecyclerView.ViewHolder{
    protected TextView mCaption;
    protected ImageView mImageView;
    private int cornerRadius;
    private Path cornersMask;

    public CategoryViewHolder(View view) {
        super(view);
        mCaption = view.findViewById(R.id.category_caption);
        mImageView = view.findViewById(R.id.imageView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                // Any Throwable is swallowed, so a device that rejects outline clipping still
                // shows the tile, just unclipped.
                mImageView.setClipToOutline(true);
            } catch (Throwable t) {
            }
        } else {
            // The path is built from the view's width, height and cornerRadius as they are at
            // construction time. INVERSE_WINDING makes it cover the area outside the rounded
            // rectangle.
            cornersMask = new Path();
            cornersMask.addRoundRect(new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
            cornersMask.setFillType(Path.FillType.INVERSE_WINDING);
        }

        // Keeps the drawn image inside the view's padding.
        mImageView.setCropToPadding(true);
    }

    public void bind(final HomeModel.Category item, final OnCategoryClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onClick(item);
            }
        });
    }

    public interface OnCategoryClickListener {
        void onClick(HomeModel.Category item);
    }
}
