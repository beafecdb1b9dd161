/*
 * Frames pushed by callers are queued and encoded asynchronously: a SaveThread started in the
 * constructor takes each FrameItem in order, converts its bytes with FrameConverter, copies them
 * into one shared IplImage and records it with the VideoRecorder registered under the lower-cased
 * recorder name's hash. Raw byte arrays come from the BufferQueueManager pool through
 * getFrameBuffer, and they go back to it with their FrameItem wrapper once saved or dropped, so
 * initFrameBuffer must run before any frame is recycled. queueLock guards the queue and the pause
 * and stop flags, recorderLock guards the recorder map, and lastFrameLock guards the most recently
 * pushed frame. The flushing flag and flushDone let flushQueue and removeRecorder wait for the
 * frame being encoded, and finishedSignal opens when a paused saver has drained its queue.
 */
package cn.garrilix.motu.mv;

import android.os.ConditionVariable;
import android.text.TextUtils;

import com.ralnevio.v4.media.FrameConverter;
import com.ralnevio.v4.throttle.Logger;
import com.googlecode.javacv.FrameRecorder;
import com.googlecode.javacv.cpp.opencv_core;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * PreviewFrameSaver 可以异步进行视频预览帧的保存。
 * 内部由一个SaveThread来处理。
 * 通过setFrameSize(int, int)设置预览帧的大小。
 * 通过pushFrame()压入一帧预览帧数据。
 * 通过markMilestone()标记一个录制结束点，即将轨道分割。
 * 
 */
public class PreviewFrameSaver{

	/**
	 * Passed to FrameConverter as height and width and used to size frameImage, which is created
	 * once at the first saved frame, so setFrameSize must come before that.
	 */
	private int frameWidth;
	private int frameHeight;
	/**
	 * One image serves all recorders; saveFrame writes each frame into its buffer before
	 * recording.
	 */
	private opencv_core.IplImage frameImage;
	private BufferQueueManager bufferManager;// 给外部申请Buffer
	
	private SaveThread saveThread;
	/**
	 * Pending frames in push order, touched only under queueLock.
	 */
	private LinkedList<FrameItem> frameQueue;
	/**
	 * Spare FrameItem wrappers for pushFrame to reuse, guarded by freeLock.
	 */
	private LinkedList<FrameItem> freeFrames;
	private Object queueLock = new Object();
	private Object freeLock = new Object();
	private boolean stopRequested = false;
	private boolean paused = false;
	/**
	 * Set by the save thread when it finds the queue empty and by flushQueue, and cleared by
	 * pushFrame; while it is false, hasPendingFrames reports true even after the thread has polled
	 * the last frame and is still encoding it.
	 */
	private boolean queueEmpty = false;
	/**
	 * True only while saveFrame runs; volatile so flushQueue and removeRecorder can read it
	 * without a lock.
	 */
	private volatile boolean flushing = false;
	private ConditionVariable flushDone = new ConditionVariable();
	private Object recorderLock = new Object();
	/**
	 * Keys are recorderName.toLowerCase().hashCode(), so names that differ only in case share one
	 * entry, and so do names whose hashes collide.
	 */
	private Map<Integer, VideoRecorder> recorders;// 不同轨道的VideoRecorder列表
	/**
	 * Opened by the save thread when the queue is empty and paused is set; destroy nulls it.
	 */
	private ConditionVariable finishedSignal;
	/**
	 * The frame from the latest pushFrame of any recorder; it is cleared once that frame is saved,
	 * flushed or removed.
	 */
	private FrameItem lastFrame = null;
	private Object lastFrameLock = new Object();
	
	/**
	 * The save thread starts here and waits on queueLock until a frame is pushed or a stop is
	 * requested.
	 */
	public PreviewFrameSaver(ConditionVariable finishedSignal) {
		saveThread = null;
		frameQueue = new LinkedList<FrameItem>();
		freeFrames = new LinkedList<FrameItem>();
		saveThread = new SaveThread("FrameSaveThread");
		saveThread.start();
		recorders = new HashMap<Integer, VideoRecorder>();
		this.finishedSignal = finishedSignal;
	}
	
