package com.ralnevio.v4.album;

import com.baidu.next.tieba.data.image.AlbumInfo;
import com.baidu.next.tieba.data.image.ImageFileInfo;

import java.util.List;

/**
 * Result of AlbumLoader.loadAlbum, on the main thread.
 */
public interface AlbumCallback {
    void onLoadStart();

    void onLoadFinished(List<AlbumInfo> albumList, List<ImageFileInfo> imageList, String albumName);
}
