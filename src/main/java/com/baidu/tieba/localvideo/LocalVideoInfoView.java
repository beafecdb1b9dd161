/*
 * Builds one grid cell in code as a FrameLayout with three stacked children: a thumbnail, a
 * duration label pinned to the bottom-right, and an empty-list tip. setVideoInfo and
 * setEmptyTipVisible switch between the video and the empty state, and each resets the other
 * state's views, so a reused cell can be rebound either way. A missing thumbnail is made from the
 * file off the main thread and stored on the VideoInfo2, so later binds of that info show it at
 * once.
 */
package com.baidu.tieba.localvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.next.tieba.R;
import com.baidu.tieba.video.convert.VideoInfo2;

import java.util.Locale;

/**
 * One cell of the local video grid: the video's picture with its length in a corner, or, in the
 * first cell of an empty list, a line saying there is no video.
 */
public class LocalVideoInfoView extends FrameLayout {

    private final ImageView thumbView;
    private final TextView durationView;
    private final TextView emptyTipView;
    /**
     * The info this cell shows now; the thumbnail task compares against it so that a late result
     * for an earlier info is not drawn into a cell bound since.
     */
    private VideoInfo2 videoInfo;

    public LocalVideoInfoView(Context context) {
        this(context, null);
    }

    public LocalVideoInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalVideoInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // One size sets the minimum height and the thumbnail and tip heights, and size / 20 sets
        // the duration padding; for example, 220 px gives 11 px of padding.
        int size = context.getResources().getDimensionPixelSize(R.dimen.mv_dimen_ds220);
        setMinimumHeight(size);
        setBackgroundColor(Color.rgb(0x2a, 0x2a, 0x2a));
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        durationView = new TextView(context);
        durationView.setTextColor(Color.WHITE);
        // The one-argument setTextSize takes sp, so this label scales with the user's font
        // setting.
        durationView.setTextSize(11);
        int pad = size / 20;
        durationView.setPadding(pad, pad, pad, pad);
        addView(durationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM));
        emptyTipView = new TextView(context);
        emptyTipView.setText(R.string.mv_local_video_empty);
        emptyTipView.setTextColor(Color.GRAY);
        emptyTipView.setGravity(Gravity.CENTER);
        emptyTipView.setVisibility(View.GONE);
        addView(emptyTipView, new LayoutParams(LayoutParams.MATCH_PARENT, size));
    }

    /**
     * Shows the video; its picture is made from the file the first time and kept on the info.
     */
    public void setVideoInfo(final VideoInfo2 info) {
        videoInfo = info;
        emptyTipView.setVisibility(View.GONE);
        durationView.setVisibility(View.VISIBLE);
        durationView.setText(formatDuration(info.getDuration()));
        thumbView.setImageBitmap(info.getThumbnail());
        // Runs only when nothing is stored yet and there is a path; otherwise the setImageBitmap
        // above has already shown the stored bitmap, or cleared the old one with null.
        if (info.getThumbnail() == null && info.getOutputPath() != null) {
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    return ThumbnailUtils.createVideoThumbnail(info.getOutputPath(),
                            MediaStore.Video.Thumbnails.MINI_KIND);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // A null result, such as from an unreadable file, leaves the cell blank.
                    if (bitmap != null) {
                        // Stored even if the cell now shows something else, so the next bind of
                        // this info uses it directly.
                        info.setThumbnail(bitmap);
                        if (videoInfo == info) {
                            thumbView.setImageBitmap(bitmap);
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * For a cell without a video.
     */
    public void setEmptyTipVisible(boolean visible) {
        // Clearing videoInfo makes any pending thumbnail task skip drawing here.
        videoInfo = null;
        thumbView.setImageBitmap(null);
        durationView.setVisibility(View.GONE);
        emptyTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private static String formatDuration(long ms) {
        // Truncates to whole seconds and does not cap minutes at 59: 125,900 ms shows 02:05, and
        // 3,700,000 ms shows 61:40. Locale.US keeps the digits ASCII.
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
