/*
 * Keeps one MediaPlayer per source and renders it to this view's SurfaceTexture. setVideoSource
 * always frees the previous player before preparing a new one. The Surface follows the texture's
 * lifecycle: openPlayer attaches it if it already exists, and otherwise onSurfaceTextureAvailable
 * attaches it to the current player, so the call order between the two does not matter. The client
 * listeners are read at callback time, so they may be set before or after the source.
 */
package com.baidu.next.tieba.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays one video source (a URL or a file) with a MediaPlayer onto a TextureView. The source is
 * loaded asynchronously; the OnPreparedListener gets the player when it is ready and starts it.
 * Calls made before that (start, seekTo) are kept and done once it is ready.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface OnSurfaceDestroyedListener {
        void onSurfaceDestroyed();
    }

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String source;
    /**
     * Guards every player call that needs the Prepared state, and is set back to false whenever
     * the player is released.
     */
    private boolean prepared = false;
    /**
     * start sets this before preparation, and pause and stopPlayback clear it. onPrepared uses it
     * only when no OnPreparedListener is set.
     */
    private boolean startWhenPrepared = false;
    /**
     * A value of -1 means no seek is pending; a pending seek is applied once in onPrepared and
     * then cleared.
     */
    private int seekWhenPrepared = -1;
    private boolean enableRefresh = false;

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private OnSurfaceDestroyedListener onSurfaceDestroyedListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    /**
     * With refresh on, every frame of the player is drawn as it comes (the view is marked dirty on
     * each frame).
     */
    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    /**
     * A new source, played from its start (the length in seconds is what the caller knows of it;
     * the player finds it itself).
     */
    public void setVideoSource(String url, int durationSeconds) {
        // Opens the player at once; if the texture is not ready yet, the player prepares without a
        // surface and receives one later.
        this.source = url;
        openPlayer();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnSurfaceDestroyedListener(OnSurfaceDestroyedListener listener) {
        onSurfaceDestroyedListener = listener;
    }

    private void openPlayer() {
        // Releasing first drops the old player and its prepared state. Pending start and seek
        // requests are not reset, so they carry over to the new source.
        releasePlayer();
        // With a null source there is no player, so control calls can only record pending start or
        // seek requests.
        if (source == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                } else if (startWhenPrepared) {
                    mp.start();
                }
                // The seek runs after the listener or the automatic start, so a pending 5000 ms
                // seek jumps playback to 5 s just as it begins.
                if (seekWhenPrepared >= 0) {
                    mp.seekTo(seekWhenPrepared);
                    seekWhenPrepared = -1;
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false (for example, when no listener is set) makes MediaPlayer go on
                // to call the completion listener, as the platform does for unhandled errors.
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        // If setDataSource or prepareAsync throws, the client error listener receives
        // MEDIA_ERROR_UNKNOWN with extra 0, and the player stays non-null but never becomes
        // prepared.
        try {
            mediaPlayer.setDataSource(source);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            // prepareAsync returns at once, and onPrepared above fires later through the player's
            // event looper.
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        } else {
            startWhenPrepared = true;
        }
    }

    /**
     * Clearing startWhenPrepared also cancels a start that was requested before the player was
     * ready.
     */
    public void pause() {
        startWhenPrepared = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(int ms) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(ms);
        } else {
            seekWhenPrepared = ms;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        // Returns 0 whenever there is no prepared player, including right after stopPlayback or a
        // new setVideoSource.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Stops the video; setVideoSource loads it again.
     */
    public void stopPlayback() {
        // stop is issued only to a prepared player, and releasePlayer then frees the player in
        // either case.
        startWhenPrepared = false;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
        releasePlayer();
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            // reset runs before release, and afterwards mediaPlayer is null, so every control call
            // takes its not-ready branch.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Each texture gets a new Surface, which goes to the current player here or to the next
        // player in openPlayer.
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            // The player is detached before the Surface is released, so it stops rendering into
            // that surface first.
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (onSurfaceDestroyedListener != null) {
            onSurfaceDestroyedListener.onSurfaceDestroyed();
        }
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        if (enableRefresh) {
            invalidate();
        }
    }
}
