package com.jaldabex.xuetianxia.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jaldabex.xuetianxia.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Between files, paths and uris.
 */
public class FileUtils {

    /** The file provider declared in the manifest. */
    private static final String AUTHORITY = "com.jaldabex.xuetianxia.fileprovider";

    /** The path behind a file:// or media content:// uri, or null. */
    public static String UriToFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            AppLog.e(e.toString());
        }
        return uri.getPath();
    }

    /** Writes a bitmap as a JPEG into the app's cache and returns the file, or null if it fails. */
    public static File bitmapToFile(Bitmap bitmap) {
        File file = new File(MainApplication.getmContext().getCacheDir(), "bitmap_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("Bitmap could not be written to " + file.getName());
            }
        } catch (IOException e) {
            AppLog.e(e.toString());
            file.delete();
            return null;
        }
        return file;
    }

    /** A uri another app (the camera) may write the file through. */
    public static Uri filePathToUri(Context context, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }
}
