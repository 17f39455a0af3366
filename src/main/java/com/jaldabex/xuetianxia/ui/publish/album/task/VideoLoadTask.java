/*
 * Runs on whatever thread executes it: scans videos with VideoScanner, logs every entry, then
 * passes the list through MediaHandler.getVideoFolder and hands the result to the callback on that
 * same thread.
 */
package com.jaldabex.xuetianxia.ui.publish.album.task;

import android.content.Context;

import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFile;
import com.jaldabex.xuetianxia.ui.publish.album.loader.MediaHandler;
import com.jaldabex.xuetianxia.ui.publish.album.loader.MediaLoadCallback;
import com.jaldabex.xuetianxia.ui.publish.album.loader.VideoScanner;
import com.jaldabex.xuetianxia.util.AppLog;

import java.util.ArrayList;

/**
 * 加载视频媒体数据源
 */

public class VideoLoadTask implements Runnable {

    private MediaLoadCallback mMediaLoadCallback;
    private VideoScanner mVideoScanner;
    private Context mContext;

    public VideoLoadTask(Context context, MediaLoadCallback mediaLoadCallback) {
        this.mContext = context;
        this.mMediaLoadCallback = mediaLoadCallback;
        mVideoScanner = new VideoScanner(context);
    }

    @Override
    public void run() {
        // Starts empty, so if the scanner is absent getVideoFolder still receives a list and the
        // callback still fires.
        ArrayList<MediaFile> videoFileList = new ArrayList<>();
        if (mVideoScanner != null) {
            videoFileList = mVideoScanner.queryMedia();
            // Writes one log line per scanned video using MediaFile.toString, so a large library
            // produces many lines.
            for(int i=0;i<videoFileList.size();i++){
                AppLog.i("视频="+videoFileList.get(i).toString());
            }
        }
        // With no callback, the scan and logging still run but the result is dropped.
        if (mMediaLoadCallback != null) {
            mMediaLoadCallback.loadMediaSuccess(MediaHandler.getVideoFolder(mContext, videoFileList));
        }
    }
}
