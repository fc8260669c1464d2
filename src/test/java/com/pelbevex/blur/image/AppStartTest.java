/*
 * Checks that the app's Application class is MyApplication and that the home screen shows its
 * three buttons, each clickable and labelled. It then checks that the album folder exists soon
 * after start.
 */
package com.pelbevex.blur.image;

import android.view.View;
import android.widget.TextView;

import com.dynamicindia.blurphotoeditor.R;
import com.pelbevex.blur.image.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void appStartsOnHomeWithItsButtonsAndMakesTheAlbumFolder() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Button ids and expected labels are parallel arrays, matched by index.
        int[] buttons = {R.id.btnCamera, R.id.btnGallery, R.id.btnAlbum};
        String[] words = {"Camera", "Gallery", "Album"};
        for (int i = 0; i < buttons.length; i++) {
            View button = home.findViewById(buttons[i]);
            assertTrue(button.isShown() && button.hasOnClickListeners());
            assertEquals(words[i], Views.text(button));
        }
        File album = new File(FileUtils.getAlbumPath());
        // Polls up to 50 times at 20 ms, one second in all, since the folder may appear after
        // setup returns.
        for (int i = 0; i < 50 && !album.isDirectory(); i++) Thread.sleep(20);
        assertTrue(album.isDirectory());
    }
}
