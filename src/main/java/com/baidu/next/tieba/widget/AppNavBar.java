/*
 * Builds a navigation bar from XML attributes with four slots: left, right, second right and
 * centre. For each slot a type attribute chooses an image button, a text label or nothing, and
 * resource, colour and size attributes supply its content. The constructor reads every attribute
 * into fields, recycles the TypedArray, then calls setupItems. setupItems sends each slot through
 * addItem with a RelativeLayout alignment rule and a slot index; addItem uses that index to choose
 * which colour and size fields style a text label. A thin divider aligned to the bottom is added
 * last.
 */
package com.baidu.next.tieba.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.next.tieba.R;

/**
 * 自定义导航栏
 * 左侧、右侧、右侧二及中间位置可按属性配置图片按钮或文字
 * 底部带一条分割线
 */
public class AppNavBar extends RelativeLayout {
    //左侧
    private int leftType;
    /**
     * Left slot data: a drawable id for an image item, a string id for a text item, and the text's
     * size in pixels and colour; the other slots use the same set of fields.
     */
    private int leftSrc;
    private int leftText;
    private int leftTextSize;
    private int leftTextColor;

    //右侧
    private int rightType;
    private int rightSrc;
    private int rightText;
    private int rightTextColor;
    private int rightTextSize;

    //右侧二 Stub
    private int rightStubType;
    private int rightStubSrc;
    private int rightStubText;
    private int rightStubTextColor;
    private int rightStubTextSize;

    //中间
    private int centerType;
    private int centerLayout;
    private int centerText;
    private int centerTextColor;
    private int centerTextSize;

    public AppNavBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AppNavBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // All values are read with fallbacks. Type codes default to 0, resource ids to 0, colours
        // to black and sizes to 15 pixels. A type of 0 makes the left slot an image and the centre
        // a text label, while the two right slots add nothing.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppNavBar);

        //初始化各位置的类型
        leftType = typedArray.getInteger(R.styleable.AppNavBar_leftType, 0);
        rightType = typedArray.getInteger(R.styleable.AppNavBar_rightType, 0);
        centerType = typedArray.getInteger(R.styleable.AppNavBar_centerType, 0);

        rightStubType = typedArray.getInteger(R.styleable.AppNavBar_rightStubType, 0);

        // Resource ids default to 0 when the attribute is absent; a text item without its text
        // attribute is left empty.
        leftSrc = typedArray.getResourceId(R.styleable.AppNavBar_leftSrc, 0);
        leftText = typedArray.getResourceId(R.styleable.AppNavBar_leftText, 0);

        rightSrc = typedArray.getResourceId(R.styleable.AppNavBar_rightSrc, 0);
        rightText = typedArray.getResourceId(R.styleable.AppNavBar_rightText, 0);

        rightStubSrc = typedArray.getResourceId(R.styleable.AppNavBar_rightStubSrc, 0);
        rightStubText = typedArray.getResourceId(R.styleable.AppNavBar_rightStubText, 0);

        centerText = typedArray.getResourceId(R.styleable.AppNavBar_centerText, 0);
        centerLayout = typedArray.getResourceId(R.styleable.AppNavBar_centerLayout, 0);

        //初始化文字属性
        leftTextColor = typedArray.getColor(R.styleable.AppNavBar_leftTextColor, Color.BLACK);
        // getDimensionPixelSize returns the fallback 15 unchanged, so a missing size means 15
        // pixels, not 15sp.
        leftTextSize = typedArray.getDimensionPixelSize(R.styleable.AppNavBar_leftTextSize, 15);

        rightTextColor = typedArray.getColor(R.styleable.AppNavBar_rightTextColor, Color.BLACK);
        rightTextSize = typedArray.getDimensionPixelSize(R.styleable.AppNavBar_rightTextSize, 15);

        rightStubTextColor = typedArray.getColor(R.styleable.AppNavBar_rightStubTextColor, Color.BLACK);
        rightStubTextSize = typedArray.getDimensionPixelSize(R.styleable.AppNavBar_rightStubTextSize, 15);

        centerTextColor = typedArray.getColor(R.styleable.AppNavBar_centerTextColor, Color.BLACK);
        centerTextSize = typedArray.getDimensionPixelSize(R.styleable.AppNavBar_centerTextSize, 15);

