/*
 * Keeps one Matrix that positions the image drawable. fit() resets it to a centred scale whenever
 * the bitmap, size or fill mode changes. Touch gestures then add translations and scales on top of
 * it. A ScaleGestureDetector handles pinches and one-finger moves drag, with lastX and lastY
 * tracking the finger between events. Because fit() replaces the matrix, a drag or zoom is lost at
 * the next resize, new bitmap or setFill.
 */
package com.pelbevex.blur.image.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the image centred, filling or inside the view; a drag moves it and a pinch zooms it.
 * Each gesture is reported from the first finger down to the last finger up.
 */
public class CropperImageView extends ImageView {

    public interface GestureCallback {
        void onGestureStarted();

        void onGestureCompleted();
    }

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private GestureCallback gestureCallback;
    private boolean fill;
    private float lastX, lastY;

    public CropperImageView(Context context) {
        super(context);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling around the focus point keeps the content between the fingers in place.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setGestureCallback(GestureCallback callback) {
        gestureCallback = callback;
    }

    /**
     * Package-private so that CropperView can switch modes. It refits at once.
     */
    void setFill(boolean fill) {
        this.fill = fill;
        fit();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Centres the image at the scale that fills the view, or that fits inside it. */
    private void fit() {
        // The method exits while there is no drawable or before layout. onSizeChanged calls it
        // again once a size is known.
        if (getDrawable() == null || getWidth() == 0 || getDrawable().getIntrinsicWidth() <= 0) return;
        float imageWidth = getDrawable().getIntrinsicWidth();
        float imageHeight = getDrawable().getIntrinsicHeight();
        float scaleX = getWidth() / imageWidth;
        float scaleY = getHeight() / imageHeight;
        // Example: a 400x200 image in a 300x300 view gives scaleX 0.75 and scaleY 1.5. Fill uses
        // 1.5 (600x300, shifted -150 in x), and inside uses 0.75 (300x150, shifted 75 in y).
        float scale = fill ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - imageWidth * scale) / 2, (getHeight() - imageHeight * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is current when the move case
        // checks it.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (gestureCallback != null) gestureCallback.onGestureStarted();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves during a pinch, or with more than one finger down, don't drag.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // The last position updates even when no drag happens, so the next drag doesn't
                // jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking moves to a finger that stays down: pointer 1 if
                // pointer 0 lifted, otherwise pointer 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureCallback != null) gestureCallback.onGestureCompleted();
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
