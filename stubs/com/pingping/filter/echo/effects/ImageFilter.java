// Stand-in for the GPU filter library's filter type (com.pingping.filter.echo), which is not
// served and has no GL here: a colour matrix applied to the pixels on the CPU.
package com.pingping.filter.echo.effects;

import android.graphics.Bitmap;

public class ImageFilter {
    /** Row-major 4x5 matrix over R, G, B, A and a constant, as in android.graphics.ColorMatrix. */
    private final float[] matrix;

    public ImageFilter(float[] matrix) {
        this.matrix = matrix;
    }

    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] in = new float[4];
        int[] out = new int[4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            in[0] = (p >> 16) & 0xff;
            in[1] = (p >> 8) & 0xff;
            in[2] = p & 0xff;
            in[3] = p >>> 24;
            for (int row = 0; row < 4; row++) {
                float v = matrix[row * 5 + 4];
                for (int col = 0; col < 4; col++) v += matrix[row * 5 + col] * in[col];
                out[row] = Math.max(0, Math.min(255, Math.round(v)));
            }
            pixels[i] = (out[3] << 24) | (out[0] << 16) | (out[1] << 8) | out[2];
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
