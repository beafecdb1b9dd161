package cn.garrilix.motu.mv;

import android.graphics.Bitmap;

/**
 * One entry of the effect or music list: its folder, icon, name and the folder's time.
 */
public class EffectItem {
    public String path;
    public Bitmap icon;
    public String name;
    public long modifiedTime;
}
