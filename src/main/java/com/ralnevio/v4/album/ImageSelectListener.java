package com.ralnevio.v4.album;

import com.baidu.next.tieba.data.image.ImageFileInfo;

/**
 * A tap on an image's select box. Returns true when the change was applied, so the box may change.
 */
public interface ImageSelectListener {
    boolean onImageSelect(int position, ImageFileInfo info, boolean shouldSelect);
}
