// Stand-in for TakePhoto 4.x's TakePhotoImpl: starts the camera or gallery, then crops and compresses the photo into files.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    private static final int REQUEST_CAPTURE = 2001;
    private static final int REQUEST_GALLERY = 2002;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private Uri captureUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        capture(outPutUri, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        capture(outPutUri, options);
    }

    @Override
    public void onPickFromGallery() {
        gallery(null, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        gallery(outPutUri, options);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored here and no progress dialog appears, unlike TakePhoto,
        // which shows one while it compresses when this is true.
        this.compressConfig = config;
    }

    private void capture(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        // With a crop, the camera writes to a scratch file and the crop goes to outPutUri.
        captureUri = options == null && outPutUri != null && "file".equals(outPutUri.getScheme()) ? outPutUri : Uri.fromFile(newFile("capture"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        start(intent, REQUEST_CAPTURE);
    }

    private void gallery(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQUEST_GALLERY);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            listener.takeFail(TResult.of(null), "No app can take or pick a photo: " + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            File picked;
            if (requestCode == REQUEST_CAPTURE) {
                picked = fromCapture();
            } else {
                if (data == null || data.getData() == null) {
                    listener.takeFail(TResult.of(null), "The gallery returned no image");
                    return;
                }
                picked = copy(data.getData(), newFile("pick"));
            }
            File original = cropOptions == null ? picked : crop(picked, cropOptions);
            TImage image = new TImage(original.getAbsolutePath());
            image.setCompressPath(compressConfig == null ? original.getAbsolutePath() : compress(original, compressConfig));
            listener.takeSuccess(TResult.of(image));
        } catch (IOException | RuntimeException e) {
            listener.takeFail(TResult.of(null), String.valueOf(e));
        }
    }

    /** Nothing restores a pick, so there is nothing to save. */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private File fromCapture() throws IOException {
        File file = fileOf(captureUri);
        if (file.length() == 0) {
            throw new IOException("The camera returned no photo");
        }
        return file;
    }

    /** Centre crop to the aspect of the options, scaled to their output size when one is given. */
    private File crop(File source, CropOptions options) throws IOException {
        Bitmap bitmap = decode(source, 0);
        int aw = options.getAspectX() > 0 && options.getAspectY() > 0 ? options.getAspectX() : options.getOutputX();
        int ah = options.getAspectX() > 0 && options.getAspectY() > 0 ? options.getAspectY() : options.getOutputY();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (aw > 0 && ah > 0) {
            if ((long) w * ah > (long) h * aw) {
                w = Math.max(1, (int) ((long) h * aw / ah));
            } else {
                h = Math.max(1, (int) ((long) w * ah / aw));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        if (options.getOutputX() > 0 && options.getOutputY() > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, options.getOutputX(), options.getOutputY(), true);
        }
        File target = outPutUri != null && "file".equals(outPutUri.getScheme()) ? fileOf(outPutUri) : newFile("crop");
        write(cropped, target, 100);
        return target;
    }

    /** Shrinks the photo until its longer side is within maxPixel and its file within maxSize; returns its path. */
    private String compress(File original, CompressConfig config) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getAbsolutePath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= config.getMaxPixel() && original.length() <= config.getMaxSize()) {
            return original.getAbsolutePath();
        }
        Bitmap bitmap = decode(original, config.getMaxPixel());
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > config.getMaxPixel()) {
            float scale = (float) config.getMaxPixel() / Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > config.getMaxSize() && quality > 0);
        File target = config.isEnableReserveRaw() ? newFile("compress") : original;
        try (OutputStream out = new FileOutputStream(target)) {
            bytes.writeTo(out);
        }
        return target.getAbsolutePath();
    }

    private Bitmap decode(File file, int maxPixel) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxPixel > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxPixel) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + file);
        }
        return bitmap;
    }

    private File copy(Uri uri, File target) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return target;
    }

    private static void write(Bitmap bitmap, File target, int quality) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    private static File fileOf(Uri uri) {
        File file = new File(uri.getPath());
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    private File newFile(String kind) {
        File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "takephoto");
        dir.mkdirs();
        return new File(dir, kind + "_" + System.currentTimeMillis() + ".jpg");
    }
}
