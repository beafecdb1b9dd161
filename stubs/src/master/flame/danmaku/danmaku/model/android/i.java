// Stand-in for the danmaku renderer's painter of styled text, under the obfuscated name master.flame.danmaku.danmaku.model.android.i of the build the app was written against.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.ralnevio.v4.bo.c;

/**
 * Lays the bullet's text out on one line, spans (pictures) included: nothing behind it, its
 * outline in colour e, then the text, and a line under it in colour h when h is not 0.
 */
public class i extends b {

    @Override
    public void a(c danmaku, TextPaint paint, boolean fromWorkerThread) {
        StaticLayout layout = layout(danmaku, paint);
        danmaku.n = layout.getWidth() + 2 * danmaku.l;
        danmaku.o = layout.getHeight() + 2 * danmaku.l;
    }

    @Override
    public void a(c danmaku, String text, Canvas canvas, float left, float top, Paint paint) {
        if (danmaku.e == 0) {
            return;
        }
        Paint outline = new Paint(paint);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(3);
        outline.setColor(danmaku.e);
        canvas.drawText(text, left, top - paint.ascent(), outline);
    }

    @Override
    public void a(c danmaku, Canvas canvas, float left, float top) {
    }

    @Override
    public void drawDanmaku(c danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        a(danmaku, canvas, left, top);
        float textLeft = left + danmaku.l;
        float textTop = top + danmaku.l;
        a(danmaku, danmaku.b_3 == null ? "" : danmaku.b_3.toString(), canvas, textLeft, textTop, paint);
        StaticLayout layout = layout(danmaku, paint);
        canvas.save();
        canvas.translate(textLeft, textTop);
        layout.draw(canvas);
        canvas.restore();
        if (danmaku.h != 0) {
            Paint line = new Paint();
            line.setColor(danmaku.h);
            line.setStrokeWidth(2);
            float y = top + danmaku.o - 1;
            canvas.drawLine(left, y, left + danmaku.n, y, line);
        }
    }

    private static StaticLayout layout(c danmaku, TextPaint paint) {
        CharSequence text = danmaku.b_3 == null ? "" : danmaku.b_3;
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        return new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }
}
