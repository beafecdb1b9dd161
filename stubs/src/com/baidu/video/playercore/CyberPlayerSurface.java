// Stand-in for the player SDK's com.baidu.video.playercore.CyberPlayerSurface: the surface a CyberPlayer is shown on.
package com.baidu.video.playercore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Tells refreshScalingMode when its size changes. The stand-in player decodes no video, so
 * nothing is drawn on it.
 */
public class CyberPlayerSurface extends SurfaceView {

    public CyberPlayerSurface(Context context) {
        super(context);
    }

    public CyberPlayerSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CyberPlayerSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshScalingMode(w, h);
    }

    /**
     * Called with the new width and height of the surface.
     */
    public void refreshScalingMode(int width, int height) {
    }
}
