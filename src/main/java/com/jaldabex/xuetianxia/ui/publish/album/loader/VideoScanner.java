/*
 * Supplies AbsMediaScanner with what it needs to list the phone's mp4 videos: the external video
 * table, the columns to read, a MIME filter, newest-first order, and the conversion from row to
 * MediaFile. queryMedia calls these hooks, walks the cursor and calls parse once per row. For that
 * reason, parse may use only the columns named in getProjection.
 */
package com.jaldabex.xuetianxia.ui.publish.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFile;

/**
 * 视频扫描器: the mp4 videos of the media store, newest first.
 */
public class VideoScanner extends AbsMediaScanner<MediaFile> {

    public VideoScanner(Context context) {
        super(context);
    }

    @Override
    protected Uri getScanUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        // Each column read in parse must appear here, because getColumnIndex returns -1 for a
        // column that is left out.
        return new String[]{
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT
        };
    }

    @Override
    protected String getSelection() {
        // The ? is bound to the selection argument below, so only rows whose MIME type is exactly
        // video/mp4 are returned.
        return MediaStore.Video.Media.MIME_TYPE + "=?";
    }

    @Override
    protected String[] getSelectionArgs() {
        return new String[]{"video/mp4"};
    }

    @Override
    protected String getOrder() {
        // Largest DATE_TAKEN first, so the newest video leads the list and each folder built from
        // it.
        return MediaStore.Video.Media.DATE_TAKEN + " desc";
    }

    @Override
    protected MediaFile parse(Cursor cursor) {
        MediaFile mediaFile = new MediaFile();
        // The folder id and name come from the bucket, which MediaHandler later groups on.
        mediaFile.setFolderId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)));
        mediaFile.setFolderName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));
        mediaFile.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
        mediaFile.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
        mediaFile.setMime(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
        mediaFile.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
        mediaFile.setDateTaken(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)));
        mediaFile.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
        // Duration in milliseconds, the unit the media store uses.
        mediaFile.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
        mediaFile.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
        mediaFile.setWidth(width);
        mediaFile.setHeight(height);
        // This guard keeps aspectRatio at 0 when a side is unknown, instead of producing infinity
        // or NaN from a zero side.
        if (width > 0 && height > 0) {
            mediaFile.setAspectRatio((float) width / (float) height);
        }
        //	正方形1	竖直矩形2	水平矩形3
        mediaFile.setCover_type(width == height ? 1 : width < height ? 2 : 3);
        // cover_type was decided just above from the raw sizes: 1920×1080 gives 3, 720×1280 gives
        // 2, and equal sides, even 0×0, give 1.
        return mediaFile;
    }
}
