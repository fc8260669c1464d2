/*
 * Draws the colors given to setColors as equal-width vertical segments. Each finger lift picks the
 * segment under it, stores its color, redraws and notifies the listener. setSelectedColor only
 * changes which segment is drawn full height and does not notify.
 */
package com.pelbevex.blur.image.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour segments. A touch picks the segment under the finger and reports its colour.
 * The picked segment is drawn full height, the others leave a margin above and below.
 */
public class LineColorPicker extends View {
    /**
     * Starts empty, so drawing and touches do nothing until setColors is called.
     */
    private int[] colors = new int[0];
    private int selectedColor;
    private OnColorChangedListener listener;
    private final Paint paint = new Paint();

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The array is kept by reference, not copied, so later changes to it show up at the next
     * redraw.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors.length == 0) return;
        // Example: a 300-pixel width with 6 colors gives segments 50 pixels wide.
        float width = (float) getWidth() / colors.length;
        // A 100-pixel height gives a 20-pixel inset at the top and bottom of unselected segments.
        int margin = getHeight() / 5;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // Selection is matched by color value, so duplicate colors are all drawn full height.
            int inset = colors[i] == selectedColor ? 0 : margin;
            canvas.drawRect(i * width, inset, (i + 1) * width, getHeight() - inset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The zero-width check keeps the index division below from dividing by zero before layout.
        if (colors.length == 0 || getWidth() == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: x = 275 with 6 colors across 300 pixels gives 275 × 6 / 300 = 5.5,
            // truncated to 5. The clamp then handles lifts outside the view.
            int index = (int) (event.getX() * colors.length / getWidth());
            selectedColor = colors[Math.max(0, Math.min(colors.length - 1, index))];
            invalidate();
            if (listener != null) listener.onColorChanged(selectedColor);
        }
        // Consuming every event, including the down, is what lets ACTION_UP reach this view.
        return true;
    }
}
