// Stand-in for the player SDK's com.baidu.video.playercore.CyberPlayer: a player clock with its callbacks; it shows no picture and plays no sound, and in save mode hands the file's frames (read by CyberPlayerCore) to the frame listener.
package com.baidu.video.playercore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays by the clock: start() runs from the current position to the end of the file, then tells
 * onLoopCompletion and goes round again from 0. With the save flag set, start() instead hands
 * every frame from the current position to the OnGotImageListener on a worker thread, as fast as
 * they are read, tells onLoopCompletion once and stays at the end. reset() of a player that had
 * a file tells onCompletion. Callbacks other than frames come on the main thread.
 */
public class CyberPlayer {

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(CyberPlayer player, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(CyberPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(CyberPlayer player, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(CyberPlayer player, int what, int extra);
    }

    public interface OnLoopCompletionListener {
        void onLoopCompletion(CyberPlayer player);
    }

    public interface OnPreparedListener {
        void onPrepared(CyberPlayer player);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(CyberPlayer player);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(CyberPlayer player, int width, int height);
    }

    /**
     * Gets each decoded frame in save mode: RGBA pixels at the video's size, its byte count and
     * its time in milliseconds. Every frame comes in its own buffer.
     */
    public interface OnGotImageListener {
        void OnGotImage(CyberPlayerCore core, ByteBuffer frame, int size, int timestampMs);
    }

    /** MediaPlayer's "unknown error". */
    private static final int MEDIA_ERROR_UNKNOWN = 1;

    private static String nativeLibsDirectory;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CyberPlayerCore core = new CyberPlayerCore();

    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnLoopCompletionListener onLoopCompletionListener;
    private OnPreparedListener onPreparedListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnGotImageListener onGotImageListener;

    private CyberPlayerSurface display;
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean saveFlag;
    private boolean mute;
    private int displayWidth;
    private int displayHeight;
    /** Effects are kept by type and parameters; the stand-in draws none. */
    private final List<String> effects = new ArrayList<String>();

    private int positionMs;
    private long startedAt;
    /** Raised whenever playback stops or moves, so that what the earlier run posted is dropped. */
    private int run;

    public CyberPlayer(Context context) {
    }

    /**
     * The directory of the native libraries; the stand-in loads none.
     */
    public static void setNativeLibsDirectory(String directory) {
        nativeLibsDirectory = directory;
    }

    public void setDisplay(CyberPlayerSurface surface) {
        display = surface;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnLoopCompletionListener(OnLoopCompletionListener listener) {
        onLoopCompletionListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnGotImageListener(OnGotImageListener listener) {
        onGotImageListener = listener;
    }

    /**
     * A local file path.
     */
    public synchronized void setDataSource(String path) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        halt();
        prepared = false;
        positionMs = 0;
        dataSource = path;
    }

    /**
     * Reads the file, then tells the size and onPrepared; without a file it tells onError.
     */
    public synchronized void prepareAsync() {
        final int at = run;
        if (dataSource == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (at == run && onErrorListener != null) {
                        onErrorListener.onError(CyberPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                }
            });
            return;
        }
        core.open(dataSource);
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (CyberPlayer.this) {
                    if (at != run || dataSource == null) {
                        return;
                    }
                    prepared = true;
                }
                if (core.getWidth() > 0 && core.getHeight() > 0 && onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(CyberPlayer.this, core.getWidth(), core.getHeight());
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(CyberPlayer.this);
                }
            }
        });
    }

    public synchronized void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        run++;
        if (saveFlag && onGotImageListener != null) {
            startSavePass(run);
        } else {
            scheduleLoopEnd(run);
        }
    }

    public synchronized void pause() {
        if (playing) {
            positionMs = getCurrentPosition();
            halt();
        }
    }

    public synchronized void stop() {
        halt();
        prepared = false;
        positionMs = 0;
    }

    /**
     * Back to no file; a player that had one tells onCompletion.
     */
    public void reset() {
        boolean hadSource;
        synchronized (this) {
            hadSource = dataSource != null;
            stop();
            dataSource = null;
            core.close();
        }
        if (hadSource) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(CyberPlayer.this);
                    }
                }
            });
        }
    }

    public synchronized void release() {
        stop();
        dataSource = null;
        core.close();
        handler.removeCallbacksAndMessages(null);
    }

    public synchronized void seekTo(int ms) {
        boolean wasPlaying = playing;
        halt();
        positionMs = Math.max(0, Math.min(ms, core.getDurationMs()));
        if (wasPlaying) {
            start();
        }
        final int at = run;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (at == run && onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(CyberPlayer.this);
                }
            }
        });
    }

    public synchronized int getDuration() {
        return core.getDurationMs();
    }

    public synchronized int getCurrentPosition() {
        if (!playing || saveFlag) {
            return positionMs;
        }
        long now = positionMs + SystemClock.uptimeMillis() - startedAt;
        return (int) Math.min(now, core.getDurationMs());
    }

    public synchronized int getVideoWidth() {
        return core.getWidth();
    }

    public synchronized int getVideoHeight() {
        return core.getHeight();
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    /**
     * The size the picture is shown at on the display.
     */
    public synchronized void setVideoSize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public synchronized void SetMute(Boolean mute) {
        this.mute = mute != null && mute;
    }

    /**
     * Save mode: frames go to the OnGotImageListener instead of the screen.
     */
    public synchronized void SetSaveFlag(boolean save) {
        saveFlag = save;
    }

    public synchronized void AddEffections(int type, String params) {
        effects.add(type + ":" + params);
    }

    public synchronized void ResetEffection() {
        effects.clear();
    }

    private void halt() {
        playing = false;
        run++;
    }

    private void scheduleLoopEnd(final int at) {
        int left = core.getDurationMs() - positionMs;
        if (core.getDurationMs() <= 0) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (CyberPlayer.this) {
                    if (at != run) {
                        return;
                    }
                    positionMs = 0;
                    startedAt = SystemClock.uptimeMillis();
                    scheduleLoopEnd(at);
                }
                if (onLoopCompletionListener != null) {
                    onLoopCompletionListener.onLoopCompletion(CyberPlayer.this);
                }
            }
        }, Math.max(left, 0));
    }

    private void startSavePass(final int at) {
        final OnGotImageListener listener = onGotImageListener;
        final int from = positionMs;
        new Thread("CyberPlayer-save") {
            @Override
            public void run() {
                int count;
                synchronized (CyberPlayer.this) {
                    count = core.getFrameCount();
                }
                for (int i = count > 0 ? core.frameAt(from) : 0; i < count; i++) {
                    ByteBuffer frame;
                    int time;
                    synchronized (CyberPlayer.this) {
                        if (at != run) {
                            return;
                        }
                        frame = core.getFrame(i);
                        time = core.getFrameTimeMs(i);
                        positionMs = time;
                    }
                    listener.OnGotImage(core, frame, frame.capacity(), time);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (CyberPlayer.this) {
                            if (at != run) {
                                return;
                            }
                            playing = false;
                            positionMs = core.getDurationMs();
                        }
                        if (onLoopCompletionListener != null) {
                            onLoopCompletionListener.onLoopCompletion(CyberPlayer.this);
                        }
                    }
                });
            }
        }.start();
    }
}
