/*
 * Base for picture items: flags plus abstract thumbnail loading and its cancellation.
 */
package com.baidu.cloudgallery.data;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class PicItemBase {
	public boolean isSelected;
	public boolean stop;
	public boolean isInCloud;

	public abstract Bitmap getThumbBitmap(Context ctx);
	public abstract void  cancle();
}
