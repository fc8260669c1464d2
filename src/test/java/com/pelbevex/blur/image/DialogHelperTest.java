/*
 * Tests the dialog library's colour and keyboard helpers under Robolectric. The home activity
 * serves as a themed context and as the host of an input dialog.
 */
package com.pelbevex.blur.image;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.a.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void colourCallsScaleAlphaTellDarkFromLightAndBuildTheEnabledList() {
        // 0x4D is 77: 255 times 0.3 is 76.5, which comes out rounded up, while the RGB part stays
        // unchanged.
        assertEquals(0x4D102030, DialogUtils.adjustAlpha(0xFF102030, 0.3f));
        assertTrue(DialogUtils.isColorDark(Color.BLACK));
        assertFalse(DialogUtils.isColorDark(Color.WHITE));
        // Greys 0x7F and 0x80 fall on either side of the dark-or-light boundary, which pins where
        // the boundary lies.
        assertTrue(DialogUtils.isColorDark(0xFF7F7F7F));
        assertFalse(DialogUtils.isColorDark(0xFF808080));

        Context context = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For this context the disabled colour is black at alpha 0x4D, the same 0.3 share of 255.
        assertEquals(0x4D000000, DialogUtils.getDisabledColor(context));
        ColorStateList list = DialogUtils.getActionTextStateList(context, 0xFF3366CC);
        assertEquals(0xFF3366CC, list.getColorForState(new int[]{android.R.attr.state_enabled}, 0));
        // A state set without state_enabled falls to the default entry: the colour at alpha 0x66,
        // which is 102, or 40 percent of 255.
        assertEquals(0x663366CC, list.getColorForState(new int[0], 0));
    }

    @Test
    public void keyboardCallsShowAndHideTheKeyboardForTheDialogsInputField() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .input("name", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    }
                });
        MaterialDialog dialog = builder.show();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Idle runs any work queued by showKeyboard before focus and keyboard state are read.
        DialogUtils.showKeyboard(dialog, builder);
        Views.idle();
        assertTrue(dialog.getInputEditText().hasFocus());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        DialogUtils.hideKeyboard(dialog, builder);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
