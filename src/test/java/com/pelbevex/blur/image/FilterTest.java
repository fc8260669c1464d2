/*
 * Robolectric tests of the filter screen as the editor opens it. openFilter drives the editor's
 * tool tabs and takes the intent the editor started for a result. It checks that the manifest
 * declares that screen landscape, then builds FilterActivity from that same intent. It fills
 * filter, view and opened, so every test must call it first. The tests check that the list of
 * previews has a "Normal" entry and 17 effects, that the tapped entry is highlighted, and what
 * Save and Home leave in the editor once its result is delivered back.
 */
package com.pelbevex.blur.image;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dynamicindia.blurphotoeditor.R;
import com.pingping.filter.echo.libs.GPUImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FilterTest extends EditorScreen {
    /**
     * Null until openFilter runs; opened is kept so receiveResult can be matched to the editor's
     * request.
     */
    FilterActivity filter;
    GPUImageView view;
    Intent opened;

    /** Turns the photo left, taps the FILTER tab and opens the filter screen it asks for, in landscape. */
    void openFilter() throws Exception {
        openEditor();
        selectTab(R.id.tabsTools, 2);
        selectTab(R.id.tabsToolsMenu, 1);
        // Taking the intent from the shadow's queue removes it, so a later
        // getNextStartedActivityForResult sees only activities started after this one.
        opened = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(FilterActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, editor.getPackageManager()
                .getActivityInfo(opened.getComponent(), 0).screenOrientation);
        // Robolectric does not rotate for a manifest orientation, so "+land" is added to the
        // current qualifiers before the build to make FilterActivity inflate its landscape
        // resources.
        RuntimeEnvironment.setQualifiers("+land");
        // setup() runs the activity through create, start, resume and makes it visible, so its
        // views are laid out before capture().
        filter = Robolectric.buildActivity(FilterActivity.class, opened).setup().get();
        view = filter.findViewById(R.id.imageFilter);
    }

    View item(int i) {
        return ((LinearLayout) filter.findViewById(R.id.llListFilter)).getChildAt(i);
    }

    /**
     * The cast needs imgBg's background to be a plain colour drawable, or it throws
     * ClassCastException; the tests expect white on the selected entry and colorPrimary on the
     * others.
     */
    int background(int i) {
        return ((ColorDrawable) item(i).findViewById(R.id.imgBg).getBackground()).getColor();
    }

    @Test
    public void filterTabOpensTheScreenWithTheCurrentImageAndItsPreviews() throws Exception {
        openFilter();
        // 18 entries: "Normal" at index 0, then "Effect 1" to "Effect 17".
        assertEquals(18, ((LinearLayout) filter.findViewById(R.id.llListFilter)).getChildCount());
        assertEquals("Normal", ((TextView) item(0).findViewById(R.id.tvStyle)).getText().toString());
        assertEquals("Effect 17", ((TextView) item(17).findViewById(R.id.tvStyle)).getText().toString());
        assertEquals(Color.WHITE, background(0));
        Bitmap shown = view.capture();
        assertEquals(480, shown.getWidth());
        assertEquals(720, shown.getHeight());
        assertEquals(Color.WHITE, shown.getPixel(10, 700));
        // The pixel at (10, 700) lies in a white part of the editor's image and the one at (400,
        // 100) in a red part; both are compared again after each effect.
        assertNear(RED, shown.getPixel(400, 100));
    }

    @Test
    public void eachPreviewAppliesItsOwnEffectAndNormalNone() throws Exception {
        openFilter();
        Bitmap original = view.capture();
        Set<String> effects = new HashSet<>();
        // Tapping in order means that at each step the entry just left is i - 1, so the check on
        // it shows the highlight moved rather than that both entries are lit; for i = 1 the entry
        // left is "Normal".
        for (int i = 1; i < 18; i++) {
            item(i).performClick();
            assertEquals(Color.WHITE, background(i));
            assertEquals(filter.getResources().getColor(R.color.colorPrimary), background(i - 1));
            // Each effect is keyed by its two sample pixels as ints joined with "/" (plain white
            // and red would give "-1/-65536"), so 17 keys survive only if no two effects give the
            // same pair.
            effects.add(view.capture().getPixel(10, 700) + "/" + view.capture().getPixel(400, 100));
        }
        assertEquals(17, effects.size());
        assertTrue(!effects.contains(original.getPixel(10, 700) + "/" + original.getPixel(400, 100)));
        Bitmap last = view.capture();
        // Tapping the entry that is already selected must leave the very same Bitmap object in the
        // view, so no new render happens.
        item(17).performClick();
        assertSame(last, view.capture());
        item(0).performClick();
        assertEquals(original.getPixel(400, 100), view.capture().getPixel(400, 100));
    }

    @Test
    public void saveHandsTheFilteredImageBackAndTheEditorRebuildsFromIt() throws Exception {
        openFilter();
        item(1).performClick();
        filter.findViewById(R.id.btnSave).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // The filtered bitmap travels through MyApplication as the same object, not through the
        // result intent's extras.
        assertSame(view.capture(), ((MyApplication) filter.getApplication()).getFirstBitmap());
        // Delivering the result to the editor by hand, with the original request intent, is what
        // makes the editor rebuild from the stored bitmap.
        shadowOf(editor).receiveResult(opened, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertSame(view.capture(), image());
        // The blurred view is checked after the rebuild: at (60, 40) its red and green are equal
        // and red is not zero.
        int blurred = Images.shown(blur).getPixel(60, 40);
        assertEquals(Color.red(blurred), Color.green(blurred));
        assertNotEquals(Color.red(blurred), 0);
    }

    @Test
    public void homeOrBackLeavesWithoutAResultAndTheEditorKeepsItsImage() throws Exception {
        openFilter();
        Bitmap before = image();
        item(3).performClick();
        // The action bar's up button goes the same way as Back: a cancelled result with no data.
        shadowOf(filter).clickMenuItem(android.R.id.home);
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
        shadowOf(editor).receiveResult(opened, Activity.RESULT_CANCELED, null);
        // The editor must still hold the very same bitmap object after a cancelled result.
        assertSame(before, image());

        // Choosing the filter tool again must start FilterActivity anew, so a cancel does not
        // block the next visit.
        selectTab(R.id.tabsToolsMenu, 1);
        assertEquals(FilterActivity.class.getName(),
                shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
