/*
 * Declares a RelativeLayout with no behaviour beyond its constructors, plus two callback
 * interfaces that owners implement for back presses and text events.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The title bar of the MV screens; its owners listen through the interfaces below.
 */
public class TopBarLayout extends RelativeLayout {

    /**
     * A plain back callback, kept apart from the onBackClick of OnTopBarListener.
     */
    public interface OnBackListener {
        void onBack();
    }

    public interface OnTopBarListener {
        void onTextEvent(String text);

        void onTextIndexEvent(String text, int index);

        void onBackClick();
    }

    public TopBarLayout(Context context) {
        super(context);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
