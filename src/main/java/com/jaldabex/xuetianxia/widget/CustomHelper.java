package com.jaldabex.xuetianxia.widget;

import android.net.Uri;
import android.os.Environment;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;

import java.io.File;

/**
 * Starts a photo pick through TakePhoto with the screen's options: from the camera or the
 * gallery, cropped or not, compressed or not. The result comes back to the screen's
 * TakePhoto.TakeResultListener.
 */
public class CustomHelper {

    private CustomHelper() {
    }

    public static CustomHelper of() {
        return new CustomHelper();
    }

    /**
     * @param fromCamera           true takes a new photo, false picks one from the gallery
     * @param crop                 crop the picture after picking
     * @param cropWithOwn          crop in TakePhoto's own screen rather than the system's
     * @param cropToOutputSize     true crops to exactly outputX by outputY pixels, false only to
     *                             that aspect ratio
     * @param compress             compress the result to at most maxSize bytes
     * @param showCompressProgress show a progress dialog while compressing
     * @param keepOriginal         keep the uncompressed file beside the compressed one
     * @param correctRotation      turn the photo upright; with ownGallery, multiple and
     *                             multipleCrop this belongs to the full picker's options, which
     *                             the picker here does not have, so they have no effect
     * @param limit                how many pictures may be picked; the picker here picks one
     */
    public void onClick(boolean fromCamera, TakePhoto takePhoto, boolean crop, boolean cropWithOwn,
                        boolean cropToOutputSize, boolean compress, boolean showCompressProgress,
                        boolean keepOriginal, boolean correctRotation, boolean ownGallery,
                        boolean multiple, boolean multipleCrop, int outputX, int outputY,
                        int limit, int maxSize) {
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);

        if (compress) {
            CompressConfig config = new CompressConfig.Builder()
                    .setMaxSize(maxSize)
                    .setMaxPixel(Math.max(outputX, outputY))
                    .enableReserveRaw(keepOriginal)
                    .create();
            takePhoto.onEnableCompress(config, showCompressProgress);
        } else {
            takePhoto.onEnableCompress(null, false);
        }

        CropOptions cropOptions = null;
        if (crop) {
            CropOptions.Builder builder = new CropOptions.Builder();
            if (cropToOutputSize) {
                builder.setOutputX(outputX).setOutputY(outputY);
            } else {
                builder.setAspectX(outputX).setAspectY(outputY);
            }
            cropOptions = builder.setWithOwnCrop(cropWithOwn).create();
        }

        if (fromCamera) {
            if (cropOptions != null) {
                takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);
            } else {
                takePhoto.onPickFromCapture(imageUri);
            }
        } else {
            if (cropOptions != null) {
                takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);
            } else {
                takePhoto.onPickFromGallery();
            }
        }
    }
}