	/**
	 * Takes height first, then width.
	 */
	public void setFrameSize(int height, int width)
	{
		frameHeight = height;
		frameWidth = width;
	}
	
	/**
	 * The first call builds the pool; later calls refill only when dataLength differs. Example:
	 * initFrameBuffer(5, 100) allocates five 100-byte arrays on a background thread, and repeating
	 * it returns at once; initFrameBuffer(5, 200) starts a new fill that discards the 100-byte
	 * arrays and allocates five 200-byte ones.
	 */
	public void initFrameBuffer(int frameCount, int dataLength) {
		if (bufferManager == null) {
			bufferManager = new BufferQueueManager(frameCount, dataLength);
		} else {
			bufferManager.ensureCapacity(frameCount, dataLength);
		}
	}
	
	/**
	 * Returns a pooled array, or a new array of the current size when the pool is empty; it waits
	 * on bufferLock while a fill thread is allocating.
	 */
	public byte[] getFrameBuffer() throws IllegalAccessException {
		if (bufferManager == null) {
			throw new IllegalAccessException("BufferManager hasn't been initialized. Please be sure 'initFrameBuffer(int, int)' has been called before.");
		}
		return bufferManager.obtainBuffer();// 该buffer会被循环使用
	}
	
	/**
	 * Drops spare wrappers, pooled arrays and registered recorders, without calling stopRecorder
	 * on those recorders. flushDone is closed again, so a later block() on it waits for the next
	 * opening.
	 */
	public void reset() {
		synchronized (freeLock) {
			freeFrames.clear();
		}
		synchronized (recorderLock) {
			recorders.clear();
		}
		if (bufferManager != null) {
			bufferManager.clear();
		}
		flushDone.close();
	}
	
