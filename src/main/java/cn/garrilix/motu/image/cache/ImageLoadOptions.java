package cn.garrilix.motu.image.cache;

import android.widget.ImageView;

/**
 * What a picture view is to show, kept as the view's tag: the picture's address, the key it is
 * cached under, how it is loaded (0 from a local file), the local file and how it is scaled.
 */
public class ImageLoadOptions {
    public String url;
    public String cacheKey;
    public int mode;
    public String localPath;
    public ImageView.ScaleType scaleType;
}
