/*
 * Adapts TopicDetailVideoContainer to the method names the feed cards call. Each pair of names
 * (startPlay/play, pausePlay/pause, continuePlay/restart, stopPlay/stop) runs one superclass
 * action. After that action, and after releasePlayer, isPlaying copies the superclass's playing
 * field.
 */
package com.baidu.next.tieba.video;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.next.tieba.data.motu.VideoInfo;

/**
 * The inline player of the feed cards: TopicDetailVideoContainer under the names the cards use.
 * isPlaying tells whether this card's video plays or loads.
 */
public class HomePageVideoContainer extends TopicDetailVideoContainer {

    /**
     * This public copy is refreshed only by the methods of this class.
     */
    public boolean isPlaying = false;

    public HomePageVideoContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomePageVideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePageVideoContainer(Context context) {
        super(context);
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        bindVideo(videoInfo);
    }

    public void startPlay() {
        startPlayback();
        isPlaying = playing;
    }

    public void play() {
        startPlay();
    }

    public void pausePlay() {
        pausePlayback();
        isPlaying = playing;
    }

    public void pause() {
        pausePlay();
    }

    public void continuePlay() {
        resumePlayback();
        isPlaying = playing;
    }

    /**
     * Resumes through continuePlay from the current position, not from the beginning.
     */
    public void restart() {
        continuePlay();
    }

    public void stopPlay() {
        stopPlayback();
        isPlaying = playing;
    }

    public void stop() {
        stopPlay();
    }

    public void releasePlayer() {
        release();
        isPlaying = playing;
    }
}
