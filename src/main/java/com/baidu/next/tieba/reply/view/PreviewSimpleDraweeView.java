/*
 * Sizes a Fresco drawee to a preset image aspect ratio. Once both setPreWidth and setPreheight
 * hold non-zero values, onMeasure caps the width at the preset width and derives the height from
 * it. Each setter requests a new layout pass.
 */
package com.baidu.next.tieba.reply.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class PreviewSimpleDraweeView extends SimpleDraweeView {

    private int preWidth;
    private int preHeight;

    public PreviewSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public PreviewSimpleDraweeView(Context context) {
        super(context);
    }

    public PreviewSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PreviewSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (preWidth != 0 && preHeight != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;

            // With a preset of 800x600 and 400 pixels available, width becomes 400 and height
            // 600*400/800 = 300. With 1000 available, the view stays 800x600. Integer division
            // truncates the height.
            width = preWidth >= width ? width : preWidth;

            height = preHeight * width / preWidth;

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPreWidth(int preWidth) {
        this.preWidth = preWidth;
        requestLayout();
    }

    public void setPreheight(int preheight) {
        this.preHeight = preheight;
        requestLayout();
    }
}
