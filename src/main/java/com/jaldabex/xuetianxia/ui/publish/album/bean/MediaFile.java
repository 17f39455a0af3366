/*
 * Holds one scanned media item: where it sits, its size and shape, and whether the user picked it.
 * VideoScanner fills it from a media store row, and MediaHandler groups items by folderId. The
 * album reads back the path, size, dimensions, cover_type and select. Being Serializable, it can
 * travel in an Intent or Bundle.
 */
package com.jaldabex.xuetianxia.ui.publish.album.bean;

import java.io.Serializable;

/**
 * One picture or video of the phone's media store, as the album shows and selects it.
 */
public class MediaFile implements Serializable {

    /**
     * The media store bucket. Items with the same id land in one folder, and a null id becomes
     * folder 0 when grouped.
     */
    private Integer folderId;
    private String folderName;
    private Integer id;
    private String path;
    private String mime;
    private String title;
    private String name;
    /**
     * Milliseconds since the epoch, as in the store's DATE_TAKEN column.
     */
    private long dateTaken;
    /**
     * Bytes, as the media store reports them.
     */
    private long size;
    /**
     * Boxed, so an item that was never filled can hold null; VideoScanner sets both width and
     * height on every item.
     */
    private Integer width;
    private Integer height;
    /**
     * Width divided by height, so 1920 by 1080 gives about 1.78. It stays 0 when either side is
     * not positive.
     */
    private float aspectRatio;
    /** 1 square, 2 portrait, 3 landscape. */
    private int cover_type;
    /**
     * The item's selection state in the album; false until it is set.
     */
    private boolean select;
    /** Videos only, in ms. */
    private long duration;

    public Integer getFolderId() {
        return folderId;
    }

    public void setFolderId(Integer folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public int getCover_type() {
        return cover_type;
    }

    public void setCover_type(int cover_type) {
        this.cover_type = cover_type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Lists every field for logging, including the fields that have no getter.
        return "MediaFile{folderId=" + folderId + ", folderName='" + folderName + "', id=" + id + ", path='" + path
                + "', mime='" + mime + "', title='" + title + "', name='" + name + "', dateTaken=" + dateTaken
                + ", size=" + size + ", width=" + width + ", height=" + height + ", aspectRatio=" + aspectRatio
                + ", cover_type=" + cover_type + ", select=" + select + ", duration=" + duration + "}";
    }
}
