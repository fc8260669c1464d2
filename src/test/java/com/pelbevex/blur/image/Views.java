/*
 * Screen-reading helpers: text joins the texts of all TextViews under a view depth first, and idle
 * runs the main looper's tasks that fall due within the next 50 ms of Robolectric's clock.
 */
package com.pelbevex.blur.image;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the tests read off a screen. */
final class Views {
    /** The texts of the TextViews in the view, joined. */
    static String text(View view) {
        // Subclasses such as EditText and Button count as TextViews, and a leaf that is not a
        // TextView adds "".
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    static void idle() {
        // Tasks posted with a delay of up to 50 ms run too; longer delays stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
