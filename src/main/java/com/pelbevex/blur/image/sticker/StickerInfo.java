/*
 * Pairs a StickerViewEdit with its Bitmap in public, reassignable fields so both can be kept
 * together.
 */
package com.pelbevex.blur.image.sticker;

import android.graphics.Bitmap;

/**
 * A sticker's view and the bitmap it shows.
 */
public class StickerInfo {
    public StickerViewEdit view;
    public Bitmap bitmap;

    public StickerInfo(StickerViewEdit view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }
}
