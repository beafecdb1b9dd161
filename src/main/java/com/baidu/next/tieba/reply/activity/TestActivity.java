/*
 * Shows a single TextView with fixed text as the whole screen, with swipe-back turned off before
 * super.onCreate runs.
 */
package com.baidu.next.tieba.reply.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.next.tieba.base.BaseActivity;

public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setSwipeBackEnabled(false);
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText("sffafewfasfefasf");
        setContentView(tv);
    }
}
