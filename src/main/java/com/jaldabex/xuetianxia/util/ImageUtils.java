/*
 * Turns stored image keys into full addresses, makes a downscaled, upright JPEG copy of a picture
 * before upload, and downloads a picture or video into a public gallery folder. compressImage
 * reads the picture's bounds first and picks a power-of-two sample so the longest side is at most
 * MAX_SIDE. It then decodes, rotates by the EXIF degree from BitmapUtil and writes the copy to the
 * cache. Downloads run on OkHttp's client in the background. The media scanner is asked to index
 * the saved file, and the result is shown as a toast posted to the main thread.
 */
package com.jaldabex.xuetianxia.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.jaldabex.xuetianxia.MainApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Image addresses, compressing a picture before upload, and saving a picture or a video of the
 * feed to the phone's gallery.
 */
public class ImageUtils {

    /** Longest side of a compressed picture, in pixels. */
    private static final int MAX_SIDE = 1280;

    /** A stored image key as a full address (Config.URL_IMAGE in front unless it is one). */
    public static String verifyImgUrlHeader(Context context, String url) {
        return GlideImgManager.verifyUrlHeader(url);
    }

    /** A smaller JPEG copy of a picture in the app's cache; its path (the original's on failure). */
    public static String compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only decode: no pixels are loaded, only outWidth and outHeight. For an unreadable
        // file these are -1, so the loop stops at sample 1 and the full decode below returns null.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longest side fits. For example, 4000 x 3000 gives 2000 at
        // sample 2 and 1000 at sample 4, so the picture decodes at about 1000 x 750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            // A picture that cannot be decoded is returned by its original path, so the caller
            // still gets a usable path.
            return path;
        }
        // Rotating after sampling means only the smaller bitmap is turned, and the written copy is
        // upright in its pixels.
        bitmap = BitmapUtil.rotaingImageView(BitmapUtil.readPictureDegree(path), bitmap);
        File out = new File(MainApplication.getmContext().getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getPath();
        } catch (IOException e) {
            AppLog.e(e.toString());
            return path;
        }
    }

    /** Downloads a picture into the gallery (Pictures). */
    public static void saveImg(String url, Context context) {
        download(verifyImgUrlHeader(context, url), Environment.DIRECTORY_PICTURES, ".jpg", context);
    }

    /** Downloads a video into the gallery (Movies). */
    public static void downMp4(String url, Context context) {
        download(verifyImgUrlHeader(context, url), Environment.DIRECTORY_MOVIES, ".mp4", context);
    }

    private static void download(String url, String type, String suffix, final Context context) {
        // Files go into an "xuetianxia" folder under the public Pictures or Movies directory,
        // named by the current time in milliseconds plus the suffix.
        final File dir = new File(Environment.getExternalStoragePublicDirectory(type), "xuetianxia");
        final File file = new File(dir, System.currentTimeMillis() + suffix);
        // Only the application context is used inside the callback, which can run after the
        // calling screen is gone.
        final Context app = context.getApplicationContext();
        OkHttpUtils.getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                tell("保存失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes both the body stream and the response, whether the
                // copy finishes or throws.
                try (Response r = response; InputStream in = r.body().byteStream()) {
                    // A non-success status is turned into an IOException so it takes the same path
                    // as a failed copy: the file is deleted and 保存失败 is shown.
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    dir.mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    // Asks the media scanner to index the new file so that it shows up in the
                    // gallery.
                    app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    tell("已保存到相册");
                } catch (IOException e) {
                    file.delete();
                    tell("保存失败");
                }
            }
        });
    }

    /**
     * OkHttp runs enqueue callbacks on a background thread, so the toast is posted to the main
     * handler.
     */
    private static void tell(final String msg) {
        OkHttpUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                T.s(msg);
            }
        });
    }
}
