/*
 * Draws white text centered over an optional centered background into a new ARGB_8888 bitmap and
 * can save the result as a PNG. createTextImage calls createTextImagePath with no background. That
 * method renders with createTextBitmap, writes the bitmap under the temp directory with
 * saveBitmap, and returns the absolute path. It returns null when there is neither text nor
 * background.
 */
package com.ralnevio.v4.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import cn.garrilix.lib.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

	public static File saveBitmap(Bitmap bitmap, String outputPath) {
		File outputFile = new File(outputPath);
		if (outputFile.exists()) {
			outputFile.delete();
		}
		BufferedOutputStream outputStream = null;
		ByteArrayOutputStream tmpstream = null;
		try {
			outputStream = new BufferedOutputStream(new FileOutputStream(
					outputFile));
			tmpstream = new ByteArrayOutputStream();
			// The whole image is encoded into memory first and then written in one go; PNG is
			// lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, tmpstream);
			outputStream.write(tmpstream.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				tmpstream.close();
				outputStream.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		// The File is returned even if encoding or writing threw, so a returned file does not
		// prove the write succeeded.
		return outputFile;
	}

	public static Bitmap createTextBitmap(int width, int height,
			Bitmap backgroundBitmap, String text, int txtSize) {
		// Null is returned only when both inputs are missing; text alone or a background alone is
		// still drawn.
		if (TextUtils.isEmpty(text) && backgroundBitmap == null) {
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(bitmap);

		if (backgroundBitmap != null) {
			int backgorundBitmapWidth = backgroundBitmap.getWidth();
			int backgorundBitmapHeight = backgroundBitmap.getHeight();
			// The background is centered: a canvas width of 200 and a background width of 100 give
			// x = 50. A background larger than the canvas gets negative offsets and its edges are
			// cut off.
			localCanvas.drawBitmap(backgroundBitmap,
					(width - backgorundBitmapWidth) / 2,
					(height - backgorundBitmapHeight) / 2, null);
		}

		if (text != null && !text.equals("")) {
			Paint paint = new Paint();
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			paint.setTextSize(txtSize);
			paint.setColor(Color.WHITE);

			float fp = paint.getTextSize();
			int textLen = (int) paint.measureText(text);
			// Horizontal centering from the measured width: a width of 300 and text 100 wide give
			// left = 100.
			int left = (width - textLen) / 2;
			// drawText takes the baseline as y, so the baseline is offset from the middle by the
			// ascent and descent to center the glyphs vertically.
			int top = (int) ((height - paint.ascent() - paint.descent()) / 2);
			localCanvas.drawText(text, left, top, paint);
		}

		int flags = Canvas.ALL_SAVE_FLAG;
		// The save is followed at once by restore, so the canvas state is left unchanged.
		localCanvas.save(flags);
		localCanvas.restore();
		return bitmap;
	}

	public static String createTextImage(int width, int height, String text,
			int txtSize, String tempFilePath) {
		return createTextImagePath(width, height, null, text, txtSize,
				tempFilePath);
	}

	public static String createTextImagePath(int width, int height,
			Bitmap backgroundBitmap, String text, int txtSize,
			String tempFilePath) {
		String tmpPath = null;

		Bitmap bitmap = createTextBitmap(width, height, backgroundBitmap, text,
				txtSize);
		if (bitmap != null) {
			if (TextUtils.isEmpty(tempFilePath)) {
				// Without a name, the same default file is reused, so each such call overwrites
				// the previous image.
				tempFilePath = "text_tmp.png";
			}
			File localFile = saveBitmap(bitmap, StoragePaths.getTempDir()
					+ tempFilePath);
			tmpPath = localFile.getAbsolutePath();
		}
		return tmpPath;
	}
}
