/*
 * Robolectric tests of the home screen's camera, gallery and album buttons. MediaProvider is a
 * fake content provider registered under the "media" authority, so the content Uris the activity
 * resolves land in it. It hands out numbered Uris for file paths and answers each query with the
 * stored path in the DATA column. Each test clicks a button, reads the intent the activity started
 * and feeds a result back through the shadow. It then checks that EditPhotoActivity is started
 * with the expected path extra.
 */
package com.pelbevex.blur.image;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dynamicindia.blurphotoeditor.R;
import com.pelbevex.blur.image.util.AppPaths;
import com.pelbevex.blur.image.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {

    /**
     * Android's media provider, the host's part: it gives each file it scans (Android asks it to
     * when a camera intent carries a file) a content Uri, whose DATA column holds the file.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Index i holds the path for the Uri numbered i + 1; paths are never removed, so numbers
         * stay stable within a test.
         */
        final List<String> files = new ArrayList<>();

        Uri add(String path) {
            files.add(path);
            return Uri.parse("content://media/external/images/media/" + files.size());
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(arg));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{files.get(Integer.parseInt(uri.getLastPathSegment()) - 1)});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are no-ops: insert gives null and delete or update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Field initialisers run in order, so the provider is registered before the activity at the
     * next line is built. JUnit makes a new instance per test, so each test starts with an empty
     * file list.
     */
    private final MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
    private final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ShadowActivity shadow = shadowOf(home);

    /**
     * Reads the plain started-activity queue, not the for-result one, and checks both the target
     * class and the path extra.
     */
    private void assertEditorOpenedWith(String path) {
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getStringExtra(AppPaths.EXTRA_IMAGE_PATH));
    }

    @Test
    public void cameraWritesANewPngInTheAlbumAndOpensTheEditorWithIt() throws Exception {
        home.findViewById(R.id.btnCamera).performClick();
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The path comes from the activity's own Uri resolution; it must point inside the album
        // folder and end in .png.
        File photo = new File(home.getRealPathFromUri(output));
        assertEquals(new File(FileUtils.getAlbumPath()), photo.getParentFile());
        assertTrue(photo.getName().endsWith(".png"));

        // Writes the file the camera app would have saved; lastModified 0 leaves the file's time
        // as written.
        Images.writePng(photo, 0xFF3366CC, 0);
        // The result carries no data, so the activity has to open the editor with the path it
        // chose before the capture.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo, new File(editor.getStringExtra(AppPaths.EXTRA_IMAGE_PATH)));
    }

    @Test
    public void aCancelledCaptureOpensNothing() {
        home.findViewById(R.id.btnCamera).performClick();
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        // A started-for-result intent also appears in the plain queue; taking it here empties that
        // queue, so the null below shows nothing new was started after the cancel.
        assertEquals(capture, shadow.getNextStartedActivity());
        shadow.receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void galleryPicksAnImageAndOpensTheEditorWithItsFilePath() {
        home.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The picked image is given as a content Uri, and the activity must turn it back into the
        // file path through the provider's query.
        Uri picked = media.add("/sdcard/DCIM/picked.png");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEditorOpenedWith("/sdcard/DCIM/picked.png");
    }

    @Test
    public void albumButtonOpensTheAlbum() {
        home.findViewById(R.id.btnAlbum).performClick();
        assertEquals(MyAlbumActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
