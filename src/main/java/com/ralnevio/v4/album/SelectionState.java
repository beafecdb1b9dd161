package com.ralnevio.v4.album;

import android.text.TextUtils;

import com.baidu.next.tieba.data.image.AlbumInfo;
import com.baidu.next.tieba.data.image.ImageFileInfo;
import com.baidu.next.tieba.data.image.WriteImagesInfo;

import java.util.List;

/**
 * What the picker shows and what is chosen, shared by SelectImageActivity and its two pages. The
 * choice itself is the caller's WriteImagesInfo; images are matched by file path.
 */
public class SelectionState {
    /**
     * One image at most (an avatar): a new pick replaces the old one.
     */
    public boolean singleSelect;

    private WriteImagesInfo writeImagesInfo;
    private String currentAlbumId;
    private int currentIndex = -1;
    private List<ImageFileInfo> allImages;
    private List<ImageFileInfo> currentImages;
    private List<AlbumInfo> albumList;
    private String cameraFileName;

    public SelectionState(WriteImagesInfo writeImagesInfo) {
        this.writeImagesInfo = writeImagesInfo;
        this.singleSelect = writeImagesInfo.getMaxImagesAllowed() == 1;
    }

    public WriteImagesInfo getWriteImagesInfo() {
        return writeImagesInfo;
    }

    public String getCurrentAlbumId() {
        return currentAlbumId;
    }

    public void setCurrentAlbumId(String currentAlbumId) {
        this.currentAlbumId = currentAlbumId;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public List<ImageFileInfo> getAllImages() {
        return allImages;
    }

    public void setAllImages(List<ImageFileInfo> allImages) {
        this.allImages = allImages;
    }

    public List<ImageFileInfo> getCurrentImages() {
        return currentImages;
    }

    public void setCurrentImages(List<ImageFileInfo> currentImages) {
        this.currentImages = currentImages;
    }

    public List<AlbumInfo> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<AlbumInfo> albumList) {
        this.albumList = albumList;
    }

    public boolean isSelected(ImageFileInfo imageFileInfo) {
        return indexOfSelected(imageFileInfo) >= 0;
    }

    /**
     * Position of the image in the choice, by file path; -1 when it is not chosen.
     */
    public int indexOfSelected(ImageFileInfo imageFileInfo) {
        List<ImageFileInfo> chosen = writeImagesInfo.getChosedFiles();
        if (imageFileInfo == null || TextUtils.isEmpty(imageFileInfo.getFilePath()) || chosen == null) {
            return -1;
        }
        for (int i = 0; i < chosen.size(); i++) {
            if (imageFileInfo.getFilePath().equals(chosen.get(i).getFilePath())) {
                return i;
            }
        }
        return -1;
    }

    public int getMaxCount() {
        return writeImagesInfo.getMaxImagesAllowed();
    }

    public int getSelectedCount() {
        return writeImagesInfo.getChosedFiles() == null ? 0 : writeImagesInfo.getChosedFiles().size();
    }

    /**
     * A single pick is done as soon as one image is chosen; a multiple pick ends with the finish
     * button.
     */
    public boolean shouldFinishSelection() {
        return singleSelect && getSelectedCount() > 0;
    }

    /**
     * True while no camera file name is stored. The activity clears it once a photo is taken, so a
     * cancelled shot's name is used again.
     */
    public boolean needCameraFileName() {
        return TextUtils.isEmpty(cameraFileName);
    }

    public String getCameraFileName() {
        return cameraFileName;
    }

    public void setCameraFileName(String cameraFileName) {
        this.cameraFileName = cameraFileName;
    }
}
