/*
 * Loads image strings into ImageViews in normal, preview and round forms, and clears a memory
 * cache; being Serializable, implementations can travel inside serialized objects.
 */
package com.jaldabex.xuetianxia.ui.publish.album.manager;

import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void clearMemoryCache();
    void loadImage(ImageView imageView,String image);//加载正常图片
    void loadPreImage(ImageView imageView, String image);//加载预览图
    void loadRoundImage(ImageView imageView, String image);//加载圆形图片
}
