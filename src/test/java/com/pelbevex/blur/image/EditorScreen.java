/*
 * Base for the editor tests. It writes a red test photo into the album, opens the editor on it and
 * polls until the crop view shows a bitmap. Touches go through the window's decor view at window
 * coordinates, so they reach whatever view is on top at that point; the tab, slider and sticker
 * helpers build on this. Static helpers read image matrices, compare colours and tell a sticker's
 * edit state from its drawing.
 */
package com.pelbevex.blur.image;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dynamicindia.blurphotoeditor.R;
import com.pelbevex.blur.image.cropper.CropperView;
import com.pelbevex.blur.image.sticker.StickerViewEdit;
import com.pelbevex.blur.image.util.AppPaths;
import com.pelbevex.blur.image.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor opened on a test photo, and the ways a user works it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class EditorScreen {
    static final int RED = 0xFFCC2020;
    EditPhotoActivity editor;
    CropperView crop;
    ImageView blur;

    /** Opens the editor on a 240x160 red PNG with white over its top left quarter, and waits for the load. */
    void openEditor() throws Exception {
        File photo = Images.writePng(new File(FileUtils.getAlbumPath(), "photo.png"), RED, 0);
        Intent intent = new Intent().putExtra(AppPaths.EXTRA_IMAGE_PATH, photo.getAbsolutePath());
        editor = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        crop = editor.findViewById(R.id.image_crop);
        blur = editor.findViewById(R.id.image_blur);
        // Up to 250 rounds of 20 ms, five seconds in all, for the image to load; the last idle
        // settles whatever the load posted.
        for (int i = 0; i < 250 && Images.shown(crop.getmImageView()) == null; i++) {
            Thread.sleep(20);
            Views.idle();
        }
        Views.idle();
    }

    /** Taps the tab where it shows. */
    void selectTab(int tabs, int position) {
        // A TabLayout's first child is its strip of tab views, so position indexes into that
        // strip.
        View tab = ((ViewGroup) ((TabLayout) editor.findViewById(tabs)).getChildAt(0)).getChildAt(position);
        tap(tab, tab.getWidth() / 2f, tab.getHeight() / 2f);
    }

    /** A touch sent through the window at the point (x, y) of the view, to whatever shows there. */
    void touchWindow(View view, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow turns view-local (x, y) into window coordinates, so the decor view
        // routes the event by hit testing.
        touch(editor.getWindow().getDecorView(), action, at[0] + x, at[1] + y);
    }

    void tap(View view, float x, float y) {
        touchWindow(view, MotionEvent.ACTION_DOWN, x, y);
        touchWindow(view, MotionEvent.ACTION_UP, x, y);
        Views.idle();
    }

    /** Drags the slider's thumb through the window to the value. */
    void slide(SeekBar slider, int value) {
        float y = slider.getHeight() / 2f;
        // Maps the value onto the track between the paddings, e.g. a 300-wide slider with 20
        // padding on each side and max 100 puts value 30 at 20 + 260 * 30 / 100 = 98.
        float x = slider.getPaddingLeft() + (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()) * value / (float) slider.getMax();
        // Down at the middle, then a move to the target, so the slider sees a drag and a release
        // at that value.
        touchWindow(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, y);
        touchWindow(slider, MotionEvent.ACTION_MOVE, x, y);
        touchWindow(slider, MotionEvent.ACTION_UP, x, y);
        Views.idle();
    }

    Bitmap image() {
        return Images.shown(crop.getmImageView());
    }

    static void touch(View view, int action, float... xy) {
        // xy holds x, y pairs, one per pointer; an odd trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, which the pointer-down and pointer-up events at index
            // 1 in the tests rely on.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant. Precision is 1 on both axes, and meta
        // state, buttons, device, edge flags, source and flags are all zero.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static float[] values(ImageView view) {
        float[] values = new float[9];
        // The nine values in Matrix order, read through the MSCALE_X and MTRANS_* indices.
        view.getImageMatrix().getValues(values);
        return values;
    }

    /** Art files keep their colours within PNG rounding. */
    static void assertNear(int expected, int actual) {
        // Passes when the distance is under 8; the actual colour in hex is the failure message.
        assertTrue(Integer.toHexString(actual), Images.distance(expected, actual) < 8);
    }

    /** A sticker in edit shows its red delete handle. */
    static boolean inEdit(StickerViewEdit sticker) {
        Bitmap picture = Images.draw(sticker);
        // Sampling every second pixel both ways is enough to find the handle and quarters the
        // work.
        for (int y = 0; y < picture.getHeight(); y += 2)
            for (int x = 0; x < picture.getWidth(); x += 2)
                if (picture.getPixel(x, y) == Color.RED) return true;
        return false;
    }

    StickerViewEdit addTextSticker(String text) {
        selectTab(R.id.tabsToolsMenu, 5);
        ((EditText) editor.findViewById(R.id.edtMain)).setText(text);
        editor.findViewById(R.id.imgSetFinish).performClick();
        Views.idle();
        android.view.ViewGroup stickers = editor.findViewById(R.id.rlMainSticker);
        // The new sticker is taken as the last child of the sticker container.
        return (StickerViewEdit) stickers.getChildAt(stickers.getChildCount() - 1);
    }

}
