/*
 * Draws two vertical and two horizontal white lines at one and two thirds of the view's size,
 * splitting it into nine cells. CropperView stacks it above the image.
 */
package com.pelbevex.blur.image.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Thirds lines over the crop area, shown only while setShowGrid(true).
 */
public class CropperGridView extends View {
    private final Paint paint = new Paint();

    public CropperGridView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        setVisibility(INVISIBLE);
    }

    public void setShowGrid(boolean show) {
        // INVISIBLE keeps the view laid out, so it can reappear without a new layout pass.
        setVisibility(show ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < 3; i++) {
            // Example: a 300-pixel width puts the vertical lines at x = 100 and x = 200.
            canvas.drawLine(getWidth() * i / 3f, 0, getWidth() * i / 3f, getHeight(), paint);
            canvas.drawLine(0, getHeight() * i / 3f, getWidth(), getHeight() * i / 3f, paint);
        }
    }
}
