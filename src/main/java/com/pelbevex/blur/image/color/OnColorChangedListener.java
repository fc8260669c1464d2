/*
 * Callback through which LineColorPicker reports the color picked when a touch lifts.
 */
package com.pelbevex.blur.image.color;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
