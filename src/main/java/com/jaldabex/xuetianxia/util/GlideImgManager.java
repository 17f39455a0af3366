/*
 * Wraps Glide loads into ImageViews with one shared setup: no animation, a disk cache of the final
 * result, and a null-context check that skips the load. String URLs pass through verifyUrlHeader,
 * which prefixes Config.URL_IMAGE to relative paths. Most variants catch the
 * IllegalArgumentException that Glide.with throws for a destroyed activity and report it through
 * FeedbackUtil instead of crashing.
 */
package com.jaldabex.xuetianxia.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.widget.RoundedImageView.RoundedImageView;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 图片加载管理类
 */

public class GlideImgManager {
    //加载本地drawable
    public static void loadImage(Context context, int id, ImageView iv) {
        if (context != null) {
            try {
                // DiskCacheStrategy.RESULT stores the decoded, resized or transformed image rather
                // than the source, so the same resource shown at two sizes is cached twice.
                Glide.with(context)
                        .load(id)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(iv);
            } catch (IllegalArgumentException e) {
                FeedbackUtil.feedbackServer(e);
            }
        }
    }


    public static void loadImage(final Context context, String url, final ImageView imageView) {
        if (context != null) {
            try {
                Glide.with(context)
                        .load(verifyUrlHeader(url))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                FeedbackUtil.feedbackServer(e);
            }
        }
    }

    /**
     * 圆形图片加载
     *
     * @param context
     * @param url
     * @param iv
     */
    public static void loadImageCircle(Context context, String url, ImageView iv) {
        if (context != null) {
            try {
                // CropCircleTransformation is applied before caching, so the circular bitmap is
                // what RESULT stores on disk.
                Glide.with(context)
                        .load(verifyUrlHeader(url))
                        .bitmapTransform(new CropCircleTransformation(context))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(iv);
            } catch (IllegalArgumentException e) {
                FeedbackUtil.feedbackServer(e);
            }
        }
    }

    /**
     * 圆形图片加载
     *
     * @param context
     * @param resourceId
     * @param iv
     */
    public static void loadImageCircle(Context context, Integer resourceId, ImageView iv) {
        if (context != null) {
            try {
                Glide.with(context)
                        .load(resourceId)
                        .bitmapTransform(new CropCircleTransformation(context))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(iv);
            } catch (IllegalArgumentException e) {
                FeedbackUtil.feedbackServer(e);
            }
        }
    }

    //加载圆角图片
    public static void loadImageRound(Context context, String url, RoundedImageView iv) {
        if (context != null) {
            // This load has no try/catch, so an IllegalArgumentException from Glide.with reaches
            // the caller; no transform is applied, and any rounding is left to RoundedImageView.
            Glide.with(context)
                    .load(verifyUrlHeader(url))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(iv);

        }
    }

    //补上域名
    public static String verifyUrlHeader(String url) {
        if (!CommonUtils.isEmpty(url)) {
            // A URL containing "http" anywhere is kept as is; otherwise the base is prepended with
            // no slash added, so "a/1.png" becomes Config.URL_IMAGE + "a/1.png". An empty url
            // yields the bare base.
            return (url.contains("http")) ? url : Config.URL_IMAGE + url;
        } else {
            return Config.URL_IMAGE;
        }
    }
}
