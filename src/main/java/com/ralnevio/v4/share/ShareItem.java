/*
 * Mutable holder for what one share carries: text, link, image URI, location, an optional bitmap,
 * and channel, source and type strings. The bitmap is held through a weak reference, so it never
 * keeps the image alive.
 */
package com.ralnevio.v4.share;

import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;

import com.baidu.next.tieba.config.ClientConfig;
import com.baidu.next.tieba.util.FileHelper;

import java.lang.ref.WeakReference;

//分享信息
public class ShareItem {

    /**
     * Built once at class initialization from FileHelper.rootPath and the app name.
     */
    public static final String SHARE_IMAGE_DIR =
            FileHelper.rootPath + "/" + ClientConfig.getAppName() + "/share/SHARED_IMAGE";

    public String title = null; // 标题
    public String content = null; // 正文内容
    public String linkUrl = null; // 分享链接地址

    public Uri imageUri = null;
    public Location location = null; // 位置信息
    private WeakReference<Bitmap> bitmapRef = null;

    /**
     * Returns null when no reference exists, when the bitmap has been collected, or when it has
     * been recycled, so callers must handle null.
     */
    public Bitmap getBitmap() {
        if (bitmapRef != null) {
            Bitmap bitmap = bitmapRef.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        return null;
    }

    public String channel = null;
    public String sourceId;
    public String sourceName;
    public String shareType = null;

}
