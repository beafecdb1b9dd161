package com.ralnevio.v4.album;

import com.baidu.next.tieba.data.image.ImageFileInfo;

/**
 * A tap on an image of the grid.
 */
public interface ImageClickListener {
    void onImageClick(int position, ImageFileInfo info);
}
