/*
 * Gives every child of a RecyclerView one shared click listener as the child attaches. Each click
 * is turned into that child's adapter position before the listener set through the chainable
 * setter is called. A click is dropped when no listener is set or the child's position is no
 * longer known.
 */
package com.pelbevex.blur.image.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports a tap on an item of a RecyclerView with the item's adapter position.
 */
public class RecyclerClickHelper {

    public interface ItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private ItemClickListener listener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = recyclerView.getChildAdapterPosition(v);
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private RecyclerClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Set again on every attach, so both recycled and newly bound views are covered.
                // Detach needs no undo because the same listener object is reused.
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static RecyclerClickHelper addTo(RecyclerView recyclerView) {
        return new RecyclerClickHelper(recyclerView);
    }

    public RecyclerClickHelper setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }
}
