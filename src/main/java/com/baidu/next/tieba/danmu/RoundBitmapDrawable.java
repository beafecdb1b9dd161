/*
 * Paints its bitmap inside a circle by filling the circle with a clamped BitmapShader, and
 * DanmuController uses it for avatars. Size, center and radius all come from the bitmap itself,
 * not from the bounds set on the drawable.
 */
package com.baidu.next.tieba.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundBitmapDrawable extends Drawable
{
    private Bitmap bitmap;
    private Paint paint;

    public RoundBitmapDrawable(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }

    public RoundBitmapDrawable(Context context, Bitmap bitmap)
    {
        this(bitmap);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom)
    {
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Drawn at the canvas origin with a radius of half the width. A 44×44 bitmap gives a
        // circle centered at (22, 22) with radius 22, and for a non-square bitmap the radius still
        // follows the width.
        canvas.drawCircle(getIntrinsicWidth() / 2, getIntrinsicHeight() / 2,
                getIntrinsicWidth() / 2, paint);
    }

    @Override
    public int getIntrinsicWidth()
    {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight()
    {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha)
    {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity()
    {
        // Pixels outside the circle are never painted, so the result is reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
