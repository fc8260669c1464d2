/*
 * Builds the album folder's path under external storage and makes, clears and deletes files there.
 * Failures are logged rather than thrown. initStorage is the step that makes sure the folder
 * exists before any file is written into it.
 */
package com.pelbevex.blur.image.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * The album folder on external storage, and the files in it.
 */
public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    public static String getAlbumPath() {
        // Plain string concatenation onto the directory's path, so AppPaths.FOLDER_NAME must begin
        // with a separator to land inside the storage directory.
        return Environment.getExternalStorageDirectory() + AppPaths.FOLDER_NAME;
    }

    /** Makes the album folder when it is missing. */
    public static void initStorage() {
        File folder = new File(getAlbumPath());
        // isDirectory is checked first so that an existing folder is left alone; a false result
        // from mkdirs is the only failure logged.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.e(TAG, "cannot make " + folder);
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** Makes the file's folder and an empty file in it, in place of any file already there. */
    public static void prepareFile(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "cannot make " + path + ": " + e);
        }
    }
}
