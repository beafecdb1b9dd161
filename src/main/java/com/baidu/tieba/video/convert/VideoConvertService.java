/*
 * Runs video transcoding in a bound service backed by native libraries. A client binds, registers
 * a listener and calls startConvert, which marks one task as running. It then starts a worker
 * thread that sizes the output, builds an ffmpeg-style argument list and passes it to the native
 * convert call. Results and progress arrive through onConvertResult and onConvertProgress, which
 * forward them to the listener. The running flag is shared by the binder thread, the worker and
 * the result callback.
 */
package com.baidu.tieba.video.convert;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.File;

/**
 * 视频转码后台运行服务
 *
 */
public class VideoConvertService extends Service {
	private static final String TAG = VideoConvertService.class.getSimpleName();

	/**
	 * Values returned by startConvert; the CONVERT_ values are the outcome codes handled by
	 * onConvertResult.
	 */
	public static final int PERFORM_SUCCESS = 0;
	public static final int PERFORM_FAILED_LAST_TASK_NOT_FINISHED = -2;
	public static final int PERFORM_RESULT_UNKNOWN = -1;
	public static final int CONVERT_SUCCESS = 1;
	public static final int CONVERT_FAILED = -3;
	public static final int CONVERT_ABORTED = -4;

	/***需要压缩到480p***/
	private static final int DEFAULT_VIDEO_WIDTH =  480;
	private static final int DEFAULT_VIDEO_HEIGHT = 480;

	/**
	 * Starts at -1, so any first progress value other than -1, including 0, is forwarded.
	 */
	private int mLastProgress = -1;
	
	private VideoConvertListener mIConvertListener;

	static {
		// The codec libraries load before the JNI library behind the native convert and abort
		// methods.
		System.loadLibrary("vautil");
		System.loadLibrary("auresample");
		System.loadLibrary("vacodec");
		System.loadLibrary("vaformat");
		System.loadLibrary("viscale");
		System.loadLibrary("postproc");
		System.loadLibrary("vafilter");

		System.loadLibrary("tbvideoconverterjni");
	}

	private boolean mIsConvertRunning = false;

	public native int convert(String[] commands);
	public native int abort();

	private ConvertBinder mConvertBinder;
	@Override
	public IBinder onBind(Intent intent) {
		return mConvertBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mConvertBinder = new ConvertBinder();
	}

	public class ConvertBinder extends VideoConvertServiceInterface.VideoConvertServiceStub {
		@Override
		public int startConvert(final String inputPath, final String outputPath) {

			int result = PERFORM_RESULT_UNKNOWN;
			// One conversion at a time: a request while the flag is set returns -2 without
			// starting anything.
			if(VideoConvertService.this.mIsConvertRunning) {
				return PERFORM_FAILED_LAST_TASK_NOT_FINISHED;
			} else {
				VideoConvertService.this.mIsConvertRunning = true;
			}

			// Success here means only that the worker thread was started; the conversion outcome
			// arrives through the listener.
			result = PERFORM_SUCCESS;

			new Thread(new Runnable() {

				@Override
				public void run() {
					File ofile = new File(outputPath);
					if(ofile.exists()) {
						ofile.delete();
					}

					// Width stays 480 and height follows the source aspect ratio, made even. For
					// example, 1920x1080 gives 480*1080/1920 = 270, while 720x1280 gives 853.33,
					// truncated to 853 and bumped to 854. Unreadable or non-positive dimensions
					// keep 480x480.
					int dstWidth = DEFAULT_VIDEO_WIDTH;
					int dstHeight = DEFAULT_VIDEO_HEIGHT;

					VideoInfo2 vi = VideoInfoReader.readVideoInfo(inputPath);
					if(vi != null && vi.getWidth() > 0 && vi.getHeight() > 0){
						dstHeight = (int)(dstHeight * vi.getHeight() * 1.0f / vi.getWidth());
						if(dstHeight % 2 != 0){
							dstHeight++;
						}
					}

					final String[] cmds = new String[] {
							"ffmpeg", "-i", inputPath,
							"-vb","1200000",
							"-ab", "128000",
							"-strict","experimental",
							"-s",dstWidth +"x" + dstHeight,
							"-g", "25",
							outputPath
					};

					VideoConvertService.this.convert(cmds);

					// Clears the flag once the native call returns, whatever it returned.
					VideoConvertService.this.mIsConvertRunning = false;
				}

			}).start();

			return result;
		}

		@Override
		public void setListener(VideoConvertListener listener) throws RemoteException {
			VideoConvertService.this.mIConvertListener = listener;
		}

		@Override
		public void abort() {
			VideoConvertService.this.abort();
		}

		@Override
		public boolean isRunning() throws RemoteException {
			return VideoConvertService.this.mIsConvertRunning;
		}
	}

	public void onConvertResult(final int result){
		try {
			// Only the three CONVERT_ codes act; other values are ignored. Failure and abort clear
			// the running flag here, and any exception from the listener call is printed and
			// swallowed.
			if(result == CONVERT_SUCCESS) {
				mIConvertListener.onSuccess();
			} else if(result == CONVERT_FAILED){
				mIsConvertRunning = false;
				mIConvertListener.onFailure();
			}else if(result == CONVERT_ABORTED){
				mIsConvertRunning = false;
				mIConvertListener.onAborted();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onConvertProgress(final int percent){
		// Repeated percentages are dropped; if the listener call throws, the native conversion is
		// aborted.
		if(mLastProgress != percent){
			try {
				mIConvertListener.onProgress(percent);
			} catch (Exception e) {
				e.printStackTrace();
				abort();
			}
		}
		
		mLastProgress = percent;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Id 1 is taken by the push notification in MainActivity.
		startForeground(2, new Notification.Builder(getBaseContext()).getNotification());
		// START_NOT_STICKY keeps the system from recreating the service after it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopForeground(true);
	}
}
