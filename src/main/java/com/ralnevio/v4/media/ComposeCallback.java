package com.ralnevio.v4.media;

/**
 * Told how putting sound into a video goes. The compose threads report through onStart,
 * onProgress, onComplete and onError, which hand over to the onCompose methods the screens
 * implement; status and progress may be left out.
 */
public interface ComposeCallback {

    default void onComposeStatus(String dst) {
    }

    default void onComposeProgress(String dst, int progress) {
    }

    /**
     * code 1 is success.
     */
    void onComposeFinished(String dst, int code);

    /**
     * e may be null when the tool failed without an exception.
     */
    void onComposeError(String dst, Exception e);

    default void onStart(String dst) {
        onComposeStatus(dst);
    }

    default void onProgress(String dst, int progress) {
        onComposeProgress(dst, progress);
    }

    default void onComplete(String dst, int code) {
        onComposeFinished(dst, code);
    }

    default void onError(String dst, Exception e) {
        onComposeError(dst, e);
    }
}
