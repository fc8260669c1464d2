/*
 * Builds the category lists for the pattern and sticker panels. Each category holds a name, an
 * icon drawable and an array of item resource ids. Patterns point at raw resources and stickers at
 * drawables.
 */
package com.pelbevex.blur.image.util;

import com.dynamicindia.blurphotoeditor.R;
import com.pelbevex.blur.image.model.PatternCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of the pattern and sticker panels.
 */
public class PatternProvider {

    /** Patterns are raw images, tiled behind the photo. */
    public static List<PatternCategory> getPatterns() {
        // A new list on every call, so a caller may change it without affecting later calls.
        List<PatternCategory> categories = new ArrayList<>();
        categories.add(new PatternCategory("dots", R.drawable.ic_pattern_dots,
                new int[]{R.raw.pattern_dots1, R.raw.pattern_dots2, R.raw.pattern_dots3}));
        categories.add(new PatternCategory("squares", R.drawable.ic_pattern_squares,
                new int[]{R.raw.pattern_squares1, R.raw.pattern_squares2, R.raw.pattern_squares3}));
        return categories;
    }

    /** Sticker items are thumbnails; the full image of item n is assets/ecoticon/folderName(n+1). */
    public static List<PatternCategory> getStickers() {
        List<PatternCategory> categories = new ArrayList<>();
        categories.add(new PatternCategory("smile", R.drawable.ic_sticker_smile,
                new int[]{R.drawable.smile1, R.drawable.smile2, R.drawable.smile3}));
        categories.add(new PatternCategory("star", R.drawable.ic_sticker_star,
                new int[]{R.drawable.star1, R.drawable.star2, R.drawable.star3}));
        return categories;
    }
}
