/*
 * Finds views under a root view and wires them into a preview. It gives the VideoView its source
 * and passes the VideoView, path and length to the VideoPlayProgressView. It hides the cover once
 * the player is prepared and shows it again on completion. Close and next clicks go to a
 * VideoPreviewListener, and next fires only while postEnabled and controlEnabled are both true.
 * The hosting screen calls onResume and onStop to start and stop the preview with its own
 * lifecycle.
 */
package com.baidu.tieba.localvideo.compress;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.baidu.next.tieba.R;

import java.io.File;

/**
 * The preview part of the compress screen: the video with its cover until it plays, the play
 * bar under it, and the close and next buttons above it.
 */
public class VideoPreviewController {

    public interface VideoPreviewListener {
        void onCloseClicked();

        void onNextClicked();
    }

    private final String videoPath;
    private final VideoView videoView;
    private final ImageView thumbView;
    private final VideoPlayProgressView progressView;
    private final View closeButton;
    private final View nextButton;
    private VideoPreviewListener listener;
    /**
     * Both start true; the next click checks them at click time, so either one can block posting.
     */
    private boolean postEnabled = true;
    private boolean controlEnabled = true;

    public VideoPreviewController(View root, String videoPath, long durationMs) {
        this.videoPath = videoPath;
        videoView = (VideoView) root.findViewById(R.id.local_video_preview);
        thumbView = (ImageView) root.findViewById(R.id.local_video_thumb);
        progressView = (VideoPlayProgressView) root.findViewById(R.id.local_video_play_progress);
        closeButton = root.findViewById(R.id.local_video_close);
        nextButton = root.findViewById(R.id.local_video_next);

        // An empty path sets no source, but the progress view still receives the path and length.
        if (!TextUtils.isEmpty(videoPath)) {
            videoView.setVideoPath(videoPath);
        }
        progressView.setVideo(videoView, videoPath, durationMs);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                thumbView.setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                progressView.stopPlayback();
                // After playback ends, the cover hides the last frame until the video plays again.
                thumbView.setVisibility(View.VISIBLE);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && postEnabled && controlEnabled) {
                    listener.onNextClicked();
                }
            }
        });
    }

    /**
     * The cover shown until the video plays.
     */
    public void setThumbPath(String thumbPath) {
        // A path that is not a regular file leaves the current cover unchanged; a file that
        // decodeFile cannot read gives null, which clears the cover.
        if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).isFile()) {
            thumbView.setImageBitmap(BitmapFactory.decodeFile(thumbPath));
        }
    }

    public void setListener(VideoPreviewListener listener) {
        this.listener = listener;
    }

    /**
     * Without posting (a preview only) there is no next button.
     */
    public void setPostEnabled(boolean enabled) {
        postEnabled = enabled;
        // Besides the flag, GONE also removes the button from the layout.
        nextButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void stopPlay() {
        // Pauses only when playing, but always tells the progress view to stop.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        progressView.stopPlayback();
    }

    /**
     * The preview starts by itself shortly after the screen shows.
     */
    public void onResume() {
        // Skipped while controls are disabled during compression, or when the video is already
        // playing.
        if (controlEnabled && !videoView.isPlaying()) {
            progressView.performDelayedClick();
        }
    }

    public void onStop() {
        stopPlay();
        // Unlike stopPlay alone, this also cancels the progress updates.
        progressView.cancelProgressUpdates();
    }

    /**
     * While the video is being compressed it cannot be played, nor posted again.
     */
    public void setControlEnabled(boolean enabled) {
        controlEnabled = enabled;
        progressView.setVideoControlEnable(enabled);
        // The disabled button and the controlEnabled check in the click listener both block the
        // next click.
        nextButton.setEnabled(enabled);
    }
}
