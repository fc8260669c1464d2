/*
 * Blurs a bitmap by running a sliding-window box blur over an int array of ARGB pixels: first over
 * rows, then over columns, three times. Each boxBlur call writes its result transposed. So a pair
 * of calls with width and height swapped returns the pixels to their layout, with the two arrays
 * trading roles as source and target in every pass.
 */
package com.pelbevex.libs.blur;

import android.graphics.Bitmap;

/**
 * Box blur, three passes each way, which comes close to a Gaussian blur of the given radius.
 */
public class BlurUtils {

    /**
     * Returns the blurred bitmap, the input itself when reuseInput and the input is mutable, or
     * null when there is nothing to blur (no bitmap, or a radius below 1).
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean reuseInput) {
        if (sentBitmap == null || sentBitmap.isRecycled() || radius < 1) {
            return null;
        }
        Bitmap bitmap = reuseInput && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius);
            boxBlur(buffer, pixels, h, w, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs each row of in (w wide, h high) and writes it as a column of out, so that two calls
     * blur both ways and leave the pixels where they were.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius) {
        // The window is the pixel plus radius on each side, e.g. radius 2 averages 5 pixels.
        // Indices clamp to 0 and w-1, so edge pixels repeat past both ends.
        int window = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            int a = 0, r = 0, g = 0, b = 0;
            int row = y * w;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(w - 1, Math.max(0, i))];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Each channel sum stays within 255 times the window, so it fits an int. After
                // writing, the window slides one step by adding the pixel entering on the right
                // and dropping the one leaving on the left.
                out[x * h + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int add = in[row + Math.min(w - 1, x + radius + 1)];
                int drop = in[row + Math.max(0, x - radius)];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                b += (add & 0xff) - (drop & 0xff);
            }
        }
    }
}
