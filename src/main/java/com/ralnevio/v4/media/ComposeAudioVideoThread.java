/*
 * Background thread that merges two audio files into one stereo AAC track over a copied video
 * stream by building an ffmpeg command line and running it through FFmpegTranslater. The callback
 * gets onStart, then onProgress(100) and onComplete when the exit code is 0. Otherwise it gets
 * onError, with a null exception when an input path is empty or ffmpeg fails.
 */
package com.ralnevio.v4.media;

import android.text.TextUtils;

import com.baidu.video.ffmpeg.FFmpegTranslater;
import com.ralnevio.v4.throttle.Logger;

import java.io.File;

public class ComposeAudioVideoThread extends NamedThread {

	private ComposeCallback callback;
	private String outputPath;
	private String videoPath;
	private String audioPath1;
	private String audioPath2;
	
	public ComposeAudioVideoThread(ComposeCallback callback, String outputPath, String videoPath, String audioPath1, String audioPath2) {
		super("Compose2AudioVideoThread");
		this.callback = callback;
		this.outputPath = outputPath;
		this.videoPath = videoPath;
		this.audioPath1 = audioPath1;
		this.audioPath2 = audioPath2;
	}
	
	@Override
	public void run() {
		super.run();
		callback.onStart(outputPath);
		Long oTime = System.currentTimeMillis();
		Logger.info("Compose2AudioVideoThread", "---- start compose ");
		Logger.debug("Compose2AudioVideoThread", "---- inputVideoPath = "+videoPath);
		Logger.debug("Compose2AudioVideoThread", "---- inputAudioPath1 = "+audioPath1);
		Logger.debug("Compose2AudioVideoThread", "---- inputAudioPath2 = "+audioPath2);
		
		// All three input paths are required; outputPath is not checked.
		if (TextUtils.isEmpty(videoPath)
				|| TextUtils.isEmpty(audioPath1)
				|| TextUtils.isEmpty(audioPath2)) {
			callback.onError(outputPath, null);
			Logger.error("Compose2AudioVideoThread",
					"---- args has null ");
			return;
			
		}
		
		try {
			FFmpegTranslater translater = new FFmpegTranslater();
			// amerge joins the two amovie inputs, labelled [l] and [r], and -ac 2 makes the result
			// two channels. -c:v copy keeps the video without re-encoding, and -strict -2 allows
			// the experimental aac encoder. Paths are inserted without quoting, so they must not
			// contain spaces.
			String args = "ffmpeg -i " + videoPath
					+ " -filter_complex \"amovie=" + audioPath1
					+ " [l] ; amovie=" + audioPath2
					+ " [r] ; [l] [r] amerge\" -r 20 -acodec aac "
					+ "  -ac 2 -strict -2  -c:v copy " + outputPath
					+ " ";
			File output = new File(outputPath);
			// The old output is removed because the command has no -y flag, and ffmpeg would
			// otherwise stop at an existing output file.
			if (output.exists()) {
				output.delete();
				Logger.debug("Compose2AudioVideoThread",
						"output.delete() : " + outputPath);
			}

			Logger.debug("Compose2AudioVideoThread", "args = " + args);
			int re = translater.execute(args);
			Logger.info("Compose2AudioVideoThread", "re = " + re);
			// Zero is ffmpeg's success exit code; any other value is reported as an error.
			if (re == 0) {
				callback.onProgress(outputPath, 100);
				callback.onComplete(outputPath, 1);
			} else {
				callback.onError(outputPath, null);
			}
		} catch (Exception e) {
			callback.onError(outputPath, e);
			Logger.error("Compose2AudioVideoThread",
					"error: " + e.getMessage());
		}
		
		
		long eTime = System.currentTimeMillis();
		long secs = (eTime - oTime) / 1000;
		Logger.info("Compose2AudioVideoThread",
				"---- end Compose at secs = " + secs);
		
	}
}
