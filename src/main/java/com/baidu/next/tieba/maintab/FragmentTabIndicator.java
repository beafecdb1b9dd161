/*
 * One cell of the home tab bar: a FrameLayout with a centred TextView plus badge views kept under
 * string keys. The text copies the frame's state, so setSelected from FragmentTabHost switches its
 * colour selector and background. Colour and background resources are only stored by their setters
 * and take effect in applyStyle. onLayout lets FrameLayout place the children, then moves each
 * visible badge to the right of the text, at its top or vertically centred according to
 * tipPosType.
 */
package com.baidu.next.tieba.maintab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 首页 tab 栏里的一个指示器：居中的标题文字，加上挂在文字右上角的提示（红点等）。
 * 选中状态由 FragmentTabHost 设置，文字颜色和背景按选中状态变化。
 */
public class FragmentTabIndicator extends FrameLayout {
    /**
     * 提示贴在文字右上角
     */
    public static final int TIP_POS_TOP_RIGHT = 0;
    /**
     * 提示在文字右侧、垂直居中
     */
    public static final int TIP_POS_RIGHT_CENTER = 1;

    private TextView textView;
    private int textColorResId = 0;
    private int textBackgroundResId = 0;
    private int tipPosType = TIP_POS_TOP_RIGHT;
    private Map<String, TabIndicatorConfig> tips = new LinkedHashMap<String, TabIndicatorConfig>();

    public FragmentTabIndicator(Context context) {
        super(context);
        init();
    }

    public FragmentTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        // Without this, setSelected on the indicator would not reach the text's colour selector
        // and background.
        textView.setDuplicateParentStateEnabled(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    /**
     * 文字颜色资源（可以是按选中状态变化的 color selector），applyStyle 时生效
     */
    public void setTextColorResId(int resId) {
        textColorResId = resId;
    }

    /**
     * 文字背景资源，applyStyle 时生效
     */
    public void setTextBackgroundResId(int resId) {
        textBackgroundResId = resId;
    }

    public void applyStyle() {
        // A resource id of 0 means unset, and the text keeps its current colour or background.
        if (textColorResId != 0) {
            textView.setTextColor(getResources().getColorStateList(textColorResId));
        }
        if (textBackgroundResId != 0) {
            textView.setBackgroundResource(textBackgroundResId);
        }
    }

    public void setTipPosType(int type) {
        tipPosType = type;
        requestLayout();
    }

    /**
     * 挂一个提示视图（config.badgeView），按 key 区分；同一 key 再挂会替换原来的。
     */
    public void addTab(String key, TabIndicatorConfig config) {
        // put returns the config that key held before; its view is removed before the new one is
        // added, so each key has at most one badge in the frame.
        TabIndicatorConfig old = tips.put(key, config);
        if (old != null && old.badgeView != null) {
            removeView(old.badgeView);
        }
        if (config.badgeView != null) {
            addView(config.badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (TabIndicatorConfig config : tips.values()) {
            View badge = config.badgeView;
            if (badge == null || badge.getVisibility() == GONE) {
                continue;
            }
            // Example: a text right edge of 120 and paddingPx of 6 put the badge's left at 126; at
            // TIP_POS_TOP_RIGHT its top is the text top plus the same 6.
            int badgeLeft = textView.getRight() + config.paddingPx;
            int badgeTop;
            if (tipPosType == TIP_POS_TOP_RIGHT) {
                badgeTop = textView.getTop() + config.paddingPx;
            } else {
                // Centres the badge on the text: text top 20, text height 40 and badge height 16
                // give 20 + 12 = 32.
                badgeTop = textView.getTop() + (textView.getHeight() - badge.getMeasuredHeight()) / 2;
            }
            badge.layout(badgeLeft, badgeTop, badgeLeft + badge.getMeasuredWidth(), badgeTop + badge.getMeasuredHeight());
        }
    }

    /**
     * 一个提示的设置：提示视图、所属指示器，以及与文字的间距（px）
     */
    public static class TabIndicatorConfig {
        public ImageView badgeView;
        public FragmentTabIndicator indicator;
        public int paddingPx;
    }
}
