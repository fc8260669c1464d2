/*
 * Editor tests built on EditorScreen. They cover loading with and without a path, the blur slider
 * and the tint, the fill, fit, turn and mirror tools, dragging and pinching the image, saving the
 * edit area to the album, and the exit dialog from back and home. The screen is 360dp at xhdpi,
 * 720 pixels wide, which fixes the expected scales and sizes.
 */
package com.pelbevex.blur.image;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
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

public class EditorTest extends EditorScreen {

    @Test
    public void loadShowsTheImageInTheCropViewOverABlurredCopy() throws Exception {
        openEditor();
        // The test photo is 240x160 and red, with a white top left quarter; the sample points sit
        // inside each area.
        assertEquals(240, image().getWidth());
        assertEquals(RED, image().getPixel(200, 120));
        assertEquals(Color.WHITE, image().getPixel(10, 10));
        Bitmap blurred = Images.shown(blur);
        // The blurred copy is half size, 120 wide.
        assertEquals(120, blurred.getWidth());
        // At half scale, (60, 40) is the inner corner of the white quarter, so blurring must leave
        // it far from both white and red.
        int middle = blurred.getPixel(60, 40);
        assertTrue(Images.distance(middle, Color.WHITE) > 60 && Images.distance(middle, RED) > 60);
        assertEquals(editor.getApplication(), editor.getApplicationContext());
    }

    @Test
    public void withoutAnImagePathNothingLoads() throws Exception {
        editor = Robolectric.buildActivity(EditPhotoActivity.class).setup().get();
        // There is nothing to poll for, so a fixed wait gives any background work time before the
        // check.
        Thread.sleep(200);
        Views.idle();
        assertNull(Images.shown(((CropperView) editor.findViewById(R.id.image_crop)).getmImageView()));
        // A missing path leaves the editor open rather than finishing it.
        assertFalse(editor.isFinishing());
    }

    /** Releases the blur slider at the given value and gives the edge contrast of the blurred copy. */
    int releaseBlurAt(int value) {
        slide(editor.findViewById(R.id.seekbarBlur), value);
        assertEquals("Blur: " + value + "%", ((TextView) editor.findViewById(R.id.tvBlur)).getText().toString());
        Bitmap blurred = Images.shown(blur);
        // At half size the white quarter ends at x 60, so (50, 20) and (70, 20) straddle the edge;
        // their distance measures how sharp the edge stays.
        return Images.distance(blurred.getPixel(50, 20), blurred.getPixel(70, 20));
    }

