/*
 * Bottom playback bar for a video preview. A play/pause button drives a MediaPlayerControl, and a
 * main-looper handler polls the player's position to update a progress bar and time labels.
 * setVideo binds the player and resets the display. startProgressUpdates begins polling, which
 * stops by itself once the player is not playing or updates are disabled. resetProgress,
 * stopPlayback and detaching from the window cancel pending ticks.
 */
package com.baidu.tieba.localvideo.compress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.next.tieba.R;

import java.util.Formatter;
import java.util.Locale;

public class VideoPlayProgressView extends LinearLayout{
    private ImageButton playButton;//播放暂停按钮
    private TextView currentTimeText;//当前时间
    private TextView durationText;//视频时长
    private ProgressBar progressBar;//进度条

    private StringBuilder formatBuilder;//视频时间
    private Formatter formatter;//格式化时间

    private MediaController.MediaPlayerControl mediaPlayer;//控制器
    /**
     * Polling period in milliseconds, recomputed from the duration in startProgressUpdates.
     */
    private int updateInterval = 50;//进度更新间隔

    /**
     * Cleared by resetProgress and stopPlayback so a queued tick stops the polling loop.
     */
    private boolean progressUpdateEnabled = true;
    /**
     * Gates the play/pause button. Other methods still work when it is false.
     */
    private boolean videoControlEnabled = true;

    private String videoPath;

    /**
     * Each tick updates the display and schedules the next one aligned to a multiple of
     * updateInterval. For example, at position 1230 with a 600 ms interval it waits 570 ms. The
     * loop ends when the player pauses, so resuming must call startProgressUpdates again.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    if ((progressUpdateEnabled) && (mediaPlayer != null) && (mediaPlayer.isPlaying()))
                    {
                        int pos = updateProgress();
                        sendMessageDelayed(obtainMessage(1), updateInterval - pos % updateInterval);
                    }
                    break;
            }
        }
    };

    public VideoPlayProgressView(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setBackgroundColor(getResources().getColor(R.color.video_play_progress_view_container_bg));

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.video_play_progress_view_layout, this, true);

        playButton = (ImageButton) findViewById(R.id.video_play_control);
        currentTimeText = (TextView) findViewById(R.id.video_play_cur_time);
        durationText = (TextView) findViewById(R.id.video_play_duration);
        progressBar = (ProgressBar) findViewById(R.id.video_play_progress);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(videoControlEnabled && mediaPlayer != null)
                {
                    // A click pauses a playing video, or starts a paused one only when a path is
                    // set. The icon is swapped to match, and polling is restarted on start.
                    if (mediaPlayer.isPlaying())
                    {
                        if (mediaPlayer.canPause())
                        {
                            mediaPlayer.pause();
                            playButton.setImageResource(R.drawable.btn_jindu_video_play_selector);
                        }
                    }
                    else if (!TextUtils.isEmpty(videoPath))
                    {
                        mediaPlayer.start();
                        playButton.setImageResource(R.drawable.btn_jindu_video_pause_selector);
                        startProgressUpdates();
                    }
                }
            }
        });
    }

    /**
     * 设置视频源
     * @param length   视频时长
     */
    public void setVideo(MediaController.MediaPlayerControl player, String path, long length){
        this.mediaPlayer = player;
        this.videoPath = path;
        // Resetting also stops any polling left over from a previously bound player.
        resetProgress(length);
    }

    /**
     * 重置进度状态
     */
    public void resetProgress(long length){
        progressUpdateEnabled = false;
        progressHandler.removeMessages(1);
        progressBar.setProgress(0);
        if (currentTimeText != null)
        {
            currentTimeText.setText(formatTime(0));
        }

        if (durationText != null){
            //视频时长取整后-1000
            durationText.setText("/" + formatTime(ceilToSecond((int)length) - 1000));
        }
    }

    /**
     * 延迟500毫秒模拟点击播放按钮
     */
    public void performDelayedClick(){
        if(playButton != null){
            // Since the click toggles, this starts playback only if the player is not already
            // playing at that moment.
            playButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playButton.performClick();
                }
            }, 500);
        }
    }

    /**
     * 启动进度条更新
     */
    public void startProgressUpdates(){
        if (mediaPlayer != null){
            //更新间隔为时长的1/200，最小50毫秒
            int duration = mediaPlayer.getDuration();
            // For example, 120000 ms gives 600 and then 600. A 5000 ms video gives 25, truncated
            // to 0, which the check below raises to 50.
            updateInterval =  duration / 200 / 50 * 50; //取整
            if (updateInterval < 50) {
                updateInterval = 50;
            }

            progressUpdateEnabled = true;
            progressHandler.removeMessages(1);
            // The first tick is aligned the same way as the handler's later ticks.
            progressHandler.sendMessageDelayed(progressHandler.obtainMessage(1),
                    updateInterval-mediaPlayer.getCurrentPosition()%updateInterval);
        }
    }

    /*
     * Enable/disable play/pause control by the progress view.
     */
    public void setVideoControlEnable(boolean enable) {
        videoControlEnabled = enable;
    }

    /**
     * 播放停止后重置状态
     */
    public void stopPlayback()
    {
        progressUpdateEnabled = false;
        progressHandler.removeMessages(1);
        progressBar.setProgress(0);
        if (currentTimeText != null)
        {
            currentTimeText.setText(formatTime(0));
        }

        // Unlike resetProgress, this keeps the duration label and restores the play icon.
        playButton.setImageResource(R.drawable.btn_jindu_video_play_selector);
    }

    /**
     * 设置当前播放进度
     * @return 当前播放位置(毫秒)
     */
    private int updateProgress()
    {
        if (mediaPlayer == null)
        {
            return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();

        if (progressBar != null)
        {
            if (duration > 0)
            {
                // Position in ten-thousandths of the duration. The long arithmetic avoids int
                // overflow, and 30000 of 120000 gives 2500.
                long pos = 10000L * position / duration;
                progressBar.setProgress( (int) pos);
            }
        }

        if (durationText != null && duration > 0)
        {
            durationText.setText("/" + formatTime(ceilToSecond(duration) - 1000));
        }

        if (currentTimeText != null)
        {
            currentTimeText.setText(formatTime(position));
        }
        return position;
    }

    /**
     * 向上取整到秒
     */
    private int ceilToSecond(int num){
        // For example, 61200 ms becomes 62000, while an exact 61000 stays 61000.
        return (int)(Math.ceil(num*1.0f/1000)*1000);
    }

    /**
     * 格式化时间
     */
    private String formatTime(int timeMs)
    {
        // For example, 3725000 ms is 3725 s, shown as "1:02:05". 65000 ms has no hours and is
        // shown as "01:05".
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        // The builder is shared by every call, so it is cleared first and the result is copied to
        // a String before the next call.
        this.formatBuilder.setLength(0);
        return hours > 0 ?
                this.formatter.format("%d:%02d:%02d",
                        Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)).toString() :
                this.formatter.format("%02d:%02d",
                        Integer.valueOf(minutes), Integer.valueOf(seconds)).toString();
    }

    /**
     * 获取当前进度
     */
    public int getCurProgress(){
        // Returns the last value written by updateProgress, in ten-thousandths of the duration.
        return progressBar != null ? progressBar.getProgress() : 0;
    }

    @Override
    protected void onDetachedFromWindow(){
        // Stops the polling loop so no tick runs against a detached view.
        cancelProgressUpdates();
        super.onDetachedFromWindow();
    }

    public void cancelProgressUpdates(){
        if(progressHandler != null){
            progressHandler.removeMessages(1);
        }
    }
}
