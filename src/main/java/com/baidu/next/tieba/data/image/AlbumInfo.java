/*
 * Holds one album for the picker. getName and getAlbumName read the same name field, and
 * getLastImage returns whatever setCoverImage stored.
 */
package com.baidu.next.tieba.data.image;

/**
 * A local photo album: its id ("-1" stands for all pictures), name, picture count and cover.
 */
public class AlbumInfo {

    private String albumId;
    private String name;
    /**
     * Picture count kept as text; nothing here parses it.
     */
    private String count;
    private ImageFileInfo coverImage;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlbumName() {
        return name;
    }

    public String getImageCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public ImageFileInfo getLastImage() {
        return coverImage;
    }

    public void setCoverImage(ImageFileInfo coverImage) {
        this.coverImage = coverImage;
    }
}
