/*
 * Test helpers for images: one writes a PNG of known colours to disk, one renders a view into a
 * new bitmap, one returns the bitmap an ImageView shows, and one measures how far two colours are
 * apart.
 */
package com.pelbevex.blur.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

/** Test images: PNG files and what their pixels hold. */
final class Images {

    /** Writes a 240x160 PNG of one colour, with white over its top left quarter. */
    static File writePng(File file, int color, long lastModified) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The white block is 120 x 80, x 0 to 119 and y 0 to 79, a quarter of the 240 x 160 area.
        for (int y = 0; y < 80; y++) for (int x = 0; x < 120; x++) bitmap.setPixel(x, y, Color.WHITE);
        // Creates the folders so the stream can open; if they cannot be made, the FileOutputStream
        // throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Zero or a negative value keeps the time the file was written.
        if (lastModified > 0) file.setLastModified(lastModified);
        return file;
    }

    /** A picture of the view as it is drawn now. */
    static Bitmap draw(View view) {
        // The view must already be laid out: a width or height of zero makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static Bitmap shown(ImageView view) {
        // Null when nothing is shown; a drawable that is not a BitmapDrawable throws
        // ClassCastException.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** How far apart two colours are, summed over R, G and B. */
    static int distance(int a, int b) {
        // Alpha is ignored; white against pure red gives 0 + 255 + 255 = 510.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }
}
