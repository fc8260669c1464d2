/*
 * Stacks a CropperImageView with a CropperGridView above it, both filling the frame. The frame is
 * forced square by measuring its height with the width spec. scaleFill and scaleInside pass to the
 * image view, which recentres the image. The getters expose both children.
 */
package com.pelbevex.blur.image.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A square area that holds the image to move and zoom, with a grid over it.
 */
public class CropperView extends FrameLayout {
    private final CropperImageView mImageView;
    private final CropperGridView mGridView;

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new CropperImageView(context);
        mGridView = new CropperGridView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second, so the grid is drawn over the image.
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a width spec of 1080 exactly gives a height of 1080 as well.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    /** The image covers the whole square. */
    public void scaleFill() {
        mImageView.setFill(true);
    }

    /** The whole image shows inside the square. */
    public void scaleInside() {
        mImageView.setFill(false);
    }

    /**
     * Returns the child itself, so changes made through it affect the view shown.
     */
    public CropperImageView getmImageView() {
        return mImageView;
    }

    public CropperGridView getmGridView() {
        return mGridView;
    }
}
