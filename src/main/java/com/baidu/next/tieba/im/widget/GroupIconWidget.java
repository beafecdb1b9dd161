/*
 * Shows its text centred in white on a filled circle whose colour is picked by a seed from eight
 * fixed colours.
 */
package com.baidu.next.tieba.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 群头像：彩色圆底上的群名首字。颜色由群名算出的种子决定，同名同色。
 */
public class GroupIconWidget extends TextView {

    private static final int[] COLORS = {
            0xFFF62792, 0xFF3FA9F5, 0xFF7AC943, 0xFFFF931E, 0xFF9B59B6, 0xFF1ABC9C, 0xFFE74C3C, 0xFF34495E
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GroupIconWidget(Context c) {
        this(c, null);
    }

    public GroupIconWidget(Context c, AttributeSet a) {
        super(c, a);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        paint.setColor(COLORS[0]);
    }

    /**
     * @param seed any number; the same seed always gives the same colour
     */
    public void setColor(int seed) {
        // The remainder can be negative, so abs keeps the index within 0 to 7. For example, seed
        // -11 gives -3, which becomes index 3.
        paint.setColor(COLORS[Math.abs(seed % COLORS.length)]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        // The circle is drawn before the text so the text lands on top of it.
        super.onDraw(canvas);
    }
}
