/*
 * Delivers the loaded list of MediaFolder objects through its single method; no failure callback
 * is declared.
 */
package com.jaldabex.xuetianxia.ui.publish.album.loader;

import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFolder;

import java.util.List;

/**
 * 媒体加载回调
 */
public interface MediaLoadCallback {
    void loadMediaSuccess(List<MediaFolder> folders);
}
