/*
 * Scroll container for the editor. It adds no behaviour of its own, and its constructors pass
 * their arguments straight to ScrollView's matching constructors.
 */
package com.baidu.next.tieba.reply.editor2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class EditorScrollView extends ScrollView {

    public EditorScrollView(Context context) {
        super(context);
    }

    public EditorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
