/*
 * Supplies the query pieces for reading images from the device's external media store and maps
 * each result row into a MediaFile. The overrides give the external images URI, the columns to
 * fetch, a filter that keeps only JPEG, PNG and GIF MIME types, and an order by date taken with
 * the newest first. parse turns one cursor row into a MediaFile, adding an aspect ratio and a
 * cover type worked out from width and height.
 */
package com.jaldabex.xuetianxia.ui.publish.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFile;
import com.jaldabex.xuetianxia.util.AppLog;

/**
 * 图片扫描器
 */
public class ImageScanner extends AbsMediaScanner<MediaFile> {

    public ImageScanner(Context context) {
        super(context);
    }

    @Override
    protected Uri getScanUri() {
        Log.i("Scanner-Image", "uri=" + MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                MediaStore.Images.Media.BUCKET_ID,                 // 图片所在的文件夹Id
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,       // 图片所在的文件夹名
                MediaStore.Images.Media._ID,                       // 图片id
                MediaStore.Images.Media.DATA,                      // 图片路径
                MediaStore.Images.Media.MIME_TYPE,                 // 图片类型
                MediaStore.Images.Media.TITLE,                     // 图片标题
                MediaStore.Images.Media.DATE_TAKEN,                // 图片创建日期
                MediaStore.Images.Media.SIZE,                      // 图片大小
                MediaStore.Images.Media.DISPLAY_NAME,              // 图片名
                MediaStore.Images.Media.WIDTH,                     // 图片宽度
                MediaStore.Images.Media.HEIGHT                     // 图片高度
        };
    }

    @Override
    protected String getSelection() {//查询条件
        // The three placeholders are bound in order to the three MIME types in getSelectionArgs,
        // so adding a type means changing both methods together.
        return MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";

    }

    @Override
    protected String[] getSelectionArgs() {
        return new String[]{
                "image/jpeg",
                "image/png",
                "image/gif"
        };
    }

    @Override
    protected String getOrder() {
        // "datetaken" is the column name behind DATE_TAKEN, and desc puts the newest images first.
        return "datetaken desc";
    }

    @Override
    protected MediaFile parse(Cursor cursor) {
        // Every column read here must appear in getProjection, because getColumnIndex returns -1
        // for a column the query did not fetch.
        Integer folderId       = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String folderName     = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        Integer id       = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        String path           = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String mime           = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        String title          = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
        long dateTaken      = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
        Integer size     = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
        String name           = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
        Integer width    = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
        Integer height   = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));

        MediaFile mediaFile = new MediaFile();
        mediaFile.setFolderId(folderId);
        mediaFile.setFolderName(folderName);
        mediaFile.setId(id);
        mediaFile.setPath(path);
        mediaFile.setMime(mime);
        mediaFile.setTitle(title);
        mediaFile.setDateTaken(dateTaken);
        mediaFile.setSize(size);
        mediaFile.setName(name);
        mediaFile.setWidth(width);
        mediaFile.setHeight(height);
        // A width or height of 0 leaves the aspect ratio 0.
        if (width > 0 && height > 0) {
            mediaFile.setAspectRatio((float) width / (float) height);
        }
        //	正方形1	竖直矩形2	水平矩形3
        if (width.intValue() == height.intValue()) {
            mediaFile.setCover_type(1);
        } else if (width < height) {
            mediaFile.setCover_type(2);
        } else if (width > height) {
            mediaFile.setCover_type(3);
        }
        AppLog.i("Scanner-Image mediaFile=" + mediaFile.toString());
        return mediaFile;
    }

}