        typedArray.recycle();

        // setupItems reads only the fields, so it can safely run after the TypedArray has been
        // recycled.
        setupItems();
    }

    private void setupItems() {

        //初始化左侧按钮
        switch (leftType) {
            // Types 0 and 1 both produce an image button from leftSrc; with default attributes a
            // left image button is added even when leftSrc is 0.
            case 0://图片按钮
            case 1:
                addItem(leftType, leftSrc, RelativeLayout.ALIGN_PARENT_LEFT, 0);
                break;

            case 2://文字按钮
                addItem(leftType, leftText, RelativeLayout.ALIGN_PARENT_LEFT, 0);
                break;

            default:

                break;
        }

        //初始化右侧按钮
        switch (rightType) {
            // The right slot has no case 0, so its default type adds no view.
            case 1://图片按钮
                addItem(rightType, rightSrc, RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                break;

            case 2://文字按钮
                addItem(rightType, rightText, RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                break;

            default:

                break;
        }

        //初始化右侧按钮的第二个Stub
        switch (rightStubType) {
            case 1://图片按钮
                // This item uses the same ALIGN_PARENT_RIGHT rule as the right item and no rule
                // relative to it, so both are placed against the parent's right edge.
                addItem(rightStubType, rightStubSrc, RelativeLayout.ALIGN_PARENT_RIGHT, 2);
                break;

            case 2://文字按钮
                addItem(rightStubType, rightStubText, RelativeLayout.ALIGN_PARENT_RIGHT, 2);
                break;

            default:

                break;
        }

        //初始化中间的布局
        switch (centerType) {
            case 0://文字类型的
                // Centre type 0 is passed to addItem as type 2, so the centre is always a text
                // label; slot index 3 selects the centre colour and size.
                addItem(2, centerText, RelativeLayout.CENTER_IN_PARENT, 3);
                break;

            default:

                break;
        }

        // The divider spans the full width with a height taken from ds1 and is aligned to the
        // bottom; it is added after the items, so it is drawn above them.
        View lineView = new View(getContext());
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.ds1)
        );
        params.addRule(ALIGN_PARENT_BOTTOM);

        lineView.setBackgroundColor(getResources().getColor(R.color.cp_bg_line_b));

        lineView.setLayoutParams(params);
        addView(lineView);


    }

    //按类型添加图片按钮或文字，where表示位置：0左侧 1右侧 2右侧二 3中间
    private void addItem(int type, int res, int align, int where) {

        // Each item wraps its content in width and fills the bar's height. align places it left,
        // right or centre, and CENTER_VERTICAL centres it vertically.
        LayoutParams layoutParams = new LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        layoutParams.addRule(align);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // The same ds10 padding is applied on all four sides of both image and text items.
        int padding = getResources().getDimensionPixelSize(R.dimen.ds10);

        switch (type) {
            case 0://图片按钮
            case 1:

                ImageButton imageButton = new ImageButton(getContext());
                imageButton.setImageResource(res);
                imageButton.setPadding(
                        padding, padding,
                        padding, padding);
                imageButton.setBackgroundResource(android.R.color.holo_orange_light);
                imageButton.setLayoutParams(layoutParams);
                addView(imageButton);

                break;

            default:

                // Every type other than 0 and 1 becomes a text label. A res of 0 means the text
                // attribute was absent, and the label is then left empty.
                TextView textView = new TextView(getContext());
                if (res != 0) {
                    textView.setText(res);
                }

                // The slot index picks the styling. For example, addItem(2, rightText,
                // ALIGN_PARENT_RIGHT, 1) uses rightTextColor and rightTextSize; any index other
                // than 0, 1 or 2 gets the centre style.
                if (where == 0) {
                    textView.setTextColor(leftTextColor);
                    // COMPLEX_UNIT_PX is used because the sizes were already converted to pixels
                    // when the attributes were read.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
                } else if (where == 1) {
                    textView.setTextColor(rightTextColor);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
                } else if (where == 2) {
                    textView.setTextColor(rightStubTextColor);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightStubTextSize);
                } else {
                    textView.setTextColor(centerTextColor);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, centerTextSize);
                }

                textView.setPadding(
                        padding, padding,
                        padding, padding);

                textView.setLayoutParams(layoutParams);
                addView(textView);
                break;

        }

    }
}
