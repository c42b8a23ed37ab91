/*
 * Holds the caption and image of one subcategory cell and sends taps on the cell to an
 * OnCategoryClickListener. On API 22 and above the image clips to its outline. On older versions a
 * corner mask path is built instead.
 */
package com.sollavio.fishapp.listing.model;

import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.SubCategoryModel;

public class SubCategoryViewHolder extends RecyclerView.ViewHolder {

    protected ImageView mImageView;
    protected TextView mCaption;
    private Path cornersMask;
    private int cornerRadius;

    public SubCategoryViewHolder(View itemView) {
        super(itemView);
        mCaption = itemView.findViewById(R.id.category_caption);
        mImageView = itemView.findViewById(R.id.imageView);

        // On API 22 and above the image is clipped to its outline, whose shape comes from the
        // view's outline provider. Any throwable from that call is caught, and the image then
        // stays unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                mImageView.setClipToOutline(true);
            } catch (Throwable e) {
                // clipping is optional; ignore failures
            }
        } else{
            // for devices below API 22
            cornersMask = new Path();

            // The rounded rectangle uses the image's width and height at construction time and
            // cornerRadius for both corner radii. INVERSE_WINDING makes the fill cover the area
            // outside that rectangle.
            cornersMask.addRoundRect(new RectF(0, 0, mImageView.getWidth(),
                            mImageView.getHeight()), cornerRadius, cornerRadius,
                    Path.Direction.CW);
            cornersMask.setFillType(Path.FillType.INVERSE_WINDING);
        }
        // Runs on every API level, so the image content is cropped to its padding area.
        mImageView.setCropToPadding(true);
    }

    /**
     * Replaces any earlier cell listener, so a recycled cell reports the category it now shows.
     */
    public void bind(final SubCategoryModel item, final OnCategoryClickListener listener){
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(item);
            }

        });
    }

    /**
     * ProductListActivity implements this to reload products and subcategories for the tapped
     * category's id.
     */
    public interface OnCategoryClickListener{
        void onClick(SubCategoryModel category);
    }

}
