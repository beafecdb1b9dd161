/*
 * An ImageSpan that reaches its drawable through a WeakReference and fetches it again from
 * getDrawable when that reference is empty. getSize reports the drawable's right bound as the
 * width and copies the paint's own font metrics, so the line height follows the text rather than
 * the image. draw shifts the image vertically using the drawable's height, the font metrics and
 * the line bottom.
 */
package com.baidu.next.tieba.danmu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * WeakReference可以单独这么用
 */
public class WeakDrawableSpan extends ImageSpan
{
    private WeakReference<Drawable> drawableRef;

    public WeakDrawableSpan(Drawable b)
    {
        super(b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm)
    {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        if (fm != null)
        {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }

        // The width is taken from the bounds, not the intrinsic width. DanmuController sets these
        // bounds to the avatar size before building the span.
        return rect.right;
    }

    /**
     * @param x      左偏移
     * @param top    可视文字顶部位置，若超过view，则为负数
     * @param y      文字底部
     * @param bottom 不可见的文本底部，y与bottom的差值一般为行间距
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start,
            int end, float x, int top, int y, int bottom,
            @NonNull Paint paint)
    {
        Drawable b = getCachedDrawable();
        canvas.save();

        int dh = b.getIntrinsicHeight();
        int ascent = paint.getFontMetricsInt().ascent;
        int descent = paint.getFontMetricsInt().descent;
        int trans = bottom - b.getBounds().bottom;

        // Integer division is used throughout. With dh 44, ascent -28, descent 7, bottom 50 and
        // bounds.bottom 44, trans is 6 and (44 - 28 - 7) / 2 is 4, so the image is drawn at y
        // offset 10.
        canvas.translate(x, (dh + ascent - descent) / 2 + trans);

        b.draw(canvas);
        canvas.restore();
    }

    /**
     * When the weak reference is empty, this falls back to ImageSpan's getDrawable, which returns
     * the drawable given to the constructor, and stores a new weak reference to it.
     */
    private Drawable getCachedDrawable()
    {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null)
        {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }

        return (d);
    }
}
