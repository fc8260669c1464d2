/*
 * Adapter for a grid of drawable resource ids, where each one is shown as a square cell of
 * itemSize pixels with the image loaded by Glide. getView reuses a recycled view and the
 * ViewHolder tagged on it when one is passed in. It inflates and sizes a new cell only when none
 * is available.
 */
package com.pelbevex.blur.image.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dynamicindia.blurphotoeditor.R;

public class StickerGridAdapter extends BaseAdapter {

    private Context context;
    private int[] resourceIds;
    private LayoutInflater inflater;
    private int itemSize = 0;

    public StickerGridAdapter(Context context, int[] resourceIds, int size) {
        this.context = context;
        this.resourceIds = resourceIds;
        this.itemSize = size;
        this.inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public StickerGridAdapter setResourceIds(int[] resourceIds) {
        this.resourceIds = resourceIds;
        return this;
    }

    @Override
    public int getCount() {
        return resourceIds.length;
    }

    @Override
    public Object getItem(int index) {
        // Returns the resource id boxed as an Integer, while getItemId simply returns the
        // position.
        return resourceIds[index];
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final int resourceId = resourceIds[position];
        ViewHolder holder;
        // The size is applied only to newly inflated cells, because recycled ones already carry it
        // in their layout params.
        if (view == null) {
            view = inflater.inflate(R.layout.resource_item, null);
            holder = new ViewHolder(view);
            holder.container.getLayoutParams().height = itemSize;
            holder.container.getLayoutParams().width = itemSize;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Loads the image on every call, because a recycled cell may have been showing a different
        // resource.
        Glide.with(context).load(resourceId).into(holder.thumbnail);
        return view;
    }

    class ViewHolder {
        private ImageView thumbnail;
        private LinearLayout container;

        public ViewHolder(View view) {
            container = (LinearLayout) view.findViewById(R.id.llForm);
            thumbnail = (ImageView) view.findViewById(R.id.view_resource);
        }
    }
}
