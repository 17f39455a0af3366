/*
 * Runs on whatever thread executes it: scans images with ImageScanner, passes the list through
 * MediaHandler.getImageFolder and hands the result to the callback on that same thread.
 */
package com.jaldabex.xuetianxia.ui.publish.album.task;

import android.content.Context;

import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFile;
import com.jaldabex.xuetianxia.ui.publish.album.loader.ImageScanner;
import com.jaldabex.xuetianxia.ui.publish.album.loader.MediaHandler;
import com.jaldabex.xuetianxia.ui.publish.album.loader.MediaLoadCallback;

import java.util.ArrayList;

/**
 * 加载照片数据源
 */

public class ImageLoadTask implements Runnable{

    private MediaLoadCallback mMediaLoadCallback;
    private ImageScanner mImageScanner;
    private Context mContext;

    public ImageLoadTask(Context context, MediaLoadCallback mediaLoadCallback) {
        this.mContext = context;
        this.mMediaLoadCallback = mediaLoadCallback;
        mImageScanner = new ImageScanner(context);
    }

    @Override
    public void run() {
        // Starts empty, so if the scanner is absent getImageFolder still receives a list and the
        // callback still fires.
        ArrayList<MediaFile> imageFileList = new ArrayList<>();
        if (mImageScanner != null) {
            imageFileList = mImageScanner.queryMedia();
        }
        // With no callback, the scan runs but its result is dropped.
        if (mMediaLoadCallback != null) {
            mMediaLoadCallback.loadMediaSuccess(MediaHandler.getImageFolder(mContext, imageFileList));
        }
    }

}
