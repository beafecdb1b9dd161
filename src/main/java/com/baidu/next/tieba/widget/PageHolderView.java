/*
 * Shows a page placeholder from a shared holder layout by expanding one of four ViewStubs picked
 * by holderType; any value outside 0-3 falls back to the normal stub. The XML constructors read
 * the holder attributes, inflate the stub, and only then apply text, centering and margins. That
 * order is required because centerStub and setMargin edit the layout params of the stub chosen
 * during inflation. The login variant also wires its two buttons to the login and register
 * screens. Switching the view to visible or gone fades it over 300 ms.
 */
package com.baidu.next.tieba.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.util.UtilHelper;

public class PageHolderView extends RelativeLayout {
    // 0 = normal, 1 = loading, 2 = login, 3 = network
    private int holderType = 0;

    private boolean holderCenter;
    private String holderText = "";

    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;

    private TextView textView;
    /**
     * The ViewStub picked by inflateStub. ViewStub.inflate hands this stub's layout params object
     * to the view it puts in its place, so later edits to those params reposition the inflated
     * content.
     */
    private ViewStub stub;

    private Context context;

    public PageHolderView(Context context) {
        super(context);
        this.context = context;
    }

    public PageHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAttributes(attrs);
        inflateStub();
        applyHolderState();
    }

    public PageHolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        loadAttributes(attrs);
        inflateStub();
        applyHolderState();
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PageHolderView);
        holderType = ta.getInteger(R.styleable.PageHolderView_holderType, 0);
        // getString yields null when the attribute is absent, replacing the initial value;
        // applyHolderState uses the text only after StringUtils.isNull accepts it.
        holderText = ta.getString(R.styleable.PageHolderView_holderText);
        holderCenter = ta.getBoolean(R.styleable.PageHolderView_holderCenter, false);

        // Dimensions come back in pixels and the cast truncates, e.g. 10.7px becomes 10; a missing
        // attribute gives 0.
        marginTop = (int) ta.getDimension(R.styleable.PageHolderView_holderMarginTop, 0);
        marginBottom = (int) ta.getDimension(R.styleable.PageHolderView_holderMarginBottom, 0);
        marginLeft = (int) ta.getDimension(R.styleable.PageHolderView_holderMarginLeft, 0);
        marginRight = (int) ta.getDimension(R.styleable.PageHolderView_holderMarginRight, 0);

        // Every value is copied into fields before the TypedArray is recycled, since it can't be
        // read afterwards.
        ta.recycle();
    }

    private void inflateStub() {
        // Adds the holder layout as children of this view; the stub ids looked up below exist only
        // after this call.
        inflate(context, R.layout.layout_page_holder, this);

        switch (holderType) {
            case 0:
                stub = (ViewStub) findViewById(R.id.vs_page_holder_normal);
                stub.inflate();
                break;
            case 1:
                stub = (ViewStub) findViewById(R.id.vs_page_holder_loading);
                stub.inflate();
                break;
            case 2:
                stub = (ViewStub) findViewById(R.id.vs_page_holder_login);
                stub.inflate();
                // The login and register buttons live in the login stub, so they can be bound only
                // after it inflates.
                bindLoginButtons();
                break;
            case 3:
                stub = (ViewStub) findViewById(R.id.vs_page_holder_network);
                stub.inflate();
                break;
            default:
                stub = (ViewStub) findViewById(R.id.vs_page_holder_normal);
                stub.inflate();
                break;
        }
    }

    private void applyHolderState() {
        // Without text, tv_text keeps the visibility it has in its layout.
        if (!StringUtils.isNull(holderText)) {
            textView = (TextView) findViewById(R.id.tv_text);
            textView.setText(holderText);
            textView.setVisibility(View.VISIBLE);
        }

        this.centerStub(holderCenter);

        // Margins go last, onto the same params object that centering may have just changed.
        this.setMargin(marginLeft, marginTop, marginRight, marginBottom);
    }

    /**
     * Only ever adds CENTER_IN_PARENT; passing false leaves a rule added earlier in place.
     */
    public void centerStub(boolean center) {
        if (center) {
            LayoutParams layoutParams = (LayoutParams) stub.getLayoutParams();
            layoutParams.addRule(CENTER_IN_PARENT);
            stub.setLayoutParams(layoutParams);
        }
    }

    /**
     * Also resets left, right and bottom to 0, e.g. XML margins of 16 on each side become 0, 8, 0,
     * 0 after setMarginTop(8).
     */
    public void setMarginTop(int marginTop) {
        setMargin(0, marginTop, 0, 0);
    }

    public void setMargin(int left, int top, int right, int bottom) {
        LayoutParams layoutParams = (LayoutParams) stub.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        stub.setLayoutParams(layoutParams);
    }

    /**
     * Forces the normal type and runs inflateStub again, which inflates the holder layout into
     * this view once more before the text lookup.
     */
    public void showText(String text) {
        holderType = 0;
        inflateStub();

        if (!StringUtils.isNull(text)) {
            holderText = text;
            textView = (TextView) findViewById(R.id.tv_text);
            textView.setText(holderText);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void setText(String text) {
        // Text rejected by StringUtils.isNull is ignored, so this method cannot clear the label.
        if (!StringUtils.isNull(text)) {
            holderText = text;
            textView = (TextView) findViewById(R.id.tv_text);
            textView.setText(holderText);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public Button getRefreshBtn() {
        return (Button) findViewById(R.id.btn_refresh);
    }

    @Override
    public void setVisibility(int visibility) {
        // Clearing first stops a fade still running from an earlier call. Only a real change
        // animates: VISIBLE on a visible view, or INVISIBLE at any time, sets visibility with no
        // fade.
        this.clearAnimation();
        if (visibility == View.VISIBLE && getVisibility() != View.VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            alphaAnimation.setDuration(300);
            this.startAnimation(alphaAnimation);
        } else if (visibility == View.GONE && getVisibility() != View.GONE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimation.setDuration(300);
            this.startAnimation(alphaAnimation);
        }
        super.setVisibility(visibility);
    }

    private void bindLoginButtons() {
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        Button btnRegister = (Button) findViewById(R.id.btn_register);

        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilHelper.skipToLoginActivity(context, 0, 0, true, 0);
            }
        });

        btnRegister.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilHelper.skipToRegisterActivity(context, 0, true, 0);
            }
        });
    }
}
