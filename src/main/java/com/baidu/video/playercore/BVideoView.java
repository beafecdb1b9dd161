/*
 * Wraps a CyberPlayer in a surface view. The view owns one player, registers itself for the
 * player's eight event kinds, and forwards each event to an optional listener of its own, dropping
 * the player argument. Playback calls pass through to the player, except that start only prepares
 * asynchronously; onPrepared then starts playback and applies any scaling mode that could not be
 * applied earlier. The requested mode, the mode last applied successfully and the last reported
 * surface size are shared by setVideoScalingMode, onPrepared and refreshScalingMode. Each
 * constructor calls init right after the superclass constructor, and destroy releases the player.
 */
package com.baidu.video.playercore;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class BVideoView extends CyberPlayerSurface implements
		CyberPlayer.OnBufferingUpdateListener,
		CyberPlayer.OnCompletionListener, CyberPlayer.OnErrorListener,
		CyberPlayer.OnInfoListener, CyberPlayer.OnLoopCompletionListener,
		CyberPlayer.OnPreparedListener, CyberPlayer.OnSeekCompleteListener,
		CyberPlayer.OnVideoSizeChangedListener {

	/**
	 * Stretches the video to the full surface width and height, so the aspect ratio is not kept.
	 */
	public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
	/**
	 * Keeps the video's aspect ratio and shrinks whichever surface side would overflow.
	 */
	public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

	private CyberPlayer m_cyberPlayer = null;

	/**
	 * Mode most recently requested through setVideoScalingMode, kept even when it could not be
	 * applied; starts at 0, which matches neither named mode.
	 */
	private int m_nScalingMode;
	/**
	 * Mode last applied with a known video size, or -1 after a failed attempt; onPrepared retries
	 * whenever it differs from m_nScalingMode.
	 */
	private int m_nCurScaling;
	/**
	 * Surface size last passed to refreshScalingMode; while either value is 0 the size computation
	 * falls back to the screen size.
	 */
	private int m_nSurfaceWidth, m_SurfacenHeight;

	/**
	 * Client listeners; any of them may be null, and every forwarding callback checks for null
	 * before calling.
	 */
	private OnPreparedListener mOnPreparedListener;
	private OnLoopCompletionListener mOnLoopCompletionListener;
	private OnCompletionListener mOnCompletionListener;
	private OnPlayingBufferCacheListener mOnBufferingUpdateListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;

	/**
	 * Kept so the size computation can look up the window service and read the screen size.
	 */
	private Context m_context;

	/**
	 * Creates the player, hands it this view as its display and registers this view for all eight
	 * player callbacks, so client listeners set later only need to be stored in fields.
	 */
	public void init(Context context) {
		m_context = context;
		m_cyberPlayer = new CyberPlayer(context);
		m_cyberPlayer.setDisplay(this);
		m_cyberPlayer.setOnBufferingUpdateListener(this);
		m_cyberPlayer.setOnCompletionListener(this);
		m_cyberPlayer.setOnErrorListener(this);
		m_cyberPlayer.setOnInfoListener(this);
		m_cyberPlayer.setOnPreparedListener(this);
		m_cyberPlayer.setOnSeekCompleteListener(this);
		m_cyberPlayer.setOnLoopCompletionListener(this);
		m_cyberPlayer.setOnVideoSizeChangedListener(this);
	}

	/**
	 * 
	 * <p>
	 * Title: BVideoView.java
	 * </p>
	 * <p>
	 * Description: 当媒体资源异步准备完成时的回调接口
	 * </p>
	 */
	public interface OnPreparedListener {
		/**
		 * 当媒体资源异步准备完成时会调用此接口
		 */
		void onPrepared();
	}

	/**
	 * <p>
	 * Title: BVideoView.java
	 * </p>
	 * <p>
	 * Description: 当设置循环播放模式时，单个资源播放完成时的回调接口
	 * </p>
	 */
	public interface OnLoopCompletionListener {
		/**
		 * 当设置循环播放模式时，单个媒体资源播放完成时会调用此接口
		 */
		void onLoopCompletion();
	}

	/**
	 * 
	 * <p>
	 * Title: BVideoView.java
	 * </p>
	 * <p>
	 * Description: 媒体资源播放完成时的回调接口
	 * </p>
	 */
	public interface OnCompletionListener {
		/**
		 * 当媒体资源播放完成时会调用此接口
		 */
		void onCompletion();
	}

	/**
	 * 
	 * <p>
	 * Title: BVideoView.java
	 * </p>
	 * <p>
	 * Description: 媒体资源播放时，播放缓冲区状态回调接口
	 * </p>
	 */
	public interface OnPlayingBufferCacheListener {
		/**
		 * 
		 * @param percent
		 *            缓冲进度值
		 */
		void onPlayingBufferCache(int percent);
	}

	/**
	 * 
	 * <p>
	 * Title: BVideoView.java
	 * </p>
	 * <p>
	 * Description:媒体资源调用seekTo接口获得新解码位置时的回调接口
	 * </p>
	 */
	public interface OnSeekCompleteListener {
		/**
		 * 当调用媒体资源调用seekTo接口获得新解码位置时会调用此接口
		 */
		void onSeekComplete();
	}

	/**
	 * 
	 * <p>
	 * Title: BVideoView.java
	 * </p>
	 * <p>
	 * Description: 媒体资源视频视图大小改变时的回调接口
	 * </p>
	 */
	public interface OnVideoSizeChangedListener {
		/**
		 * 在媒体资源视频视图大小改变时会调用此接口
		 * 
		 * @param width
		 *            改变后的视频视图宽度
		 * @param height
		 *            改变后的视频视图高度
		 */
		void onVideoSizeChanged(int width, int height);
	}

	/**
	 * 
	 * <p>
	 * Title: BVideoView.java
	 * </p>
	 * <p>
	 * Description:在播放媒体资源的过程中，遇到的错误的回调接口
	 * </p>
	 */
	public interface OnErrorListener {
		/**
		 * 
		 * @param what
		 *            遇到的错误的状态码
		 * @param extra
		 *            错误的附加信息
		 */
		boolean onError(int what, int extra);
	}

	/**
	 * 
	 * <p>
	 * Title: BVideoView.java
	 * </p>
	 * <p>
	 * Description: 在播放媒体资源的过程中，遇到的特殊事件的回调接口
	 * </p>
	 */
	public interface OnInfoListener {
		/**
		 * 
		 * @param what
		 *            特殊事件的状态码
		 * @param extra
		 *            特殊事件的附加信息
		 */
		boolean onInfo(int what, int extra);
	}

	/**
	 * 
	 * @param listener
	 *            媒体资源异步准备完成时回调接口的实现实例对象
	 */
	public void setOnPreparedListener(OnPreparedListener listener) {
		// Each setter replaces the previous listener; passing null turns that event off, because
		// the forwarding callback skips null listeners.
		mOnPreparedListener = listener;
	}

	/**
	 * 
	 * @param listener
	 *            当设置循环播放模式时，单个资源播放完成时的回调接口的实现实例对象
	 */
	public void setOnLoopCompletionListener(OnLoopCompletionListener listener) {
		mOnLoopCompletionListener = listener;
	}

	/**
	 * 
	 * @param listener
	 *            媒体资源播放完成时的回调接口的实现实例对象
	 */
	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	/**
	 * 
	 * @param listener
	 *            媒体资源播放时，播放缓冲区状态回调接口的实现实例对象
	 */
	public void setOnPlayingBufferCacheListener(
			OnPlayingBufferCacheListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	/**
	 * 
	 * @param listener
	 *            媒体资源调用seekTo接口获得新解码位置时的回调接口的实现实例对象
	 */
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	/**
	 * 
	 * @param listener
	 *            媒体资源视频视图大小改变时的回调接口的实现实例对象
	 */
	public void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	/**
	 * 
	 * @param listener
	 *            在播放媒体资源的过程中，遇到的错误的回调接口的实现实例对象
	 */
	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	/**
	 * 
	 * @param listener
	 *            在播放媒体资源的过程中，遇到的特殊事件的回调接口的实现实例对象
	 */
	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	@Override
	public void onVideoSizeChanged(CyberPlayer player, int width, int height) {
		if (mOnVideoSizeChangedListener != null) {
			mOnVideoSizeChangedListener.onVideoSizeChanged(width, height);
		}
	}

	@Override
	public boolean onInfo(CyberPlayer player, int what, int extra) {
		if (mOnInfoListener != null) {
			// The client's return value is ignored here.
			mOnInfoListener.onInfo(what, extra);
		}
		// Always reports false to the player, whatever the client listener returned.
		return false;
	}

	@Override
	public void onSeekComplete(CyberPlayer player) {
		if (mOnSeekCompleteListener != null) {
			mOnSeekCompleteListener.onSeekComplete();
		}
	}

	@Override
	public void onBufferingUpdate(CyberPlayer player, int percent) {
		if (mOnBufferingUpdateListener != null) {
			mOnBufferingUpdateListener.onPlayingBufferCache(percent);
		}
	}

	@Override
	public boolean onError(CyberPlayer player, int what, int extra) {
		if (mOnErrorListener != null) {
			mOnErrorListener.onError(what, extra);
		}
		// As with onInfo, false is returned regardless of the client's answer.
		return false;
	}

	@Override
	public void onPrepared(CyberPlayer player) {
		// Playback begins here rather than in start(), which only prepares, so every successful
		// prepare leads straight into playing.
		m_cyberPlayer.start();
		// The video size should now be known, so a mode set before preparing is applied. For
		// example, setVideoScalingMode(2) with video size 0x0 leaves m_nCurScaling at -1; here 2
		// != -1, so it is applied again.
		if (m_nCurScaling != m_nScalingMode) {
			setVideoScalingMode(m_nScalingMode);
		}

		// The client hears of preparation only after playback has started and the scaling has been
		// applied.
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared();
		}
	}

	@Override
	public void onCompletion(CyberPlayer player) {
		Log.d("test", "CyberPlayer onCompletion");
		// The player is stopped before the client is told of completion.
		m_cyberPlayer.stop();
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion();
		}
	}

	/**
	 * 构造 BVideoView 实例
	 */
	public BVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 构造 BVideoView 实例
	 */
	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 构造 BVideoView 实例
	 */
	public BVideoView(Context context) {
		super(context);
		init(context);
	}

	private static String TAG = "BVideoView";

	/**
	 * 销毁CyberPlayer实例
	 */
	public void destroy() {
		if (m_cyberPlayer != null) {
			m_cyberPlayer.release();
		}
	}
	
	/**
	 * 
	 * 设置播放的视频路径。
	 *
	 * @param path 视频路径
	 */
	public void setVideoPath(String path) {
		Log.i(TAG, "setVideoPath : strVideoPath = " + path);

		// Any exception from setDataSource is printed and swallowed, so the caller is not told the
		// path failed.
		try {
			m_cyberPlayer.setDataSource(path);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重置播放器实例以备下次播放
	 */
	public void reset() {
		Log.i(TAG, "reset");
		m_cyberPlayer.reset();
	}

	/**
	 * 开始播放媒体资源（异步准备，准备完成后自动播放）
	 */
	public void start() {
		Log.i(TAG, "start");
		// Returns before the player is ready; onPrepared starts playback once preparation
		// completes.
		m_cyberPlayer.prepareAsync();
	}

	/**
	 * 停止播放媒体资源
	 */
	public void stopPlayback() {
		Log.i(TAG, "stopPlayback");
		m_cyberPlayer.stop();
	}

	/**
	 * 暂停播放媒体资源
	 */
	public void pause() {
		Log.i(TAG, "pause");
		m_cyberPlayer.pause();
	}

	/**
	 * 从暂停状态恢复播放媒体资源
	 */
	public void resume() {
		Log.i(TAG, "resume");
		// Calls the player's start directly instead of preparing again, unlike start().
		m_cyberPlayer.start();
	}

	/**
	 * 跳转至指定的播放位置
	 * 
	 * @param nPos
	 *            指定的播放位置
	 */
	public void seekTo(int nPos) {
		Log.i(TAG, "seekTo : nPos = " + nPos);
		m_cyberPlayer.seekTo(nPos);
	}

	/**
	 * 获取媒体资源的播放时间
	 * 
	 * @return 媒体资源的播放时间
	 */
	public int getDuration() {
		Log.i(TAG, "getDuration");
		return m_cyberPlayer.getDuration();
	}

	/**
	 * 获取媒体资源的当前播放时间
	 * 
	 * @return 媒体资源的当前播放时间
	 */
	public int getCurrentPosition() {
		Log.i(TAG, "getCurrentPosition");
		return m_cyberPlayer.getCurrentPosition();
	}

	/**
	 * 获得当前媒体资源的视频宽度
	 * 
	 * @return 媒体资源的视频宽度
	 */
	public int getVideoWidth() {
		Log.i(TAG, "getVideoWidth");
		return m_cyberPlayer.getVideoWidth();
	}

	/**
	 * 获得当前媒体资源的视频高度
	 * 
	 * @return 媒体资源的视频高度
	 */

	public int getVideoHeight() {
		Log.i(TAG, "getVideoHeight");
		return m_cyberPlayer.getVideoHeight();
	}

	/**
	 * 查询当前媒体资源的播放状态
	 * 
	 * @return true表明当前正在播放
	 */
	public boolean isPlaying() {
		Log.i(TAG, "isPlaying");
		return m_cyberPlayer.isPlaying();
	}

	/**
	 * 设置JNI库文件所在的路径
	 * 
	 * @param strLibPath
	 *            包含完整路径的JNI库文件的路径
	 */
	public static void setNativeLibsDirectory(String strLibPath) {
		Log.i(TAG, "setNativeLibsDirectory : strLibPath = " + strLibPath);
		CyberPlayer.setNativeLibsDirectory(strLibPath);
	}

	/**
	 * 设置播放时使用的User-Agent
	 * 
	 * @param strUa
	 *            设置播放时使用的User-Agent
	 */
	public void setUserAgent(String strUa) {
		Log.i(TAG, "setUserAgent : strUa = " + strUa);
		// Sets the header through a static CyberPlayerCore call rather than through this view's
		// player, passing "User-Agent" as the header name.
		CyberPlayerCore.setWebReferer_UserAgent("User-Agent", strUa);
	}

	/**
	 * 设置自定义http头
	 */
	public void setHeader(String strHeader) {
		Log.i(TAG, "setHeader");
		CyberPlayerCore.setHeader(strHeader);
	}

	/**
	 * 设置自定义http头
	 */
	public void setCustomHttpHeader(String strHeader) {
		// Does the same as setHeader; both call the same static setter.
		Log.i(TAG, "setCustomHttpHeader");
		CyberPlayerCore.setHeader(strHeader);
	}

	public void setMute(Boolean bMute) {
		m_cyberPlayer.SetMute(bMute);
	}

	
	/**
	 * 按显示模式计算并设置视频显示大小
	 * @param nMode
	 *            VIDEO_SCALING_MODE_SCALE_TO_FIT 窗口大小拉伸至指定宽高显示视频,会扭曲
	 *            VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING 窗口大小等比缩放显示视频,取小,可能会有黑边
	 * @return 视频宽高未知时返回false
	 */
	private boolean setVideoScalingMode_Internal(int nMode) {
		// Computes the display size from the surface size, the video size and nMode, then hands it
		// to the player. It returns false without setting anything while the video size is
		// unknown.
		boolean bRet = true;
		int nSurfaceWidth = m_nSurfaceWidth;
		int nSurfacenHeight = m_SurfacenHeight;
		int nVideoWidth = m_cyberPlayer.getVideoWidth();
		int nVideoHeight = m_cyberPlayer.getVideoHeight();
		// If either surface dimension is 0, both are replaced by the default display's pixel size.
		if (0 == nSurfaceWidth || 0 == nSurfacenHeight) {
			// 表面尺寸未知时使用屏幕尺寸
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) m_context.getSystemService("window"))
					.getDefaultDisplay().getMetrics(dm);
			nSurfaceWidth = dm.widthPixels;
			nSurfacenHeight = dm.heightPixels;
		}
		// A zero video width or height would make the aspect-ratio divisions below fail, so that
		// case reports false instead.
		if (0 != nVideoWidth && 0 != nVideoHeight) {
			if (VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING == nMode) {
				// Height the video would need at full surface width. Surface 1080x1920 with video
				// 1280x720: 1080*720/1280 = 607, which fits, so the size is 1080x607. Surface
				// 1920x800: 1920*720/1280 = 1080 > 800, so width = 800*1280/720 = 1422 by integer
				// division, giving 1422x800.
				int nFitHeight = nSurfaceWidth * nVideoHeight / nVideoWidth;
				if (nFitHeight > nSurfacenHeight) { // 高超出可视区域
					nSurfaceWidth = nSurfacenHeight * nVideoWidth / nVideoHeight;
				} else {
					nSurfacenHeight = nFitHeight;
				}
			} else if (VIDEO_SCALING_MODE_SCALE_TO_FIT == nMode) {
				// 宽高铺满
			} else { // 其它模式使用视频原始高度
				// For any mode other than 1 or 2, the surface width is kept and the height becomes
				// the video's own height.
				nSurfacenHeight = nVideoHeight;
			}
			m_cyberPlayer.setVideoSize(nSurfaceWidth, nSurfacenHeight);
		} else {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * 设置视频显示模式
	 * @param nMode
	 *            VIDEO_SCALING_MODE_SCALE_TO_FIT 窗口大小拉伸至指定宽高显示视频,会扭曲
	 *            VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING 窗口大小等比缩放显示视频,取小,可能会有黑边
	 */
	public void setVideoScalingMode(int nMode) {
		Log.i(TAG, "setVideoScalingMode : nMode = " + nMode);
		// Stored before the attempt, so onPrepared and refreshScalingMode can reapply this mode if
		// it fails now.
		m_nScalingMode = nMode;

		if (setVideoScalingMode_Internal(nMode)) {
			m_nCurScaling = nMode;
		}else{
			// -1 matches no mode, so the next onPrepared is sure to retry.
			m_nCurScaling = -1;
		}
	}

	/**
	 * 设置视频大小
	 * 
	 * @param nWidth
	 *            窗口大小宽度
	 * @param nHeight
	 *            窗口大小高度
	 */
	public void setVideoSize(int nWidth, int nHeight) {
		Log.i(TAG, "setVideoSize : nWidth = " + nWidth + "  nHeight=" + nHeight);
		// Sets the size directly without touching the mode fields; a later refreshScalingMode
		// recomputes the size from the stored mode and replaces it.
		m_cyberPlayer.setVideoSize(nWidth, nHeight);
	}

	/**
	 * 显示表面大小改变时调用，按当前缩放模式刷新显示
	 * 
	 * @param nWidth 显示表面宽度
	 * @param nHeight 显示表面高度
	 */
	@Override
	public void refreshScalingMode(int nWidth, int nHeight) {
		// Recorded so that later scaling uses the real surface instead of the screen size.
		m_nSurfaceWidth = nWidth;
		m_SurfacenHeight = nHeight;
		// The result is ignored, so m_nCurScaling is left as it was even if this call succeeds or
		// fails.
		setVideoScalingMode_Internal(m_nScalingMode);
	}

	/**
	 * 判断CPU是否支持NEON加速
	 */
	public static int CPUhasNEON() {
		// Returns the core's int result unchanged; the meaning of the values is defined by
		// CyberPlayerCore.
		return CyberPlayerCore.CPUhasNEON();
	}

	/**
	 * 判断CPU是否支持VFPv3加速
	 */
	public static int CPUhasVFPv3() {
		return CyberPlayerCore.CPUhasVFPv3();
	}

	/**
	 * 判断CPU是否为v7架构
	 */
	public static int CPUisARMv7() {
		return CyberPlayerCore.CPUisARMv7();
	}

	/**
	 * 设置保存标志
	 * 
	 * @param bSave
	 */
	public void SetSaveFlag(boolean bSave) {
		Log.i(TAG, "SetSaveFlag bSave=" + bSave);
		if (m_cyberPlayer != null) {
			m_cyberPlayer.SetSaveFlag(bSave);
		}
	}

	/**
	 * 参见CyberPlayer.OnGotImageListener
	 * 
	 * @param listener
	 */
	public void SetGotImageListener(CyberPlayer.OnGotImageListener listener) {
		Log.i(TAG, "SetGotImageListener");
		// A null listener is ignored, so this method cannot clear a listener once it has been set.
		if (m_cyberPlayer != null && null != listener) {
			m_cyberPlayer.setOnGotImageListener(listener);
		}
	}

	/**
	 * 添加屏显效果
	 * 
	 * @param nType
	 *            效果类型
	 * @param strParam
	 *            效果参数
	 */
	public void AddEffections(int nType, String strParam) {
		Log.i(TAG, "AddEffections nType=" + nType + "strParam" + strParam);
		if (m_cyberPlayer != null) {
			m_cyberPlayer.AddEffections(nType, strParam);
		}
	}

	/*
	 * 去除各种屏显效果
	 */
	public void ResetEffection() {
		Log.i(TAG, "ResetEffection");
		if (m_cyberPlayer != null) {
			m_cyberPlayer.ResetEffection();
		}
	}

	@Override
	public void onLoopCompletion(CyberPlayer player) {
		// Forwarded like the other events; it is skipped when no listener is set.
		if (mOnLoopCompletionListener != null) {
			mOnLoopCompletionListener.onLoopCompletion();
		}
	}

}
