// Stand-in for the ffmpeg command runner com.baidu.video.ffmpeg.FFmpegTranslater: no ffmpeg here; it copies the first input to the output file.
package com.baidu.video.ffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes an ffmpeg command line. With no ffmpeg to run it, the file after the first "-i" is
 * copied to the output (the last word of the line): the video comes through as "-c:v copy"
 * would give it, and the audio filters are not applied.
 */
public class FFmpegTranslater {

    /**
     * Returns 0 when the output was written, 1 when the line names no readable input or no output.
     */
    public int execute(String commandLine) throws IOException {
        String[] words = commandLine.trim().split("\\s+");
        String input = null;
        for (int i = 0; i + 1 < words.length; i++) {
            if ("-i".equals(words[i])) {
                input = words[i + 1];
                break;
            }
        }
        String output = words[words.length - 1];
        if (input == null || output.equals(input) || !new File(input).isFile()) {
            return 1;
        }
        InputStream in = new FileInputStream(input);
        try {
            OutputStream out = new FileOutputStream(output);
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return 0;
    }
}
