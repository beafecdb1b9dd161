/*
 * Turns on hardware-accelerated drawing for an activity's window, through one instance created
 * when the class loads.
 */
package com.ralnevio.v4.gpu;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 打开页面窗口的硬件加速（GPU 绘制）。BaseActivity 在“gpu_open”设置打开时调用。
 */
public class GpuHelper {
    private static GpuHelper instance = new GpuHelper();

    public static GpuHelper getInstance() {
        return instance;
    }

    public void enable(Activity activity) {
        // Passing the flag as both value and mask sets only that bit and leaves the window's other
        // flags as they were.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
