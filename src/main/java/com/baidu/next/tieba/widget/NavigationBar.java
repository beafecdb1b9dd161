/*
 * Builds its layers once in init: a white background view, three horizontal containers pinned
 * left, right and centre, and a bottom line with a shadow over it that starts hidden. Every add
 * method ends in a container picked by getControlContainer, whether it makes a back button,
 * inflates a layout, wraps a given view or makes a flat text button. The title is one lazily made
 * TextView in the centre container, and several alias methods lead to the same builders.
 */
package com.baidu.next.tieba.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.next.tieba.R;

/**
 * 页面顶部导航栏：左、中、右三个控件区，中间是标题；底部有分隔线和阴影。
 * 背景画在单独的背景层上（getBarBgView），可以单独调透明度。
 */
public class NavigationBar extends RelativeLayout {

    public enum ControlAlign {
        HORIZONTAL_LEFT, HORIZONTAL_CENTER, HORIZONTAL_RIGHT
    }

    public enum ControlType {
        BACK_BUTTON
    }

    private View barBgView;
    private LinearLayout leftContainer;
    private LinearLayout centerContainer;
    private LinearLayout rightContainer;
    private TextView titleView;
    private View bottomLine;
    private View shadowView;
    private ImageView backImageView;

    public NavigationBar(Context context) {
        super(context);
        init();
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Added first, so it is drawn below every later child; fading it leaves the controls
        // opaque.
        barBgView = new View(getContext());
        barBgView.setBackgroundColor(Color.WHITE);
        addView(barBgView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        leftContainer = createContainer();
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftContainer, leftParams);

        rightContainer = createContainer();
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightContainer, rightParams);

        centerContainer = createContainer();
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred on the whole bar rather than on the space between the side containers, so the
        // title stays mid-bar whatever the side widths.
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerContainer, centerParams);

        bottomLine = new View(getContext());
        bottomLine.setBackgroundColor(0xFFE5E5E5);
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ds1));
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, lineParams);

        // The line and the shadow both sit on the bottom edge. The shadow is added later, so it is
        // drawn over the line; 0x14000000 is black at alpha 20 of 255.
        shadowView = new View(getContext());
        shadowView.setBackgroundColor(0x14000000);
        LayoutParams shadowParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ds4));
        shadowParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(shadowView, shadowParams);
        shadowView.setVisibility(GONE);
    }

    private LinearLayout createContainer() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        return container;
    }

    /**
     * Left and right map to their containers; any other value, null included, gives the centre
     * one.
     */
    public LinearLayout getControlContainer(ControlAlign align) {
        if (align == ControlAlign.HORIZONTAL_LEFT) {
            return leftContainer;
        } else if (align == ControlAlign.HORIZONTAL_RIGHT) {
            return rightContainer;
        }
        return centerContainer;
    }

    /**
     * 返回按钮：一个容器里放 id 为 widget_navi_back_button 的图标，点击关闭所在的 Activity。
     */
    public View addControl(ControlAlign align, ControlType type) {
        // Like addSystemButton and addSystemImageButton, this passes a null listener, so the
        // button gets the closing behaviour.
        return addSystemButton(align, type, null);
    }

    public View addSystemButton(ControlAlign align, ControlType type) {
        return addSystemButton(align, type, null);
    }

    /**
     * @param listener 点击处理；为 null 时返回按钮关闭所在的 Activity
     */
    public View addSystemButton(ControlAlign align, ControlType type, OnClickListener listener) {
        // Each call builds a new button whatever type is, and backImageView is replaced, so
        // getBackImageView gives the most recently added one.
        LinearLayout backContainer = createContainer();
        int padding = getResources().getDimensionPixelSize(R.dimen.ds20);
        backContainer.setPadding(padding, 0, padding, 0);
        backImageView = new ImageView(getContext());
        backImageView.setId(R.id.widget_navi_back_button);
        backImageView.setImageResource(R.drawable.nav_back_black_selector);
        backContainer.addView(backImageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The listener goes on the padded container rather than the icon, so the side padding is
        // part of the tap area.
        if (listener != null) {
            backContainer.setOnClickListener(listener);
        } else {
            backContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a context that is not an Activity, such as a wrapper, the default tap
                    // does nothing.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
        }
        getControlContainer(align).addView(backContainer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return backContainer;
    }

    public void addSystemImageButton(ControlAlign align, ControlType type) {
        addSystemButton(align, type, null);
    }

    public ImageView getBackImageView() {
        return backImageView;
    }

    /**
     * 把布局 layoutRes 放进控件区
     */
    public View addControl(ControlAlign align, int layoutRes, OnClickListener listener) {
        return addCustomView(align, layoutRes, listener);
    }

    public View addCustomLayout(ControlAlign align, int layoutRes, OnClickListener listener) {
        return addCustomView(align, layoutRes, listener);
    }

    public View addCustomView(ControlAlign align, int layoutRes, OnClickListener listener) {
        // Inflating against the container with attachToRoot false gives the root LinearLayout
        // params from its layout_ attributes; the View overload then adds it.
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, getControlContainer(align), false);
        return addCustomView(align, view, listener);
    }

    public View addCustomView(ControlAlign align, View view, OnClickListener listener) {
        // A null listener leaves any listener the view already has.
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        // Appended, so controls appear in call order from left to right. The view must not already
        // have a parent, or Android throws.
        getControlContainer(align).addView(view);
        return view;
    }

    public Button addTextButton(ControlAlign align, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ds30));
        // setMinWidth is TextView's limit and setMinimumWidth is View's; both are cleared so the
        // button can be as narrow as its text.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        addCustomView(align, button, null);
        return button;
    }

    /**
     * 中间的标题，第一次调用时创建
     */
    public TextView setTitleText(String title) {
        // Made on the first call only and added after whatever the centre container already holds;
        // later calls just change its text.
        if (titleView == null) {
            titleView = new TextView(getContext());
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine(true);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ds32));
            titleView.setTextColor(Color.BLACK);
            centerContainer.addView(titleView);
        }
        titleView.setText(title);
        return titleView;
    }

    public TextView setCenterText(String title) {
        return setTitleText(title);
    }

    public TextView setCenterTitle(String title) {
        return setTitleText(title);
    }

    public View getBarBgView() {
        return barBgView;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colours the background layer, not this layout, so alpha changes on getBarBgView apply to
        // the colour set here.
        barBgView.setBackgroundColor(color);
    }

    public View getBottomLine() {
        return bottomLine;
    }

    public void showBottomLine(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShadowVisible(boolean visible) {
        shadowView.setVisibility(visible ? VISIBLE : GONE);
    }
}
