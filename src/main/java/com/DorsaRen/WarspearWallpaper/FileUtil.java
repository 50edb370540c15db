/*
 * Static helpers over java.io.File and the Android content resolver: they check and create paths,
 * give the external storage root, and turn a picked Uri into a file path.
 */
package com.DorsaRen.WarspearWallpaper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class FileUtil {

    public static boolean isExistFile(String path) {
        return new File(path).exists();
    }

    public static void makeDir(String path) {
        new File(path).mkdirs();
    }

    public static String getExternalStorageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The file behind a file:// Uri, or the DATA column of a content:// one. */
    public static String convertUriToFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Only the DATA column is asked for, so column 0 holds it. A null cursor or a cursor with
        // no rows gives null. Try-with-resources closes the cursor, and it accepts a null
        // resource.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
