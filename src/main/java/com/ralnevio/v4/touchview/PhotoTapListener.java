package com.ralnevio.v4.touchview;

import android.view.View;

/**
 * A single tap on a zoomable image view, at view coordinates x, y.
 */
public interface PhotoTapListener {
    void onViewTap(View view, float x, float y);
}
