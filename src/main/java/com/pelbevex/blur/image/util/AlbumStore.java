/*
 * Reorders the given list in place, so callers holding the list see the new order.
 */
package com.pelbevex.blur.image.util;

import com.pelbevex.blur.image.model.ImageItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumStore {
    /** Newest first, by last-modified time. */
    public static void sort(List<ImageItem> images) {
        Collections.sort(images, new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem a, ImageItem b) {
                // Arguments are swapped to reverse the order. Example: a = 100 and b = 200 gives
                // compare(200, 100) > 0, so b comes first. Collections.sort is stable, so equal
                // times keep their order.
                return Long.compare(b.getLastModified(), a.getLastModified());
            }
        });
    }
}
