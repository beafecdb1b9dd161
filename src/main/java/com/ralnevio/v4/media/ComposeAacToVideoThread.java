/*
 * Background thread that muxes the video tracks of one file with an audio track into a new MP4
 * using mp4parser. run builds a Movie from the video file and keeps its "vide" tracks and their
 * duration. It then adds either the "soun" tracks of an MP4 audio file, or a raw AAC stream
 * cropped near the video's length. Finally it builds the container and writes it to outputPath.
 * The callback gets onStart first, then onProgress(100) and onComplete on success, or onError, and
 * both file sources are closed in the finally block.
 */
package com.ralnevio.v4.media;

import com.coremedia.iso.boxes.Container;
import com.ralnevio.v4.throttle.Logger;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class ComposeAacToVideoThread extends NamedThread {
	
	private ComposeCallback callback;
	private String outputPath;
	private String videoPath;
	private String audioPath;
	// 判断的音频类型
	private boolean audioIsMp4 = false;
	
	private ComposeAacToVideoThread(String name) {
		super(name);
	}

	/**
	 * This constructor treats the audio as raw AAC, which goes through the cropping path.
	 */
	public ComposeAacToVideoThread(ComposeCallback callback, String outputPath, String videoPath, String audioPath) {
		this("ComposeAACToVideoThread");
		this.callback = callback;
		this.outputPath = outputPath;
		this.videoPath = videoPath;
		this.audioPath = audioPath;
		this.audioIsMp4 = false;
	}
	
	public ComposeAacToVideoThread(ComposeCallback callback, String outputPath, String videoPath, String audioPath, boolean audioIsMp4) {
		this("ComposeAACToVideoThread");
		this.callback = callback;
		this.outputPath = outputPath;
		this.videoPath = videoPath;
		this.audioPath = audioPath;
		this.audioIsMp4 = audioIsMp4;
	}

	@Override
	public void run() {
		super.run();
		callback.onStart(outputPath);
		Long oTime = System.currentTimeMillis();
		Logger.info("ComposeAACToVideoThread", "---- start compose ");
		FileDataSourceImpl videoSource = null;
		FileDataSourceImpl audioSource = null;
		try{
			Movie video = new Movie();
			Movie video2 = null;	
			try {
				videoSource = new FileDataSourceImpl(videoPath);
				video2 = MovieCreator.build(videoSource);
			} catch (IOException e) {
				callback.onError(outputPath, e);
				e.printStackTrace();
			}
			
			// When the video cannot be opened, onError has already been sent. Returning here still
			// closes the sources in finally but skips the elapsed-time log.
			if (video2 == null) {
				return ;
			}
			
			double endTime = 0;
			
			for (Track t : video2.getTracks()) {
				if (t.getHandler().equals("vide")) {
					video.addTrack(t);
					// getDuration and getTimescale are longs, so this divides in integers and
					// truncates to whole seconds: a duration of 95000 at timescale 10000 gives
					// 9.0. With several video tracks, the last one sets endTime.
					endTime = t.getDuration() / t.getTrackMetaData().getTimescale();
				}
			}
			
			// 获取切割到哪里
			double time1 = 0; // 上一次的时间
			double time2 = 0; // 正在计算的时间
			
			long startSample = 0l;
			long endSample = -1;
			long sampleISEnd = 0;
			Logger.info("ComposeAACToVideoThread", "endTime = "+endTime);
			if (audioPath != null) { // aac => mp4
				if (audioIsMp4) {// 如果音频是mp4, 直接加入音轨
					audioSource = new FileDataSourceImpl(audioPath);
					for(Track audioTrack: MovieCreator.build(audioSource).getTracks()) {
						if (audioTrack.getHandler().equals("soun")) {
							video.addTrack(audioTrack);
						}
					}
				} else {// aac, 通过时间对直接裁剪
					Movie aacMovie = new Movie();
					audioSource = new FileDataSourceImpl(audioPath);
					aacMovie.addTrack(new AACTrackImpl(audioSource));	
					for(Track audioTrack: aacMovie.getTracks()) {
						if (audioTrack.getHandler().equals("soun")) {
							double currentTime = time2;
							// time2 holds the start time in seconds of sample i, and endSample
							// becomes the index of the last sample that starts after 0 and no
							// later than endTime. For example, with samples of 0.1 s and endTime
							// 0.25, i = 1 (0.1 s) and i = 2 (0.2 s) qualify, so endSample = 2.
							for (int i = 0; i < audioTrack.getSampleDurations().length; i++) {
						        long delta = audioTrack.getSampleDurations()[i];
						        if(time2 > time1 && time2 <= 0.001){
						            startSample = sampleISEnd;
						        }
						        if (time2 > time1 && time2 <= endTime) {
						            endSample = sampleISEnd;
						        }
						 
						        currentTime += (double) delta / (double) audioTrack.getTrackMetaData().getTimescale();
						        time1 = time2;
						        time2 = currentTime;
						        sampleISEnd++;
						    }
							
							Logger.info("ComposeAACToVideoThread", "startSample = "+startSample+"; endSample = "+endSample);
							
							// The crop starts at sample 0 and ends at endSample, so the audio
							// length follows the video duration computed above.
							CroppedTrack ctt = new CroppedTrack(audioTrack, 0, endSample);
							video.addTrack(ctt);
						}
					}
				}
			} else {
				Logger.info("ComposeAACToVideoThread", "---- out put without sound ");
			}
			
			
			Container output = new DefaultMp4Builder().build(video);
			RandomAccessFile raf = new RandomAccessFile(String.format(outputPath), "rw");
			try {
				FileChannel fc = raf.getChannel();
				output.writeContainer(fc);
				fc.close();
			} finally {
				raf.close();
			}
			// Progress jumps straight to 100 because the build reports no intermediate steps.
			callback.onProgress(outputPath, 100);
			callback.onComplete(outputPath, 1);
		} catch (Exception e) {
			callback.onError(outputPath, e);
			Logger.error("ComposeAACToVideoThread",
					"error: " + e.getMessage());
		} finally {
			closeQuietly(videoSource);
			closeQuietly(audioSource);
		}
		long eTime = System.currentTimeMillis();
		// Elapsed time is logged in whole seconds, truncated.
		long secs = (eTime - oTime) / 1000;
		Logger.info("ComposeAACToVideoThread",
				"---- end Compose at secs = " + secs);
	}

	/**
	 * Tolerates null and prints close errors instead of throwing, so a failure closing the video
	 * source still lets the audio source be closed.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
