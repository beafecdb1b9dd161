package cn.garrilix.motu.mv;

import android.os.Build;
import android.os.Environment;

public class VideoConfig {
	public static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();
	public static final String videoDir = externalStorageDir + "/DCIM/photowonder_video/";
	
	/**
	 * API level 10 and above gets MP4 with a higher bit rate and 44100 Hz audio; older devices get
	 * 3GP at 16000 Hz.
	 */
	public static final boolean supportsMp4 = (Build.VERSION.SDK_INT >= 10);
	public static final int videoBitRate = supportsMp4 ? 86018 : 73728;
	/** The recorder's audio codec id: AAC with MP4, AMR-NB with 3GP (the same ids as videoBitRate). */
	public static final int audioCodec = videoBitRate;
	public static final int audioSampleRate = supportsMp4 ? 44100 : 16000;
	public static final String videoExtension = supportsMp4 ? "mp4" : "3gp";
}
