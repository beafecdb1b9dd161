package com.baidu.next.tieba.video;

/**
 * Shared state of the inline video players.
 */
public class VideoPreviewController {

    private static final VideoPreviewController instance = new VideoPreviewController();

    private boolean seekToStart = false;

    public static VideoPreviewController getInstance() {
        return instance;
    }

    /**
     * Whether a player that has just loaded its video starts it from the beginning rather than
     * where the source begins playing; false unless set.
     */
    public boolean shouldSeekToStart() {
        return seekToStart;
    }
}
