/*
 * Keeps one Matrix that maps bitmap coordinates to view coordinates. onLayout sets the first
 * placement, onDraw uses it, and touch gestures add translations, scales and rotations. corners(),
 * center() and onBitmap() convert between the two spaces, so hit tests follow the turned, scaled
 * bitmap. ACTION_DOWN picks the mode: the delete and top handles call the listener at once, and
 * the bottom-right handle starts SCALE_ROTATE. A touch on the bitmap starts DRAG. Moves apply the
 * mode until ACTION_UP or ACTION_CANCEL resets it to NONE.
 */
package com.pelbevex.blur.image.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One bitmap over the whole parent, which can be moved, scaled and rotated. In edit mode a frame
 * surrounds it with three handles: delete at the top left, bring to the top at the top right, and
 * scale and rotate at the bottom right. A touch outside the bitmap passes to the views below.
 */
public class StickerViewEdit extends View {

    public interface OperationListener {
        void onDelete();

        void onEdit(StickerViewEdit view);

        void onTop(StickerViewEdit view);
    }

    /**
     * The mode is chosen on ACTION_DOWN and read by every move that follows.
     */
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;

    /** Whether the bitmap is scaled to half the view's width when it is first laid out. */
    private final boolean fitToView;
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels. At density 2 this is 24 pixels, with a 4-pixel frame stroke and a touch
     * reach of 36 pixels.
     */
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * Cleared by setBitmap, so only the next layout places the bitmap and later layouts keep the
     * user's changes.
     */
    private boolean placed;
    private OperationListener listener;
    private int mode = NONE;
    /**
     * Baselines from the previous event, so each move applies only the change since then.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerViewEdit(Context context) {
        this(context, true);
    }

    public StickerViewEdit(Context context, boolean fitToView) {
        super(context);
        this.fitToView = fitToView;
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(handleRadius / 6);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        // The layout request makes onLayout run and place the new bitmap.
        requestLayout();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!placed && bitmap != null && getWidth() > 0) {
            // Example: a 1000-pixel view and a 250-pixel bitmap give a scale of 2, so the bitmap
            // is 500 wide and starts at x = 250. Without fitToView it keeps its own size.
            float scale = fitToView ? getWidth() / 2f / bitmap.getWidth() : 1f;
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                    (getHeight() - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
    }

    /** The corners of the bitmap on the view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // Indices 0–1, 2–3 and 4–5 hold the corners that the handle drawing and hit tests use.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private float[] center() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) return;
        float[] c = corners();
        for (int i = 0; i < 4; i++) {
            // Wrapping the last corner back to the first closes the frame.
            int next = (i + 1) % 4;
            canvas.drawLine(c[i * 2], c[i * 2 + 1], c[next * 2], c[next * 2 + 1], framePaint);
        }
        drawHandle(canvas, c[0], c[1], Color.RED);
        drawHandle(canvas, c[2], c[3], Color.BLUE);
        drawHandle(canvas, c[4], c[5], Color.GREEN);
    }

    private void drawHandle(Canvas canvas, float x, float y, int color) {
        handlePaint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
    }

    private boolean near(float x, float y, float px, float py) {
        // Example: a 24-pixel radius accepts touches up to 36 pixels from a handle's centre.
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        // Mapping the touch back into bitmap space makes the bounds test work after rotation and
        // scaling.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A view with no bitmap doesn't consume the event, so touches pass to views below.
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] c = corners();
                // Handles work only in edit mode. They are tested before onBitmap, so a touch on
                // the part of a circle outside the bitmap still counts. When handles overlap,
                // delete wins, then top, then scale.
                if (inEdit && near(x, y, c[0], c[1])) {
                    if (listener != null) listener.onDelete();
                    return true;
                }
                if (inEdit && near(x, y, c[2], c[3])) {
                    if (listener != null) listener.onTop(this);
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    mode = SCALE_ROTATE;
                    float[] center = center();
                    // The distance and angle from the centre are the baselines for the first move.
                    lastDistance = (float) Math.hypot(x - center[0], y - center[1]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
                    return true;
                }
                // Returning false on the down event keeps the rest of this gesture away from this
                // view.
                if (!onBitmap(x, y)) return false;
                // The first touch on a sticker not in edit mode reports onEdit and also starts
                // dragging.
                if (!inEdit && listener != null) listener.onEdit(this);
                mode = DRAG;
                lastX = x;
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == SCALE_ROTATE) {
                    // Scaling and rotating about the centre leave it fixed, so recomputing it
                    // gives the same point throughout the gesture.
                    float[] center = center();
                    float distance = (float) Math.hypot(x - center[0], y - center[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
                    // Example: a distance from 100 to 150 scales by 1.5, and an angle from 30 to
                    // 45 rotates 15 degrees. The check keeps a down event exactly on the centre
                    // from dividing by zero.
                    if (lastDistance > 0) matrix.postScale(distance / lastDistance, distance / lastDistance, center[0], center[1]);
                    // When atan2 wraps from 179 to -179 degrees, the -358-degree turn equals +2,
                    // so nothing jumps.
                    matrix.postRotate(angle - lastAngle, center[0], center[1]);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the mode stops later moves from changing the matrix until the next
                // ACTION_DOWN.
                mode = NONE;
                return true;
        }
        return true;
    }
}
