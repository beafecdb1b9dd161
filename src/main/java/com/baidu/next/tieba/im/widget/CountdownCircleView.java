package com.baidu.next.tieba.im.widget;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
public class CountdownCircleView extends View {
    public CountdownCircleView(Context c) { super(c); }
    public CountdownCircleView(Context c, AttributeSet a) { super(c, a); }
    public void start() {}
    public void stop() {}
    public void setCallback(Callback cb) {}
    public interface Callback { void onFinish(); }
}
