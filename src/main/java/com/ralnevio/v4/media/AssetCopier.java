/*
 * Copies an asset file or a whole asset directory tree out of the app package into outputDir by
 * recursion. AssetManager.list returning entries marks a directory, which is created before its
 * children are copied, and an empty list marks a file, which is streamed in 1 KB chunks. outputDir
 * is joined to the asset path with no separator, so it must end with one. copyResourceAssets
 * follows the same walk but leaves files that already exist on disk. IOExceptions are printed and
 * swallowed, so a failure partway leaves a partial copy and the caller is not told.
 */
package com.ralnevio.v4.media;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {

	public static void copyAssets(Context context, String filename, String outputDir) {
		try {
			String[] files = context.getAssets().list(filename);
			if (files.length > 0) {
				// For example, outputDir "/data/x/" and filename "fonts" give "/data/x/fonts".
				File dir = new File(outputDir + filename);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				
				for (String file : files) {
					String path = filename + "/" + file;
					copyAssets(context, path, outputDir);
					filename = path.substring(0, path.lastIndexOf('/'));
				}
			} else {
				try (InputStream in = context.getAssets().open(filename)) {
					File f = new File(outputDir + filename);
					// The parent directory is created here because a single file can be requested
					// without its directory being visited first.
					f.getParentFile().mkdirs();
					try (FileOutputStream out = new FileOutputStream(f)) {
						int count;
						byte[] buf = new byte[1024];
						while ((count = in.read(buf)) != -1) {
							out.write(buf, 0, count);
						}
					}
				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	public static void copyResourceAssets(Context context, String filename, String outputDir) {
		try {
			String[] files = context.getResources().getAssets().list(filename);
			if (files.length > 0) {
				File dir = new File(outputDir + filename);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				
				for (String file : files) {
					String path = filename + "/" + file;
					copyResourceAssets(context, path, outputDir);
					filename = path.substring(0, path.lastIndexOf('/'));
				}
			} else {
				File file = new File(outputDir + filename);
				// An existing file is kept as it is, so repeated calls only fill in what is
				// missing and never overwrite.
				if (file.exists()) {
					return;
				}
				
				file.getParentFile().mkdirs();
				try (InputStream in = context.getAssets().open(filename);
						FileOutputStream out = new FileOutputStream(file)) {
					int count;
					byte[] buf = new byte[1024];
					while ((count = in.read(buf)) != -1) {
						out.write(buf, 0, count);
					}
				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
