/*
 * Holds the details of one picture and loads its thumbnail. The thumbnail is downloaded once into
 * a local cache file and decoded from that file on later calls. While a download runs,
 * getThumbBitmap keeps the connection and stream in the conn and is fields, so cancle can close
 * them and stop it. The finally block clears both fields again. Failures are printed and give
 * null.
 */
package com.baidu.cloudgallery.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garrilix.lib.StoragePaths;

import com.ralnevio.v4.throttle.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

public class PicInfo extends PicItemBase implements Serializable{
	private static final long serialVersionUID = -1381409256076066736L;
	
	public String url_h800;
	/**
	 * Thumbnail address: it is both the download URL and the key for the cache file path.
	 */
	public String url_s200;
	public String originalUrl;
	public String sid;
	public String md5;
	public int    scope;
	public String name;
	public String filename;
	
	/**
	 * Connect and read timeout in milliseconds, so 30 seconds each.
	 */
	private final int TIMEOUT = 30000;
	private FileOutputStream fos = null;
	/**
	 * Connection of the download in progress, shared with cancle; null when none is running.
	 */
	private HttpURLConnection conn = null;
	private InputStream is = null;
	
	@Override
	public String toString() {
		return "PicInfo [filename=" + filename + ", url=" + url_s200 + ", sid=" + sid
				+ ",md5=" + md5 + ", originalUrl=" + originalUrl
				+ ",scope=" + scope + ", name=" + name + "]";
	}

	@Override
	public Bitmap getThumbBitmap(Context ctx) {
		Bitmap ret = null;
		String path = StoragePaths.getCacheFilePath(url_s200);
		Logger.log("PicInfo", "url_s200:" + url_s200 + " path:" + path);
		File f = new File(path);
		if (!f.exists()) {
			FileOutputStream out = null;
			HttpURLConnection connection = null;
			InputStream in = null;
			try {
				// The file exists before the download starts. If the response is not OK it stays
				// empty, and the next call fails to decode it and deletes it.
				f.createNewFile();
				out = new FileOutputStream(f);
				URL url = new URL(url_s200);
				connection = (HttpURLConnection)url.openConnection();
				conn = connection;
				connection.setDoInput(true);
				connection.setConnectTimeout(TIMEOUT);
				connection.setReadTimeout(TIMEOUT);
				connection.connect();
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					in = connection.getInputStream();
					is = in;
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					if (bitmap != null) {
						// The decoded image is re-encoded as JPEG at quality 90 into the cache
						// file, not copied as raw bytes.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
						ret = bitmap;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError er) {
				er.printStackTrace();
				System.gc();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				is = null;
				if (connection != null) {
					connection.disconnect();
				}
				conn = null;
			}
		} else {
			try {
				ret = BitmapFactory.decodeFile(path);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
				return null;
			}
			// an unreadable cache file is removed so it is downloaded again next time
			if (ret == null) {
				f.delete();
			}
		}
		return ret;
	}

	@Override
	public void cancle() {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
			}
		}
		// Reads conn once, so the check and the disconnect use the same object even if
		// getThumbBitmap clears the field in between.
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
			conn = null;
		}
	}
	
}
