package com.jaldabex.xuetianxia.ui.publish.album.loader;

import android.content.Context;

import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFile;
import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups scanned media into folders: first one with everything, then one per folder on the phone
 * in the order the files came.
 */
public class MediaHandler {

    /** The id of the folder that holds everything. */
    private static final int ALL_MEDIA_FOLDER = -1;

    public static List<MediaFolder> getImageFolder(Context context, ArrayList<MediaFile> imageFileList) {
        return group("全部图片", imageFileList);
    }

    public static List<MediaFolder> getVideoFolder(Context context, ArrayList<MediaFile> videoFileList) {
        return group("全部视频", videoFileList);
    }

    private static List<MediaFolder> group(String allName, ArrayList<MediaFile> files) {
        List<MediaFolder> folders = new ArrayList<>();
        folders.add(new MediaFolder(ALL_MEDIA_FOLDER, allName, files));
        Map<Integer, MediaFolder> byId = new LinkedHashMap<>();
        for (MediaFile file : files) {
            Integer id = file.getFolderId();
            MediaFolder folder = byId.get(id);
            if (folder == null) {
                folder = new MediaFolder(id == null ? 0 : id, file.getFolderName(), new ArrayList<MediaFile>());
                byId.put(id, folder);
            }
            folder.getMediaFileList().add(file);
        }
        folders.addAll(byId.values());
        return folders;
    }
}
