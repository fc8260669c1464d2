// Stand-in for the GPU filter library's factory (com.pingping.filter.echo), which is not served
// and has no GL here: filter 0 leaves the image as it is, 1 to 17 are each a colour effect.
package com.pingping.filter.echo;

import android.content.Context;

import com.pingping.filter.echo.effects.ImageFilter;

public class FilterFactory {

    private static float[] scale(float r, float g, float b, float offset) {
        return new float[]{r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0};
    }

    private static float[] saturation(float s) {
        float r = 0.213f * (1 - s), g = 0.715f * (1 - s), b = 0.072f * (1 - s);
        return new float[]{r + s, g, b, 0, 0, r, g + s, b, 0, 0, r, g, b + s, 0, 0, 0, 0, 0, 1, 0};
    }

    private static float[] contrast(float c) {
        float offset = 128 * (1 - c);
        return scale(c, c, c, offset);
    }

    private static final float[][] MATRICES = {
            scale(1, 1, 1, 0),
            saturation(0),
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
            saturation(1.8f),
            saturation(0.4f),
            scale(1, 1, 1, 40),
            scale(1, 1, 1, -40),
            contrast(1.5f),
            contrast(0.6f),
            scale(1.15f, 1.0f, 0.85f, 0),
            scale(0.85f, 1.0f, 1.15f, 0),
            scale(1.3f, 0.9f, 0.9f, 0),
            scale(0.9f, 1.3f, 0.9f, 0),
            scale(0.9f, 0.9f, 1.3f, 0),
            {0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0},
            {0.6f, 0.3f, 0.1f, 0, 30, 0.2f, 0.6f, 0.2f, 0, 20, 0.2f, 0.3f, 0.5f, 0, 10, 0, 0, 0, 1, 0},
            {1.438f, -0.062f, -0.062f, 0, -30, -0.122f, 1.378f, -0.122f, 0, -30, -0.016f, -0.016f, 1.483f, 0, -30, 0, 0, 0, 1, 0},
    };

    public static ImageFilter createFilter(Context context, int index) {
        return new ImageFilter(MATRICES[index]);
    }
}