	/**
	 * The save thread is stopped and joined first, so no frame is being encoded while the image,
	 * queue and recorders are cleared; nothing here restarts it afterward.
	 */
	public void destroy() {
		
		if (saveThread != null) {
			try {
				saveThread.requestStop();
				saveThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if (frameImage != null) {
			frameImage.getByteBuffer().clear();
		}
		
		synchronized (lastFrameLock) {
			lastFrame = null;
		}
		
		synchronized (queueLock) {
			frameQueue.clear();
            Logger.debug(LOG_TAG, "Frame Queue Is Cleared.");
            finishedSignal = null;
            paused = true; // stop further writing
            queueLock.notifyAll();
        }
		
		reset();
		
		saveThread = null;
	}
	
	/**
	 * If the latest pushed frame belongs to this recorder and is still pending, it is flagged so
	 * the save thread stops the recorder right after encoding it. Zero marks this deferred case,
	 * so a name whose lower-case hash is 0
	 * is never stopped directly.
	 */
	public void markMilestone(String recorderName) {
		
		if (TextUtils.isEmpty(recorderName)) {
			Logger.warn(LOG_TAG, "MarkRecorderMilestone Failed! Because recorder name is empty.");
			return;
		}
		
		VideoRecorder v = null;
		int recorderHash = recorderName.toLowerCase().hashCode();
		synchronized (lastFrameLock) {
			if (lastFrame != null && lastFrame.recorderHash == recorderHash) {
				lastFrame.releaseAfter = true;
				recorderHash = 0;
			}
		}
		
		// If no recorder is registered under the key, remove returns null and stopRecorder does
		// nothing.
		if (recorderHash != 0) {
			synchronized (recorderLock) {
				v = recorders.remove(recorderHash);
				stopRecorder(v);
			}
		}
	}
	
	/**
	 * Order matters here. The recorder leaves the map first, so saveFrame recycles any later frame
	 * of it instead of recording it. Then the frame in progress is awaited, the recorder is
	 * stopped, lastFrame is cleared if it belongs to this recorder, and its queued frames are
	 * purged and recycled, while frames of other recorders stay queued.
	 */
	public void removeRecorder(String recorderName) {
		if (TextUtils.isEmpty(recorderName)) {
			Logger.warn(LOG_TAG, "Remove Video Recorder Failed! Because recorder name is empty.");
			return;
		}

		VideoRecorder v = null;
		synchronized (recorderLock) {
			v = recorders.remove(recorderName.toLowerCase().hashCode());
		}

		// An unknown name returns here and leaves the queue untouched, even if frames with that
		// key are queued.
		if (v == null) {
			Logger.debug(LOG_TAG, "No Recorder Removed!");
			return;
		} else {
			// The save thread may be recording a frame of this recorder; wait for that frame.
			if (flushing) {
				flushDone.block();
			}
			stopRecorder(v);
			
			synchronized (lastFrameLock) {
				if (lastFrame != null
						&& lastFrame.recorderHash == recorderName.toLowerCase().hashCode()) {
					lastFrame = null;
				}
			}

			// Matches are gathered under queueLock and recycled afterward, so this method does not
			// hold queueLock while taking freeLock or bufferLock.
			LinkedList<FrameItem> buffer = new LinkedList<FrameItem>();
			synchronized (queueLock) {
				ListIterator<FrameItem> itr = frameQueue.listIterator();
				while (itr.hasNext()) {
					FrameItem f = itr.next();
					int hash = recorderName.toLowerCase().hashCode();
					if (hash == f.recorderHash) {
						itr.remove();
						buffer.add(f);
					}
				}
			}

			while (!buffer.isEmpty()) {
				FrameItem f = buffer.poll();
				recycleFrame(f);
			}
		}
	}
	
	/**
	 * Map.put replaces any recorder already under the key without stopping it.
	 */
	public void addRecorder(String recorderName, VideoRecorder recorder) {
		
		if (TextUtils.isEmpty(recorderName)) {
			Logger.warn(LOG_TAG, "Add Video Recorder Failed! Because recorder name is empty.");
			return;
		}

		synchronized (recorderLock) {
			recorders.put(recorderName.toLowerCase().hashCode(), recorder);
		}
	}
	
	/**
	 * True while frames are queued, or while the save thread has not yet found the queue empty
	 * since the last push; that covers a frame still being encoded.
	 */
	public boolean hasPendingFrames() {
		synchronized (queueLock) {
			return !frameQueue.isEmpty() || !queueEmpty;
		}
	}
	
	/**
	 * notifyAll wakes a waiting save thread so it re-reads paused.
	 */
	public void resumeSaving() {
		synchronized (queueLock) {
			paused = false;
			queueLock.notifyAll();
		}
	}
	
	/**
	 * paused is only checked while the queue is empty: frames already queued are still saved, and
	 * once the queue drains the save thread opens finishedSignal.
	 */
	public void pauseSaving() {
		synchronized (queueLock) {
			paused = true;
			queueLock.notifyAll();
		}
	}
	
	/**
	 * Drops every queued frame unencoded, waits for the frame in progress, then stops and removes
	 * all recorders. The wait holds queueLock, but saveFrame takes no queueLock, so the save
	 * thread can finish the frame; it cannot poll another one until this method releases the lock.
	 */
	public void flushQueue() {
		LinkedList<FrameItem> items = new LinkedList<FrameItem>();
		synchronized (queueLock) {
			if (!frameQueue.isEmpty()) {
				items.addAll(frameQueue);
				frameQueue.clear();
				// Marks the queue drained so hasPendingFrames turns false without waiting for the
				// save thread.
				queueEmpty = true;
			}
				
			//在进行flushQueue之前，saveThread已经在处理一帧，此处需要去阻塞它
			if (flushing) {
				flushDone.block();
			}
		}

		while (!items.isEmpty()) {
			FrameItem f = items.poll();
			recycleFrame(f);
		}
		releaseRecorders();
		
		synchronized (lastFrameLock) {
			lastFrame = null;
		}
	}
	
	/**
	 * recorderLock is held through every stop, so a saveFrame lookup waits until all recorders are
	 * stopped and then finds the map empty.
	 */
	public void releaseRecorders() {
		synchronized (lastFrameLock) {
			lastFrame = null;
		}
		synchronized (recorderLock) {
			if (recorders.size() > 0) {
				Set<Integer> keys = recorders.keySet();
				Iterator<Integer> i = keys.iterator();
				while (i.hasNext()) {
					stopRecorder(recorders.get(i.next()));
				}
			}
			recorders.clear();
		}
	}
	
	/**
	 * The data array is handed over: it is recycled into the pool after saving and may be handed
	 * out again by getFrameBuffer, so the caller must not keep writing to it. An empty name drops
	 * the frame, and the array is not added to the pool.
	 */
	public void pushFrame(String recorderName, boolean keyFrame, byte[] data, long timestamp, int frameIndex) {

		if (TextUtils.isEmpty(recorderName)) {
			Logger.warn(LOG_TAG, String.format(
					"Frame(%d) Push Failed! Because recorder name is empty.", frameIndex));
			return;
		}

		FrameItem f = pollFreeFrame();
		if (f == null) {
			f = new FrameItem();
		}

		// The key matches the one addRecorder uses; init leaves releaseAfter false, and only
		// markMilestone sets it.
		f.init(keyFrame, recorderName.toLowerCase().hashCode(), false, data, timestamp, frameIndex);
		
		synchronized (lastFrameLock) {
			// lastFrame tracks the most recent push across all recorders; markMilestone flags this
			// frame when it belongs to the named recorder.
			lastFrame = f;
		}

		synchronized (queueLock) {
			frameQueue.add(f);
			queueEmpty = false;
			queueLock.notifyAll();// 每添加一帧视频数据，通知保存线程进行处理.
		}
	}
	
	private FrameItem pollFreeFrame() {
		FrameItem f = null;
		synchronized (freeLock) {
			f = freeFrames.poll();
		}
		return f;
	}
	
	/**
	 * This dereferences bufferManager, so initFrameBuffer must have been called first. Any array
	 * is accepted back into the pool regardless of its length.
	 */
	private void recycleFrame(FrameItem f) {
		// Null is ignored; otherwise the array goes back to the pool and the wiped wrapper is kept
		// for reuse.
		if (f == null) {
			return;
		}
		byte[] sourceData = f.data;
		bufferManager.returnBuffer(sourceData);// 循环使用数据源
		f.init(false, 0, false, null, 0, 0);

		synchronized (freeLock) {
			freeFrames.add(f);// 循环使用帧数据
		}

	}
	
	/**
	 * Null is ignored; if stop throws, releaseResources is skipped and the exception is only
	 * printed.
	 */
	private void stopRecorder(VideoRecorder recorder) {
		if (recorder != null) {
			try {
				recorder.stop();
				recorder.releaseResources();
			} catch (FrameRecorder.Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Two items are equal when frame index, timestamp and recorder key match; the data array is
	 * not compared. saveFrame uses this to tell whether lastFrame is the frame it just saved.
	 */
	private final class FrameItem {// 视频数据帧
		boolean keyFrame;
		int recorderHash;
		boolean releaseAfter;// 最后一帧数据进行编码后将编码器进行析构
		byte[] data;// 视频原始数据
		long timestamp;
		int frameIndex;

		private void init(boolean keyFrame, int recorderHash, boolean releaseAfter, byte[] data,
				long timestamp, int frameIndex) {
			this.keyFrame = keyFrame;
			this.recorderHash = recorderHash;
			this.releaseAfter = false;
			this.data = data;
			this.timestamp = timestamp;
			this.frameIndex = frameIndex;
		}

		@Override
		public boolean equals(Object o) {
			boolean result = false;
			if (o instanceof FrameItem) {
				FrameItem f = (FrameItem) o;
				if (frameIndex == f.frameIndex && timestamp == f.timestamp
						&& recorderHash == f.recorderHash) {
					result = true;
				}
			}
			return result;
		}
	}
	
	/**
	 * 视频原始数据的保存线程
	 */
	private final class SaveThread extends Thread {
		
		private FrameItem currentFrame = null;
		private int queueSize = 0; //取出当前帧后缓冲队列中剩余的帧数
		
		private SaveThread(String name) {
			super(name);
		}
		private void requestStop() {
			synchronized (queueLock) {
				stopRequested = true;
				queueLock.notifyAll();// 结束保存线程
			}
		}
		
		/**
		 * Each pass reads stopRequested under queueLock. On an empty queue it marks queueEmpty,
		 * opens finishedSignal when paused, and waits. After a wake-up while paused it loops back;
		 * otherwise it polls, which yields null when nothing was queued.
		 */
		@Override
		public void run() {
			while (true) {// 取视频帧数据进行保存
				boolean requestStop = false;
				synchronized (queueLock) {
					requestStop = stopRequested;
					if (!requestStop) {
						if (frameQueue.isEmpty()) {
							try {
								queueEmpty = true;
								if (paused) {
									if (finishedSignal != null) {
										finishedSignal.open();
									}
								}
								queueLock.wait();
								if (paused) {
									continue;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// check again, and see if anything is in the queue
						if (!stopRequested) {
							currentFrame = frameQueue.poll();
							queueSize = frameQueue.size();
						}
					}
				}
				// A stop is honoured only between frames, and frames still queued are not saved.
				if (requestStop) {
					break;
				}
				
				if (currentFrame != null) {
					// flushQueue() blocks on the frame being saved
					// through a ConditionVariable.
					flushing = true;
					// flushDone stays closed for exactly the length of saveFrame, so a block() on
					// it returns once this frame is done.
					flushDone.close();
					
					saveFrame(currentFrame, queueSize);
					
					flushDone.open();
					flushing = false;
					currentFrame = null;
				}
			}
		}
		
		/**
		 * Looks up the recorder, converts the frame and writes it into frameImage, and records it
		 * if its timestamp is not older than the recorder's. It then stops the recorder if
		 * markMilestone flagged the frame, and recycles the frame after recording or after a
		 * caught exception.
		 */
		private void saveFrame(FrameItem f, int queueSize) {

			VideoRecorder v = null;
			synchronized (recorderLock) {
				v = recorders.get(f.recorderHash);
			}

			// A recorder that was removed or never added means the frame is dropped and recycled.
			if (v == null) {
				recycleFrame(f);
				currentFrame = null;
				return;
			}

			byte[] outDatas = null;
			if (f.keyFrame) {
				outDatas = FrameConverter.convertKeyFrame(f.data, frameHeight, frameWidth);
			} else {
				outDatas = FrameConverter.convertFrame(f.data, frameHeight, frameWidth);
			}

			// Created on first use at frameWidth by frameHeight with two 8-bit channels, and never
			// resized here.
			if (frameImage == null) {
				frameImage = opencv_core.IplImage.create(frameWidth, frameHeight, opencv_core.IPL_DEPTH_8U, 2);
			}
			
			ByteBuffer buffer = frameImage.getByteBuffer();
			buffer.put(outDatas);
			
			try {
				if (!v.isReleased()) {
					// Frames older than the recorder's timestamp are not recorded but can still
					// trigger a release. Example: with the recorder at 40000, a frame stamped
					// 33000 is skipped, while one stamped 40000 is recorded.
					if(f.timestamp >= v.getTimestamp()) {
						v.setTimestamp(f.timestamp);
						v.record(frameImage);
					}
					boolean shouldRelease = false;
					// markMilestone sets releaseAfter under lastFrameLock, so it is read under the
					// same lock.
					synchronized (lastFrameLock) {
						shouldRelease = f.releaseAfter;
						if (f.equals(lastFrame)) {
							lastFrame = null;
						}
					}
					if (shouldRelease) {
						synchronized (recorderLock) {
							recorders.remove(f.recorderHash);
						}
						stopRecorder(v);
						
						// Time is timestamp divided by one million, and Rate is frameIndex per
						// million timestamp units: frameIndex 30 with timestamp 2000000 logs Time
						// 2.0 and Rate 15.0.
						Logger.info(LOG_TAG,String.format(
								"Release Video(%d)[Frames(%d),Time(%f),Rate(%f)]",
								f.recorderHash, f.frameIndex, f.timestamp / 1E3F / 1E3F,
								f.frameIndex / (float) f.timestamp * 1E3F * 1E3F));
					}

				}
			} catch (FrameRecorder.Exception e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Also clears lastFrame on paths that skipped the check above, such as a released
			// recorder or a thrown exception, so markMilestone cannot flag a frame that was
			// already saved.
			synchronized (lastFrameLock) {
				if (f.equals(lastFrame)) {
					lastFrame = null;
				}
			}
			recycleFrame(f);// 当一帧视频数据处理完毕后，循环利用.
			currentFrame = null;
		}
	}
	
	/**
	 * A pool of byte arrays of one size. A background thread fills it up to a target count,
	 * obtainBuffer takes from it or allocates, and returnBuffer puts arrays back, so the pool can
	 * grow past that count.
	 */
	private final class BufferQueueManager {
		
		private LinkedList<byte[]> freeBuffers;
		private Object bufferLock = new Object();
		/**
		 * Set when the size changes while a fill thread exists; a fill loop that sees it empties
		 * the pool and stops.
		 */
		private volatile boolean clearRequested = false;
		private int bufferSize;
		private Thread fillThread;

		private BufferQueueManager(int frameCount, int dataLength) {
			ensureCapacity(frameCount, dataLength);
		}
		
		/**
		 * Once any fill thread exists, a repeated call with the same dataLength is ignored, even
		 * if capacity grew.
		 */
		private void ensureCapacity(final int capacity, int dataLength) {
			if (freeBuffers == null) {
				freeBuffers = new LinkedList<byte[]>();
			}
			
			if (fillThread != null) {
				if (dataLength == bufferSize) {
					return;
				}
				clearRequested = true;
			}
			
			bufferSize = dataLength;
			
			fillThread = new Thread("BufferQueueManager-EnsureCapacity") {
				@Override
				public void run() {
					synchronized (bufferLock) {
						int current = freeBuffers.size();
						// Only the first pooled array's length is checked, and a mismatch discards
						// the whole pool.
						if (current != 0) {
							byte[] b = freeBuffers.peekFirst();
							if (b.length != bufferSize) {
								freeBuffers.clear();
								current = 0;// reset because size is different now
							}
						}

						// Allocation starts from the current count, so a full pool is left as is;
						// an OutOfMemoryError skips that array and leaves the pool short.
						for (int i = current; i < capacity; i++) {
							if (clearRequested) {
								freeBuffers.clear();
								clearRequested = false;
								break;
							}
							byte[] b = null;
							try {
								b = new byte[bufferSize];
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}
							if (b != null) {
								freeBuffers.add(b);
							}
						}
					}
				}
			};

			clearRequested = false;
			fillThread.start();
		}
		private void clear() {
			synchronized (bufferLock) {
				freeBuffers.clear();
			}
		}
		
		private void returnBuffer(byte[] buffer) {
			// 循环利用数据源
			synchronized (bufferLock) {
				freeBuffers.add(buffer);
			}
		}
		
		/**
		 * The null check covers recycled frames whose data was null. A newly allocated array joins
		 * the pool later, when its frame is recycled.
		 */
		private byte[] obtainBuffer() {
			synchronized (bufferLock) {
				if (!freeBuffers.isEmpty()) {
                    byte[] b = freeBuffers.poll();
                    if (b != null) {
                        return b;
                    }
                }
				return new byte[bufferSize];
			}
		}
	}
	
	static final String LOG_TAG = PreviewFrameSaver.class.getSimpleName();

}
