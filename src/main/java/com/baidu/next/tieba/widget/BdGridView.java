/*
 * A plain GridView subclass whose three constructors only pass their arguments on, so it behaves
 * as GridView and can be named in layouts.
 */
package com.baidu.next.tieba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The app's grid (group member avatars).
 */
public class BdGridView extends GridView {

    public BdGridView(Context context) {
        super(context);
    }

    public BdGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BdGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
