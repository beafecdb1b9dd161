package com.baidu.next.tieba.im.widget;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
public class GroupIconWidget extends TextView {
    public GroupIconWidget(Context c) { super(c); }
    public GroupIconWidget(Context c, AttributeSet a) { super(c, a); }
    public void setColor(int c) {}
}
