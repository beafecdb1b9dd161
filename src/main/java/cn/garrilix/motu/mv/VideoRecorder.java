package cn.garrilix.motu.mv;

import com.googlecode.javacv.FFmpegFrameRecorder;

import java.io.File;

/**
 * The frame recorder of the MV screens. Once its resources are released it records nothing
 * more; the frame saver asks isReleased() before handing it a frame.
 */
public class VideoRecorder extends FFmpegFrameRecorder {

    private volatile boolean released = false;

    public VideoRecorder(String filename, int imageWidth, int imageHeight, int audioChannels) {
        super(filename, imageWidth, imageHeight, audioChannels);
    }

    public VideoRecorder(File file, int imageWidth, int imageHeight) {
        super(file, imageWidth, imageHeight);
    }

    /**
     * Frees what the recorder holds; called after stop(), which finishes the file.
     */
    public void releaseResources() throws Exception {
        if (!released) {
            released = true;
            release();
        }
    }

    /**
     * Same as releaseResources().
     */
    public void cleanup() throws Exception {
        releaseResources();
    }

    public boolean isReleased() {
        return released;
    }
}
