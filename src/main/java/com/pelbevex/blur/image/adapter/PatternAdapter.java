/*
 * Shows an array of drawable resource ids as square thumbnails in a RecyclerView. Each cell is
 * sized to itemSize pixels and filled by Glide from the resource id. The view holder keeps the
 * cell's container and image view, so binding only resizes the cell and loads the image.
 */
package com.pelbevex.blur.image.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dynamicindia.blurphotoeditor.R;

public class PatternAdapter extends RecyclerView.Adapter {
    private Context context;
    private int[] patterns;
    private int itemSize = 0;

    public PatternAdapter(Context context, int[] patterns, int itemSize) {
        this.context = context;
        this.patterns = patterns;
        this.itemSize = itemSize;
    }

    @Override
    public int getItemCount() {
        return patterns.length;
    }

    public PatternViewHolder createPatternViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.resource_item, parent, false);
        return new PatternViewHolder(view);
    }

    /**
     * Swaps the backing array and returns this for chaining; no notify call happens here, so the
     * screen shows the new items only once the caller triggers one.
     */
    public PatternAdapter setPatterns(int[] patterns) {
        this.patterns = patterns;
        return this;
    }

    public void bindViewHolder(final PatternViewHolder holder, final int position) {
        int pattern = patterns[position];
        // Width and height are set on every bind, so each recycled cell is forced back to the
        // itemSize square whatever size its layout declared.
        holder.container.getLayoutParams().height = itemSize;
        holder.container.getLayoutParams().width = itemSize;
        // loading the pattern image using Glide library
        Glide.with(context).load(pattern).into(holder.thumbnail);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPatternViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PatternViewHolder) holder, position);
    }

    /**
     * View holder class
     */
    class PatternViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private LinearLayout container;

        PatternViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.llForm);
            thumbnail = (ImageView) view.findViewById(R.id.view_resource);
        }
    }
}
