// Stand-in for uCrop 2.2's GestureCropImageView: shows the picture under a crop frame of the target aspect ratio, pans and zooms it, and saves the framed part.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the picture under a centred crop frame of the target aspect ratio, lets one finger pan it
 * and a pinch zoom it while the frame stays covered, and writes the framed part to the output Uri.
 * Unlike uCrop, there is no rotation gesture, and the dimmed surround, frame and grid are drawn
 * here rather than by a separate OverlayView.
 */
public class GestureCropImageView extends ImageView {
    private static final int MAX_DECODE_SIDE = 2048;
    private static final float MAX_ZOOM = 10f;

    private Bitmap bitmap;
    private int sampleSize = 1;
    private Uri outputUri;
    private int maxResultWidth;
    private int maxResultHeight;
    private float targetAspectRatio;
    private boolean showCropGrid = true;
    private boolean showCropFrame = true;
    private final RectF cropRect = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        dimPaint.setColor(0x8c000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepCropCovered();
                return true;
            }
        });
    }

    /** Loads the picture from inputUri, down-sampled to fit in memory; the crop is saved to outputUri. */
    public void setImageUri(Uri inputUri, Uri outputUri) throws IOException {
        // Both decodes run on the calling thread and failures are thrown back to it, whereas uCrop
        // decodes the picture in the background.
        this.outputUri = outputUri;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(inputUri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream in = open(inputUri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + inputUri);
        }
        setImageBitmap(bitmap);
        updateCropRect();
        setImageToWrapCropBounds();
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        return in;
    }

    public void setMaxResultImageSizeX(int width) {
        maxResultWidth = width;
    }

    public void setMaxResultImageSizeY(int height) {
        maxResultHeight = height;
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
        invalidate();
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
        invalidate();
    }

    /** Width over height of the crop frame; 0 takes the picture's own. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        updateCropRect();
        invalidate();
    }

    public float getTargetAspectRatio() {
        if (targetAspectRatio <= 0 && bitmap != null) {
            return (float) bitmap.getWidth() / bitmap.getHeight();
        }
        return targetAspectRatio;
    }

    /** Zooms and centres the picture so that it just covers the crop frame. */
    public void setImageToWrapCropBounds() {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        float scale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2f,
                cropRect.centerY() - bitmap.getHeight() * scale / 2f);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCropRect();
        setImageToWrapCropBounds();
    }

    private void updateCropRect() {
        float ratio = getTargetAspectRatio();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (ratio <= 0 || w <= 0 || h <= 0) {
            cropRect.setEmpty();
            return;
        }
        float cw = w;
        float ch = w / ratio;
        if (ch > h) {
            ch = h;
            cw = h * ratio;
        }
        float left = getPaddingLeft() + (w - cw) / 2f;
        float top = getPaddingTop() + (h - ch) / 2f;
        cropRect.set(left, top, left + cw, top + ch);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCropCovered();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            default:
                break;
        }
        return true;
    }

    /** Keeps the zoom between covering the frame and MAX_ZOOM times that, and the frame inside the picture. */
    private void keepCropCovered() {
        if (cropRect.isEmpty()) {
            return;
        }
        float minScale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        if (scale < minScale) {
            matrix.postScale(minScale / scale, minScale / scale, cropRect.centerX(), cropRect.centerY());
        } else if (scale > minScale * MAX_ZOOM) {
            matrix.postScale(minScale * MAX_ZOOM / scale, minScale * MAX_ZOOM / scale, cropRect.centerX(), cropRect.centerY());
        }
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        float dx = 0;
        float dy = 0;
        if (image.left > cropRect.left) {
            dx = cropRect.left - image.left;
        } else if (image.right < cropRect.right) {
            dx = cropRect.right - image.right;
        }
        if (image.top > cropRect.top) {
            dy = cropRect.top - image.top;
        } else if (image.bottom < cropRect.bottom) {
            dy = cropRect.bottom - image.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        if (showCropFrame) {
            canvas.drawRect(cropRect, linePaint);
        }
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                float x = cropRect.left + cropRect.width() * i / 3f;
                float y = cropRect.top + cropRect.height() * i / 3f;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, linePaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, linePaint);
            }
        }
    }

    /** The framed part of the picture, in the loaded bitmap's pixels. */
    private Rect framedPart() {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF mapped = new RectF(cropRect);
        inverse.mapRect(mapped);
        Rect part = new Rect();
        mapped.round(part);
        part.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return part;
    }

    /** Saves the framed part to the output Uri, then tells callback on the main thread. */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, final BitmapCropCallback callback) {
        // The crop, scaling and write all run on the calling thread and only the callback is
        // posted to the main thread, whereas uCrop does the crop in a background task.
        Handler main = new Handler(Looper.getMainLooper());
        try {
            final Rect part = framedPart();
            Bitmap cropped = Bitmap.createBitmap(bitmap, part.left, part.top, part.width(), part.height());
            // Down to the largest size asked for, never up.
            float scale = 1f;
            if (maxResultWidth > 0 && maxResultHeight > 0) {
                scale = Math.min(scale, Math.min((float) maxResultWidth / part.width(), (float) maxResultHeight / part.height()));
            }
            if (scale != 1f) {
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(part.width() * scale)),
                        Math.max(1, Math.round(part.height() * scale)), true);
            }
            try (OutputStream out = "file".equals(outputUri.getScheme())
                    ? new FileOutputStream(outputUri.getPath())
                    : getContext().getContentResolver().openOutputStream(outputUri)) {
                if (out == null) {
                    throw new IOException("Cannot write " + outputUri);
                }
                cropped.compress(format, quality, out);
            }
            final int width = cropped.getWidth();
            final int height = cropped.getHeight();
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onBitmapCropped(outputUri, part.left * sampleSize, part.top * sampleSize, width, height);
                }
            });
        } catch (final IOException | RuntimeException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCropFailure(e);
                }
            });
        }
    }
}
