package com.ralnevio.v4.album;

import com.baidu.next.tieba.data.image.ImageFileInfo;

/**
 * A tap on the camera tile at the head of the grid.
 */
public interface CameraClickListener {
    void onCameraClick(int position, ImageFileInfo info);
}