    @Test
    public void blurSliderSetsTheLabelAndBlursOnReleaseClearingTheTint() throws Exception {
        openEditor();
        selectTab(R.id.tabsToolsMenu, 0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llBlur).getVisibility());
        selectTab(R.id.tabsToolsMenu, 3);
        // Tab 3 holds the colour picker; tapping it makes the drawn blur view come out white at
        // its centre.
        tap(editor.findViewById(R.id.lineColorPick), 5, 5);
        assertEquals(Color.WHITE, Images.draw(blur).getPixel(360, 360));
        selectTab(R.id.tabsToolsMenu, 0);
        int light = releaseBlurAt(5);
        int strong = releaseBlurAt(30);
        assertTrue(light > strong);
        // Releasing the slider clears that tint, so the centre no longer draws white.
        assertTrue(Images.distance(Images.draw(blur).getPixel(360, 360), Color.WHITE) > 60);
        // Zero leaves the copy unblurred, so the sample points keep their pure colours.
        int sharp = releaseBlurAt(0);
        assertTrue(sharp > light);
        assertEquals(Color.WHITE, Images.shown(blur).getPixel(50, 20));
        assertEquals(RED, Images.shown(blur).getPixel(70, 20));
    }

    @Test
    public void toolsFillFitRotateAndMirrorTheImageAndRepeatOnASecondTap() throws Exception {
        openEditor();
        ImageView view = crop.getmImageView();
        selectTab(R.id.tabsTools, 0);
        // Fill: the 160-high image scales to the 720-pixel area, 720 / 160 = 4.5.
        assertEquals(4.5f, values(view)[Matrix.MSCALE_X], 0.01f);
        selectTab(R.id.tabsTools, 1);
        // Fit: the 240 width scales to 720, a factor of 3, and the 480-high result is centred at
        // (720 - 480) / 2 = 120 from the top.
        assertEquals(3f, values(view)[Matrix.MSCALE_X], 0.01f);
        assertEquals(120f, values(view)[Matrix.MTRANS_Y], 0.5f);

        selectTab(R.id.tabsTools, 2);
        // A turn swaps the sides from 240x160 to 160x240 and moves the white quarter to the bottom
        // left.
        assertEquals(160, image().getWidth());
        assertEquals(Color.WHITE, image().getPixel(10, 230));
        selectTab(R.id.tabsTools, 2);
        // The second tap turns it again, 180 degrees from the start, so white sits at the bottom
        // right.
        assertEquals(Color.WHITE, image().getPixel(230, 150));
        selectTab(R.id.tabsTools, 3);
        // Tab 3 turns the other way, back to white at the bottom left.
        assertEquals(Color.WHITE, image().getPixel(10, 230));
        selectTab(R.id.tabsTools, 4);
        // Tab 4 mirrors left to right, moving white to the bottom right.
        assertEquals(Color.WHITE, image().getPixel(150, 230));
        selectTab(R.id.tabsTools, 5);
        // Tab 5 mirrors top to bottom, moving white to the top right and leaving red at the bottom
        // left.
        assertEquals(Color.WHITE, image().getPixel(150, 10));
        assertEquals(RED, image().getPixel(10, 230));
    }

    @Test
    public void dragMovesAndPinchZoomsTheImageShowingTheGridOnlyDuringTheGesture() throws Exception {
        openEditor();
        StickerViewEdit sticker = addTextSticker("Hi");
        assertTrue(inEdit(sticker));
        ImageView view = crop.getmImageView();
        float[] before = values(view);
        // These touches go straight to the image view rather than through the window, so no
        // overlay can take them.
        touch(view, MotionEvent.ACTION_DOWN, 300, 300);
        assertEquals(View.VISIBLE, crop.getmGridView().getVisibility());
        // Touching the image takes the sticker out of edit.
        assertFalse(inEdit(sticker));
        touch(view, MotionEvent.ACTION_MOVE, 350, 330);
        touch(view, MotionEvent.ACTION_UP, 350, 330);
        assertEquals(View.INVISIBLE, crop.getmGridView().getVisibility());
        assertEquals(before[Matrix.MTRANS_X] + 50, values(view)[Matrix.MTRANS_X], 0.5f);
        assertEquals(before[Matrix.MTRANS_Y] + 30, values(view)[Matrix.MTRANS_Y], 0.5f);

        touch(view, MotionEvent.ACTION_DOWN, 160, 360);
        // A second finger goes down at index 1, 400 pixels from the first.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 360, 560, 360);
        touch(view, MotionEvent.ACTION_MOVE, 120, 360, 600, 360);
        touch(view, MotionEvent.ACTION_MOVE, 60, 360, 660, 360);
        assertEquals(View.VISIBLE, crop.getmGridView().getVisibility());
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 360, 660, 360);
        touch(view, MotionEvent.ACTION_UP, 60, 360);
        // The finger spans are 400 at pointer down, 480 at the first move and 600 at the second.
        // The expected scale counts from 480 to 600, a factor of 1.25.
        assertEquals(before[Matrix.MSCALE_X] * 600 / 480, values(view)[Matrix.MSCALE_X], 0.05f);
        assertEquals(View.INVISIBLE, crop.getmGridView().getVisibility());
    }

    File save() throws Exception {
        Intent share = null;
        // The save completes later, so the next started activity is polled for up to five seconds.
        for (int i = 0; i < 250 && share == null; i++) {
            Thread.sleep(20);
            Views.idle();
            share = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra(AppPaths.EXTRA_IMAGE_PATH));
        // The file must sit directly in the album folder, be named FILE_PREFIX plus digits and
        // .png, and have been handed to the media scanner.
        assertEquals(new File(FileUtils.getAlbumPath()), saved.getParentFile());
        assertTrue(Pattern.matches(AppPaths.FILE_PREFIX + "\\d+\\.png", saved.getName()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        return saved;
    }

    @Test
    public void saveWritesTheEditAreaToTheAlbumAndOpensTheShareScreen() throws Exception {
        openEditor();
        addTextSticker("Hi");
        boolean[] drawnOffTheMainThread = {false};
        ((android.view.ViewGroup) editor.findViewById(R.id.rlMainSticker)).addView(new View(editor) {
            @Override
            public void draw(Canvas canvas) {
                drawnOffTheMainThread[0] |= Looper.myLooper() != Looper.getMainLooper();
                super.draw(canvas);
            }
        }, 0, new android.view.ViewGroup.LayoutParams(-1, -1));
        Views.idle();
        editor.findViewById(R.id.btnSave).performClick();
        File saved = save();
        assertFalse("the edit area is drawn on the main thread", drawnOffTheMainThread[0]);
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(720, picture.getWidth());
        assertEquals(720, picture.getHeight());
        // Sample points in the white and red areas of the placed photo, plus a top corner that
        // must not be plain image red.
        assertEquals(Color.WHITE, picture.getPixel(10, 130));
        assertEquals(RED, picture.getPixel(700, 590));
        assertTrue(Images.distance(picture.getPixel(10, 10), RED) > 30);
        int white = 0;
        // Counts pure white pixels along the middle row between x 200 and 520, where the Hi
        // sticker is expected.
        for (int x = 200; x < 520; x++) if (picture.getPixel(x, 360) == Color.WHITE) white++;
        assertTrue("the text sticker is drawn", white > 0);

        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        android.support.v7.widget.RecyclerView grid = album.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            Views.idle();
        }
        // The saved picture joins the test photo, so the album now lists two items.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    AlertDialog exitDialog(Runnable open) {
        // Runs the action that should raise the dialog, then takes the latest dialog Robolectric
        // recorded.
        open.run();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Views.idle();
    }

    @Test
    public void backAsksToSaveOrExitAndAfterASaveBothLeave() throws Exception {
        openEditor();
        AlertDialog dialog = exitDialog(() -> editor.onBackPressed());
        // Positive on an unsaved edit saves and keeps the editor open.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        save();
        assertFalse(editor.isFinishing());

        dialog = exitDialog(() -> shadowOf(editor).clickMenuItem(android.R.id.home));
        // After a save, the same dialog's positive button reads OK and leaves the editor.
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());

        // A fresh editor without a save offers Save; the negative button exits without saving, so
        // no share screen starts.
        openEditor();
        dialog = exitDialog(() -> editor.onBackPressed());
        assertEquals("Save", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
