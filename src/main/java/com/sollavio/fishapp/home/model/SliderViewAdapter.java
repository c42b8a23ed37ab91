/*
 * Feeds a RecyclerView of slider images inflated from home_slider_holder. Each bind passes the
 * shared listener to the holder and loads the entry's URL into its image with Picasso, showing a
 * slider placeholder until the download finishes. The list is kept by reference, so the count
 * follows its current size.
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

public class SliderViewAdapter extends RecyclerView.Adapter<SliderViewHolder> {
    private List<HomeModel.Slider> sliderList;
    private SliderViewHolder.OnSliderClickListener listener;

    public SliderViewAdapter(List<HomeModel.Slider> items, SliderViewHolder.OnSliderClickListener listener) {
        sliderList = items;
        this.listener = listener;
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_slider_holder, parent, false);
        return new SliderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SliderViewHolder holder, int position) {
        // bind gets null in place of a slide, so only the listener is passed on, not the entry at
        // this position.
        holder.bind(null, listener);

        HomeModel.Slider slide = sliderList.get(position);
        // The slider placeholder covers a recycled row's old image while the new one loads.
        Picasso.with( holder.mImageView.getContext() )
                .load(slide.getUrl())
                .placeholder(R.drawable.slider_placeholder)
                .into(holder.mImageView);

    }

    @Override
    public int getItemCount() {
        return sliderList.size();
    }
}
