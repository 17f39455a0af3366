package com.jaldabex.xuetianxia.ui.publish.album.bean;

import java.util.ArrayList;

/**
 * A folder of the album: its id, its name and its files.
 */
public class MediaFolder {

    private final int folderId;
    private final String folderName;
    private final ArrayList<MediaFile> mediaFileList;

    public MediaFolder(int folderId, String folderName, ArrayList<MediaFile> mediaFileList) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.mediaFileList = mediaFileList;
    }

    public ArrayList<MediaFile> getMediaFileList() {
        return mediaFileList;
    }
}
