/*
 * A RelativeLayout that sizes itself to a width:height ratio read from the aspectRatioWidth and
 * aspectRatioHeight attributes. Both default to 1, which gives a square. onMeasure fits the
 * largest box with that ratio inside the sizes it is offered.
 */
package com.baidu.next.tieba.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.next.tieba.R;

// 创建固定宽高比例的RelativeLayout
public class FixedAspectRatioRelativeLayout extends RelativeLayout {

    private int aspectWidth;

    private int aspectHeight;

    public FixedAspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FixedAspectRatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatio);
        aspectWidth = attributes.getInt(R.styleable.FixedAspectRatio_aspectRatioWidth, 1);
        aspectHeight = attributes.getInt(R.styleable.FixedAspectRatio_aspectRatioHeight, 1);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Only the sizes of the specs are used, not their modes, and integer division truncates.
        // With 1080x1920 and a 16:9 ratio, 1080 * 9 / 16 = 607 fits, so the result is 1080x607.
        int calculatedHeight = originalWidth * aspectHeight / aspectWidth;

        int finalWidth, finalHeight;

        if (calculatedHeight > originalHeight) {
            // Here the height limits the box. With 1080x500 and 16:9, 607 > 500, so the width
            // becomes 500 * 16 / 9 = 888 and the result is 888x500.
            finalWidth = originalHeight * aspectWidth / aspectHeight;
            finalHeight = originalHeight;
        } else {
            finalWidth = originalWidth;
            finalHeight = originalWidth * aspectHeight / aspectWidth;
        }

        // Both specs are EXACTLY, so RelativeLayout measures its children against the computed box
        // rather than the original specs.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY)
        );
    }
}
