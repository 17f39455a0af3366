/*
 * Watches the media store's external images and reports a screenshot to the registered listener.
 * Register adds a ContentObserver on the main thread; on each change, check reads the newest image
 * by DATE_ADDED and reports its path if it is not the one last reported, was added within MAX_AGE
 * seconds, and its lower-cased path contains a keyword. The instance is shared, and register,
 * unregister and check share the observer, listener and last path.
 */
package com.jaldabex.xuetianxia.util;

import android.app.Application;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Notices the user taking a screenshot: watches the images that the media store gains and reports
 * a new one whose path names it a screenshot.
 */
public class ScreenShot {

    /**
     * Matched against the lower-cased path, so each keyword is written in lower case.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"};
    /** An image older than this (seconds) is not the screenshot just taken. */
    private static final long MAX_AGE = 10;

    private static ScreenShot instance;
    private Application application;
    private ContentObserver observer;
    private CallbackListener listener;
    /**
     * One new image can raise several change notifications; remembering the reported path reports
     * it once.
     */
    private String lastPath;

    public static synchronized ScreenShot getInstance() {
        if (instance == null) {
            instance = new ScreenShot();
        }
        return instance;
    }

    /** Starts watching, reporting to this listener from now on. */
    public void register(Application application, CallbackListener listener) {
        this.listener = listener;
        // Already watching: only the listener is swapped, and the first Application is kept.
        if (observer != null) {
            return;
        }
        this.application = application;
        // A main-looper handler runs onChange, and so the listener, on the main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                check();
            }
        };
        // true also delivers changes to the URIs of single images under this one.
        application.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    /** Stops watching; a later register starts again. */
    public void unregister() {
        if (observer != null) {
            application.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        listener = null;
    }

    private void check() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        // Newest image first; try-with-resources closes the cursor on every path out.
        try (Cursor cursor = application.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " desc")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            // DATE_ADDED is in seconds, hence the division: now 1000 s and added 985 s gives 15 >
            // 10, so the image is ignored.
            if (path == null || path.equals(lastPath)
                    || System.currentTimeMillis() / 1000 - added > MAX_AGE) {
                return;
            }
            String lower = path.toLowerCase(Locale.ROOT);
            for (String k : KEYWORDS) {
                if (lower.contains(k)) {
                    lastPath = path;
                    listener.onShot(path);
                    return;
                }
            }
        } catch (RuntimeException e) {
            // Query failures, such as a SecurityException without storage permission, are logged
            // and the change is skipped.
            AppLog.e(e.toString());
        }
    }

    public interface CallbackListener {
        void onShot(String imgPath);
    }
}
