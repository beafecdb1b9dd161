package com.baidu.next.tieba.view;

/**
 * Scroll events that a list row receives through its view tag.
 */
public interface ListItemCallback {

    void onScrollTouch();

    /**
     * 滑动方向
     *
     * @param isUp true 向上滑动; false 向下滑动
     */
    void onScrollDirection(boolean isUp);

    void onScrollFling();

    void onScrollIdle();

    void onScrollSettled();
}
