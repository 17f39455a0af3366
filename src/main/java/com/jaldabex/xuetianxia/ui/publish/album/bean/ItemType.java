/*
 * Integer constants that tag album list items as camera, image or video entries.
 */
package com.jaldabex.xuetianxia.ui.publish.album.bean;

/**
 * @描述item类型
 */
public class ItemType {
    public static final int ITEM_TYPE_CAMERA = 1;
    public static final int ITEM_TYPE_IMAGE = 2;
    public static final int ITEM_TYPE_VIDEO = 3;
}
