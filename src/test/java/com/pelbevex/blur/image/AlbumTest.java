/*
 * Robolectric tests of the album screen against real files in the album folder. Two PNGs with
 * different times are written, and the album is built and polled until its loader reports. The
 * tests then check the grid, the share screen, the overflow menu's share and delete entries, and
 * the hidden ad area. Shared helpers pick an overflow entry and check that a chooser wraps a send
 * intent carrying the file, the subject and the store text.
 */
package com.pelbevex.blur.image;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dynamicindia.blurphotoeditor.R;
import com.pelbevex.blur.image.util.AppPaths;
import com.pelbevex.blur.image.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlbumTest {
    /**
     * Two instants in epoch milliseconds, NEWER later than OLDER, so the album must list new.png
     * before old.png.
     */
    private static final long OLDER = 1_700_000_000_000L, NEWER = 1_750_000_000_000L;
    /**
     * The real album folder path, so files written here are the ones the album screen is expected
     * to list.
     */
    private final File folder = new File(FileUtils.getAlbumPath());
    private MyAlbumActivity album;
    private RecyclerView grid;

    /** Opens the album and waits for its loader to report. */
    private void openAlbum() throws Exception {
        album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        grid = album.findViewById(R.id.recycler_view);
        // Polls for up to 100 rounds of 20 ms, stopping early once an adapter is set or once the
        // grid has been hidden for an empty album. The final idle runs whatever work the last
        // report posted.
        for (int i = 0; i < 100 && grid.getAdapter() == null && grid.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            Views.idle();
        }
        Views.idle();
    }

    private File[] writeTwoPhotos() throws Exception {
        // Each photo gets its own colour, so later pixel checks can tell which file a screen
        // shows.
        return new File[]{Images.writePng(new File(folder, "old.png"), 0xFF00AA00, OLDER),
                Images.writePng(new File(folder, "new.png"), 0xFFAA0000, NEWER)};
    }

    private Intent sentIntent(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT extra.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void assertShares(Intent chooser, File file) {
        Intent send = sentIntent(chooser);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI must be built from this exact file, which ties the share to one album
        // item.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Blur Photo Editor", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("market://details?id=com.dynamicindia.blurphotoeditor", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void albumListsThePhotosNewestFirstWithNameDateAndThumbnail() throws Exception {
        writeTwoPhotos();
        openAlbum();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View first = grid.getChildAt(0);
        assertEquals("new", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The date line is the file's time written as year-month-day, a bar, then hours and
        // minutes, in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd | HH:mm").format(new Date(NEWER)),
                ((TextView) first.findViewById(R.id.count)).getText().toString());
        assertEquals("old", ((TextView) grid.getChildAt(1).findViewById(R.id.title)).getText().toString());
        ImageView thumbnail = first.findViewById(R.id.thumbnail);
        // The thumbnail can arrive after the item shows, so its image view is polled for up to two
        // seconds.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(20);
            Views.idle();
        }
        assertTrue(thumbnail.getDrawable() != null);
    }

    @Test
    public void anEmptyOrMissingAlbumHidesTheGrid() throws Exception {
        // The first open has no folder at all; the second opens an empty folder. Both must leave
        // the grid gone.
        openAlbum();
        assertEquals(View.GONE, grid.getVisibility());
        folder.mkdirs();
        openAlbum();
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void tappingAnItemOpensTheShareScreenWhichShowsAndSharesTheImage() throws Exception {
        File newest = writeTwoPhotos()[1];
        openAlbum();
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), open.getStringExtra(AppPaths.EXTRA_IMAGE_PATH));

        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, open).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.imgShare)).getDrawable()).getBitmap();
        // Pixel (200, 120) must carry new.png's colour, which proves the share screen loaded the
        // tapped, newest file.
        assertEquals(0xFFAA0000, shown.getPixel(200, 120));
        share.findViewById(R.id.btnShare).performClick();
        assertShares(shadowOf(share).getNextStartedActivity(), newest);
    }

    private void pickFromOverflow(int item) {
        grid.getChildAt(0).findViewById(R.id.overflow).performClick();
        // Robolectric records the latest popup window the application showed, which here is the
        // overflow menu just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(android.R.id.list);
        // The menu list may sit under android.R.id.list or be the content view itself, so both
        // layouts are tried.
        if (list == null) list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == item) {
                // Clicks by position and id as a user's choice would; the first entry with a
                // matching id wins.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no such menu item");
    }

    @Test
    public void overflowShareSendsThatItem() throws Exception {
        File newest = writeTwoPhotos()[1];
        openAlbum();
        pickFromOverflow(R.id.share_menu);
        assertShares(shadowOf(album).getNextStartedActivity(), newest);
    }

    @Test
    public void overflowDeleteAsksAndOkDeletesTheFileAndTheItemWhileCancelKeepsThem() throws Exception {
        File newest = writeTwoPhotos()[1];
        openAlbum();
        pickFromOverflow(R.id.delete_menu);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete", dialog.getTitleView().getText().toString());
        assertEquals("Delete this photo from the album?", dialog.getContentView().getText().toString());
        assertEquals("Cancel", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        // Cancel must close the dialog and leave the file in place.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(newest.exists());

        pickFromOverflow(R.id.delete_menu);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("OK", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Idle lets the adapter update after the delete before the count is read.
        Views.idle();
        assertFalse(newest.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        // The remaining item moves up to the first child.
        assertEquals("old", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void noAdComesSoTheBannerAreaHidesAndNoInterstitialShows() throws Exception {
        openAlbum();
        // With no ad delivered, the banner container is gone, no dialog has shown and no activity
        // has started.
        assertEquals(View.GONE, album.findViewById(R.id.bottom_ads).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(album).getNextStartedActivity());
    }
}
