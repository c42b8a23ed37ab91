/*
 * Holds one slide's view for a RecyclerView, and bind forwards taps on the whole item to the
 * listener together with that slide. bind sets no image; mImageView is left visible to the package
 * and subclasses.
 */
package com.sollavio.fishapp.home.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.HomeModel;

/**
 * The image of one slide.
 */
public class SliderViewHolder extends RecyclerView.ViewHolder {
    protected ImageView mImageView;

    public SliderViewHolder(View view) {
        super(view);
        mImageView = view.findViewById(R.id.imageView);
    }

    public void bind(final HomeModel.Slider item, final OnSliderClickListener listener) {
        // The click listener is replaced on every bind, so a recycled holder reports the slide it
        // shows now, not the one it showed before.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(item);
            }
        });
    }

    public interface OnSliderClickListener {
        void onClick(HomeModel.Slider item);
    }
}
