package com.ralnevio.v4.album;

import com.baidu.next.tieba.data.image.AlbumInfo;

import java.util.List;

/**
 * Result of AlbumLoader.loadAlbumList, on the main thread.
 */
public interface AlbumListCallback {
    void onListLoadStart();

    void onListLoaded(List<AlbumInfo> albumList);
}
