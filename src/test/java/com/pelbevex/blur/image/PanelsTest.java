/*
 * Robolectric tests of the editor's pattern, colour, sticker and text panels, on top of
 * EditorScreen's openEditor and input helpers. Before each test the app's data folder is created
 * and the editor opened, and the sticker container is kept. The tests switch panels through the
 * tool tabs, then tap, drag or slide as a user would. They judge the result by pixels drawn from
 * views, by child order in the sticker container and by the text field's properties. Views.idle is
 * called after steps that need posted work to run before the next check.
 */
package com.pelbevex.blur.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dynamicindia.blurphotoeditor.R;
import com.pelbevex.blur.image.sticker.StickerViewEdit;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PanelsTest extends EditorScreen {
    /**
     * Stickers are children of this layout; the newest one, and the one brought to the top, is the
     * last child.
     */
    ViewGroup stickers;

    @Before
    public void open() throws Exception {
        // The app's data folder, where the editor copies a picked pattern or sticker, as on a device.
        new File("/data/data/com.dynamicindia.blurphotoeditor").mkdirs();
        openEditor();
        stickers = editor.findViewById(R.id.rlMainSticker);
    }

    int background() {
        // Reads the top left corner of the blur view as drawn, which shows the colour or pattern
        // behind the photo.
        return Images.draw(blur).getPixel(0, 0);
    }

    void tapPattern(int position) {
        RecyclerView row = editor.findViewById(R.id.recycler_pattern);
        // getChildAt counts laid-out rows, so it matches the adapter position only while the row
        // is not scrolled.
        row.getChildAt(position).performClick();
    }

    @Test
    public void patternTabsShowTheirPatternsAndATapTilesItBehindThePhotoClearingTheTint() {
        selectTab(R.id.tabsToolsMenu, 3);
        // A tint is set first, so the check after the pattern tap shows that the tap replaced it.
        tap(editor.findViewById(R.id.lineColorPick), 200, 5);
        assertEquals(0xFFF44336, background());
        selectTab(R.id.tabsToolsMenu, 2);
        TabLayout categories = editor.findViewById(R.id.tabsPattern);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.appBarPatternItem).getVisibility());
        assertEquals(2, categories.getTabCount());
        // Tab 1's custom view must hold an ImageView with an icon as its first child.
        assertNotNull(((ImageView) ((ViewGroup) categories.getTabAt(1).getCustomView()).getChildAt(0)).getDrawable());
        tapPattern(1);
        Bitmap tiled = Images.shown(blur);
        // The tiled bitmap is 720 pixels wide; the two sample points must give different colours
        // of the pattern.
        assertEquals(720, tiled.getWidth());
        assertNear(0xFF90CAF9, tiled.getPixel(41, 1));
        assertNear(0xFF37474F, tiled.getPixel(60, 20));
        assertNear(0xFF90CAF9, background());

        selectTab(R.id.tabsPattern, 1);
        // The second category holds three patterns; the third one is tapped next.
        assertEquals(3, ((RecyclerView) editor.findViewById(R.id.recycler_pattern)).getAdapter().getItemCount());
        tapPattern(2);
        assertNear(0xFF80CBC4, background());
    }

    @Test
    public void colourLineTintsTheBackground() {
        selectTab(R.id.tabsToolsMenu, 3);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.viewColorPick).getVisibility());
        // The colour depends on where the line is tapped: x = 200 gives 0xFFF44336, and x = 660
        // gives the colour checked below.
        tap(editor.findViewById(R.id.lineColorPick), 660, 5);
        assertEquals(0xFF9C27B0, background());
    }

    StickerViewEdit pickSticker(int category, int position) {
        selectTab(R.id.tabsToolsMenu, 4);
        selectTab(R.id.tabsSticker, category);
        GridView grid = editor.findViewById(R.id.gridSticker);
        // The id passed is the position itself. The grid's child at that index must be laid out,
        // which holds only for items on screen.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Lets the editor's posted work finish adding the sticker before the container is read.
        Views.idle();
        return (StickerViewEdit) stickers.getChildAt(stickers.getChildCount() - 1);
    }

    @Test
    public void stickerTabsShowTheirGridAndATapPutsThatStickerInEditAndClosesThePanel() {
        selectTab(R.id.tabsToolsMenu, 4);
        GridView grid = editor.findViewById(R.id.gridSticker);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(6, grid.getNumColumns());
        assertEquals(R.drawable.smile1, grid.getAdapter().getItem(0));
        StickerViewEdit first = pickSticker(1, 2);
        // The grid's first item changes with the category tab, from smile1 to star1.
        assertEquals(R.drawable.star1, grid.getAdapter().getItem(0));
        // Picking a sticker hides the sticker panel; the next pickSticker opens it again through
        // the tool tab.
        assertEquals(View.GONE, editor.findViewById(R.id.viewSticker).getVisibility());
        assertNear(0xFF00BCD4, Images.draw(first).getPixel(360, 360));
        assertTrue(inEdit(first));

        StickerViewEdit second = pickSticker(0, 0);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertNear(0xFFFFEB3B, Images.draw(second).getPixel(360, 360));
        assertTrue(inEdit(second));
        // Only the newest sticker is in edit; adding one takes edit off the previous one.
        assertFalse(inEdit(first));
    }

    @Test
    public void stickerMovesScalesAndTurnsComesToTheTopAndIsDeletedByItsHandles() {
        StickerViewEdit below = pickSticker(0, 0);
        StickerViewEdit above = pickSticker(0, 1);
        // A drag of (+100, +100) starting inside the top sticker moves it; its colour must then be
        // found at (600, 460).
        touch(stickers, MotionEvent.ACTION_DOWN, 360, 360);
        touch(stickers, MotionEvent.ACTION_MOVE, 460, 460);
        touch(stickers, MotionEvent.ACTION_UP, 460, 460);
        assertNear(0xFFFF9800, Images.draw(above).getPixel(600, 460));

        // This drag starts at (640, 640) and ends at (370, 550). Afterwards the sticker shows red
        // at (550, 370) and nothing at (600, 460), so the drag turned and scaled it rather than
        // moving it.
        touch(stickers, MotionEvent.ACTION_DOWN, 640, 640);
        touch(stickers, MotionEvent.ACTION_MOVE, 370, 550);
        touch(stickers, MotionEvent.ACTION_UP, 370, 550);
        Bitmap turned = Images.draw(above);
        assertEquals(Color.RED, turned.getPixel(550, 370));
        assertEquals(0, Color.alpha(turned.getPixel(600, 460)));

        // A tap on the lower sticker puts it in edit and takes edit off the upper one.
        tap(stickers, 250, 360);
        assertTrue(inEdit(below));
        assertFalse(inEdit(above));
        // This tap makes the sticker in edit the last child, so it is drawn on top, and keeps it
        // in edit.
        tap(stickers, 540, 180);
        assertSame(below, stickers.getChildAt(1));
        assertTrue(inEdit(below));
        // This tap removes the sticker in edit, leaving only the other one.
        tap(stickers, 180, 180);
        assertEquals(1, stickers.getChildCount());
        assertSame(above, stickers.getChildAt(0));
    }

    @Test
    public void textPanelSetsTextFontColourAndSizeAndFinishAddsItAsASticker() {
        selectTab(R.id.tabsToolsMenu, 5);
        View panel = editor.findViewById(R.id.viewText);
        EditText field = editor.findViewById(R.id.edtMain);
        // Finish with an empty field adds no sticker and leaves the panel open.
        editor.findViewById(R.id.imgSetFinish).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(0, stickers.getChildCount());

        // The time is read before and after the tap, so the test also passes when the minute
        // changes between the two.
        String before = DateFormat.format("HH:mm", new Date()).toString();
        ((LinearLayout) editor.findViewById(R.id.llListText)).getChildAt(4).performClick();
        String text = field.getText().toString();
        assertTrue(text.equals(before) || text.equals(DateFormat.format("HH:mm", new Date()).toString()));
        editor.findViewById(R.id.imgSetFont).performClick();
        TextView font = ((LinearLayout) editor.findViewById(R.id.llListFont)).getChildAt(1).findViewById(R.id.txt_name);
        font.performClick();
        // The field must use the very Typeface object of the tapped font entry.
        assertSame(font.getTypeface(), field.getTypeface());
        editor.findViewById(R.id.imgSetColor).performClick();
        // Lets the colour panel lay out before the tap on its colour line.
        Views.idle();
        tap(editor.findViewById(R.id.lineColorPickText), 200, 5);
        assertEquals(0xFFF44336, field.getCurrentTextColor());
        SeekBar size = editor.findViewById(R.id.sliderAlphaText);
        slide(size, 190);
        // The slider value becomes the text size in pixels, within 1 pixel: 190 gives 190 and 60
        // gives 60.
        assertEquals(190f, field.getTextSize(), 1f);
        slide(size, 60);
        assertEquals(60f, field.getTextSize(), 1f);

        // Cancel only hides the panel; the tool tab opens it again, and Finish then adds the text
        // as a sticker.
        editor.findViewById(R.id.imgSetCancel).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        selectTab(R.id.tabsToolsMenu, 5);
        assertEquals(View.VISIBLE, panel.getVisibility());
        editor.findViewById(R.id.imgSetFinish).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        Views.idle();
        Bitmap sticker = Images.draw(stickers.getChildAt(0));
        int red = 0;
        // Counts pixels of the chosen text colour across row 360 of the drawn sticker, so the
        // colour set before Cancel is still in use.
        for (int x = 0; x < 720; x++) if (sticker.getPixel(x, 360) == 0xFFF44336) red++;
        assertTrue(red > 0);
    }
}
