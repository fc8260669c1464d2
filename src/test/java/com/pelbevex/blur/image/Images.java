package com.pelbevex.blur.image;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

/** Test images: PNG files and what their pixels hold. */
final class Images {

    /** Writes a 60x40 PNG of one colour, with a white square in its top left quarter. */
    static File writePng(File file, int color, long lastModified) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        for (int y = 0; y < 20; y++) for (int x = 0; x < 30; x++) bitmap.setPixel(x, y, Color.WHITE);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (lastModified > 0) file.setLastModified(lastModified);
        return file;
    }
}
