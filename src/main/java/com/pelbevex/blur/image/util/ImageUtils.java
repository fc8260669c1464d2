/*
 * Makes new bitmaps from existing ones: turns and mirrors through one shared matrix transform,
 * scaling by a divisor or to a longest side, tiling a pattern over a screen-wide square, and
 * writing a bitmap to a file as PNG. Every operation except saveBitmap passes a null input
 * straight through as null, so calls can be chained without checks.
 */
package com.pelbevex.blur.image.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import com.pelbevex.mylibs.AppConfig;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap operations of the editor. Each returns a new bitmap, or null for a null input.
 */
public class ImageUtils {
    /** The longer side of a thumbnail, in pixels. */
    private static final int THUMBNAIL_SIZE = 400;

    private static Bitmap transform(Bitmap bitmap, Matrix matrix) {
        if (bitmap == null) return null;
        // The filter flag smooths any matrix beyond a plain translation. The whole bitmap is the
        // source, so the output size follows the transformed bounds, e.g. a 240x160 bitmap turned
        // 90 degrees comes back 160x240.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return transform(bitmap, matrix);
    }

    public static Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        return transform(bitmap, matrix);
    }

    public static Bitmap flipVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        return transform(bitmap, matrix);
    }

    /** Divides both sides by factor, e.g. 2 halves the bitmap. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int factor) {
        if (bitmap == null) return null;
        // Integer division with a floor of 1, e.g. factor 3 on a 100x2 bitmap gives 33x1 rather
        // than a zero-height bitmap.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor),
                Math.max(1, bitmap.getHeight() / factor), true);
    }

    public static Bitmap createThumbnail(Bitmap bitmap) {
        return resizeToMax(bitmap, THUMBNAIL_SIZE);
    }

    /** Scales the bitmap down, aspect kept, so that its longer side is at most max. */
    public static Bitmap resizeToMax(Bitmap bitmap, int max) {
        if (bitmap == null) return null;
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Already small enough: a mutable ARGB_8888 copy comes back instead, so the result is
        // always a separate bitmap.
        if (longer <= max) return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Both sides scale by max/longer in integer arithmetic, e.g. 1600x1200 with max 400 gives
        // 1600*400/1600 = 400 by 1200*400/1600 = 300.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * max / longer),
                Math.max(1, bitmap.getHeight() * max / longer), true);
    }

    /** Tiles the pattern over a square as wide as the screen. */
    public static Bitmap createPatternBitmap(Bitmap pattern) {
        if (pattern == null) return null;
        int size = AppConfig.screenWidth;
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Tiles step by the pattern's own size from the top left; the last row and column are
        // clipped at the canvas edge.
        for (int y = 0; y < size; y += pattern.getHeight()) {
            for (int x = 0; x < size; x += pattern.getWidth()) {
                canvas.drawBitmap(pattern, x, y, null);
            }
        }
        return result;
    }

    public static boolean saveBitmap(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The quality argument has no effect on lossless PNG; try-with-resources closes the
            // stream whether or not compress succeeds.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("ImageUtils", "cannot save " + path + ": " + e);
            return false;
        }
    }
}
