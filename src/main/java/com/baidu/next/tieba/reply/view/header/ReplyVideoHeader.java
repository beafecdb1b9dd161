/*
 * Header for a video reply, wrapping a video container, a caption and a danmu toggle button. The
 * danmu flag is read from shared preferences at construction. Each button tap flips and saves it,
 * reports it to the optional listener and updates the icon. setData binds the video and
 * auto-starts it only on an available Wi-Fi connection. The owner drives the rest of playback
 * through resumeVideo, pauseVideo and releaseVideo.
 */
package com.baidu.next.tieba.reply.view.header;

import com.baidu.next.tieba.R;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdNetTypeUtil;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.data.feed.VideoData;
import com.baidu.next.tieba.data.motu.VideoInfo;
import com.baidu.next.tieba.sharedPref.SharedPrefManager;
import com.baidu.next.tieba.video.TopicDetailVideoContainer;

/**
 * 视频头部
 */
public class ReplyVideoHeader extends LinearLayout {
    private BaseActivity activity = null;

    private TopicDetailVideoContainer videoContainer;
    TextView contentText;
    private ImageButton danmuButton;

    /**
     * Mirrors the stored "reply_danmu_video_key" preference, which defaults to true when nothing
     * is stored.
     */
    private boolean danmuOn;

    public interface DanmuListener {
        void onDanmuToggled(boolean isOn);
    }

    /**
     * Stays null until setDanmuListener is called. Without it, taps still flip the flag, save it
     * and update the icon.
     */
    private DanmuListener danmuListener;

    public void setDanmuListener(DanmuListener listener) {
        this.danmuListener = listener;
    }

    public ReplyVideoHeader(BaseActivity activity) {
        super(activity.getBaseContext());
        this.activity = activity;
        initView();
    }

    public void resumeVideo() {
        videoContainer.resumePlayback();
    }

    public void pauseVideo() {
        videoContainer.pausePlayback();
    }

    /**
     * Playback is stopped before the container is released.
     */
    public void releaseVideo() {
        videoContainer.stopPlayback();
        videoContainer.release();
    }

    private void initView() {
        LayoutInflater.from(activity).inflate(R.layout.reply_video_header, this);
        videoContainer = (TopicDetailVideoContainer) findViewById(R.id.video_play_view);
        // Tapping the video toggles between pause and resume through videoClickListener.
        videoContainer.setOnClickListener(videoClickListener);
        contentText = (TextView) findViewById(R.id.repay_content_video_text);

        danmuOn = SharedPrefManager.getInstance().getBoolean("reply_danmu_video_key", true);

        danmuButton = (ImageButton) findViewById(R.id.reply_danmu_image);
        updateDanmuIcon();

        danmuButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // flip
                danmuOn = !danmuOn;
                // The order on each tap is: flip, save the new value, notify the listener, then
                // redraw the icon.
                SharedPrefManager.getInstance().putBoolean("reply_danmu_video_key", danmuOn);
                if (danmuListener != null) {
                    danmuListener.onDanmuToggled(danmuOn);
                }
                updateDanmuIcon();
            }
        });
    }

    public void setData(final VideoData videoData) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setVideoUrl(videoData.getSource_url());
        videoInfo.setThumbPath(videoData.getCover_url());
        videoInfo.setVideoDuration(videoData.getDuration());

        // Width and height are passed as reported, without the display scaling the picture header
        // applies.
        videoContainer.setPreWidth(videoData.getWidth());
        videoContainer.setPreHeight(videoData.getHeight());
        videoContainer.bindVideo(videoInfo);
        // auto start
        if (BdNetTypeUtil.isNetWorkAvailable() && BdNetTypeUtil.isWifiNet()) {
            videoContainer.startPlayback();
        }

        if (TextUtils.isEmpty(videoData.getDescription())) {
            contentText.setVisibility(GONE);
        } else {
            contentText.setText(videoData.getDescription());
        }
    }

    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == videoContainer) {
                // Reads the container's playing field to choose between pausing and resuming. The
                // v check ignores clicks from any other view.
                if (videoContainer.playing) {
                    videoContainer.pausePlayback();
                } else {
                    videoContainer.resumePlayback();
                }
            }
        }
    };

    private void updateDanmuIcon() {
        if (danmuOn) {
            danmuButton.setImageResource(R.drawable.reply_danmu_on);
        } else {
            danmuButton.setImageResource(R.drawable.reply_danmu_off);
        }
    }

    /**
     * Hides only the button; the stored flag and the listener are unchanged.
     */
    public void hideDanmu() {
        danmuButton.setVisibility(GONE);
    }

}
