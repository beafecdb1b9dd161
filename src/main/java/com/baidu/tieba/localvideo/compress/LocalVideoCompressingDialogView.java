/*
 * Wraps the compression progress ring and a percent label in one overlay. Both are inflated from a
 * layout and updated together by setPercent. "Showing" simply means the view is attached to a
 * parent.
 */
package com.baidu.tieba.localvideo.compress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.next.tieba.R;

public class LocalVideoCompressingDialogView extends FrameLayout {
    private TextView percentText;
    private CompressProgressView progressView;

    public LocalVideoCompressingDialogView(Context context) {
        super(context);
        initView(context);
    }

    public LocalVideoCompressingDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LocalVideoCompressingDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.local_video_compress_dialog, this);

        progressView = (CompressProgressView)findViewById(R.id.compress_progress_view);
        percentText = (TextView)findViewById(R.id.compress_progress_text);
    }

    /**
     * Ignores out-of-range values instead of clamping, so the ring and the label both keep their
     * last valid percent.
     */
    public void setPercent(int percent) {
        if (percent < 0 || percent > 100) {
            return;
        }

        progressView.setProgress(percent);
        percentText.setText(percent + "%");
    }

    /**
     * Callers add and remove this view directly, so having a parent is the only visibility signal.
     */
    public boolean isShowing() {
        return getParent() != null;
    }
}
