/*
 * Holds a category's folder name, icon resource and item resource ids, all set in the constructor.
 * folderName is a public field that can be reassigned.
 */
package com.pelbevex.blur.image.model;

/**
 * A tab of the pattern or sticker panel: its icon and the resource ids of its items. For
 * stickers, folderName + n (n from 1) names the full image in assets/ecoticon/.
 */
public class PatternCategory {
    public String folderName;
    private int icon;
    private int[] items;

    public PatternCategory(String folderName, int icon, int[] items) {
        this.folderName = folderName;
        this.icon = icon;
        this.items = items;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Returns the array itself, so changes to it change the category.
     */
    public int[] getItems() {
        return items;
    }
}
