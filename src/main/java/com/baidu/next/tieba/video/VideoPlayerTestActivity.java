/*
 * A screen that hosts one TopicDetailVideoContainer, binds it to a fixed VideoInfo built in code,
 * and starts or stops playback when the container is tapped.
 */
package com.baidu.next.tieba.video;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.next.tieba.R;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.data.motu.VideoInfo;

public class VideoPlayerTestActivity extends BaseActivity {
    private TopicDetailVideoContainer videoContainer;
    private VideoInfo testVideoInfo;
    private TextView clickButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_test_activity_layout);
        videoContainer = (TopicDetailVideoContainer) findViewById(R.id.video_play_view);
        clickButton = (TextView) findViewById(R.id.click_btn);
        // Must run before bindVideo, which reads the fields set here.
        loadTestVideo();
        videoContainer.bindVideo(testVideoInfo);
        clickButton.setOnClickListener(clickListener);
        // The container's root is clickable, so taps outside its own buttons reach this listener.
        videoContainer.setOnClickListener(clickListener);
    }

    /**
     * Fills a sample VideoInfo; its duration of 11 s gives the progress bar a range of 0 to 11000
     * ms.
     */
    private void loadTestVideo() {
        testVideoInfo = new VideoInfo();
        testVideoInfo.setVideoUrl("http://video-cdn.example/smallvideo/735625_510c89fed0f3c31b1e0e27324912537b.mp4");
        testVideoInfo.setVideoPath("/sdcard/DCIM/photowonder_video/motu_1469602067800.mp4");
        testVideoInfo.setThumbPath("/storage/emulated/0/.video_pics/998daca19a59753d0005c7b3a0f6e6f7.png");
        testVideoInfo.setVideoMd5("510c89fed0f3c31b1e0e27324912537b");
        testVideoInfo.setVideoDuration(11);
        testVideoInfo.setVideoHeight(480);
        testVideoInfo.setVideoWidth(480);
        testVideoInfo.setIsCompressedVideo(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause drops playback and shows the cover again rather than keeping a paused
        // frame.
        videoContainer.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoContainer.stopPlayback();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == clickButton){
            } else {
                if (v == videoContainer){
                    // Toggles with stopPlayback instead of pausePlayback, so each start after a
                    // stop loads the video again from its source.
                    if (videoContainer.playing){
                        videoContainer.stopPlayback();
                    } else {
                        videoContainer.startPlayback();
                    }
                }
            }
        }
    };
}
