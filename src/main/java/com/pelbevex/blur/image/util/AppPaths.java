/*
 * Constants shared across screens: the intent extra key for an image path, the album folder name
 * and the prefix for saved file names.
 */
package com.pelbevex.blur.image.util;

/**
 * Names shared by the screens. FOLDER_NAME starts with "/", so that external storage +
 * FOLDER_NAME is the album folder.
 */
public class AppPaths {
    public static final String EXTRA_IMAGE_PATH = "extra_image_path";
    public static final String FOLDER_NAME = "/BlurPhotoEditor";
    public static final String FILE_PREFIX = "BlurPhoto_";
}
