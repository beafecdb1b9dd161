/*
 * Demo screen that wires a DanmuController to the DanmakuView in its layout and to two buttons.
 * onCreate attaches the view and loads six sample items that share one avatar url. The show button
 * calls show then start, and the hide button calls stop. onPause, onResume and onDestroy forward
 * to pause, resume and release, in that order of the lifecycle.
 */
package com.baidu.next.tieba.danmu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.next.tieba.R;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmuTestActivity extends Activity
{
    private TextView btnShow;
    private TextView btnHide;

    private DanmakuView danmakuView;

    private DanmuController controller;

    boolean isRunning = false;

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == btnShow)
            {
                controller.show();
                // start() returns early when the item list is empty. stop() clears that same
                // list, so pressing show after hide draws nothing until items are set again.
                controller.start();
                isRunning = true;
            }
            else if (v == btnHide)
            {
                controller.stop();
                isRunning = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.danmu_test_activity_layout);

        btnShow = (TextView) findViewById(R.id.btn_show_click);
        btnHide = (TextView) findViewById(R.id.btn_hide_click);
        danmakuView = (DanmakuView) findViewById(R.id.view_danmu);

        controller = new DanmuController(this);
        controller.setDanmakuView(danmakuView);

        btnShow.setOnClickListener(clickListener);
        btnHide.setOnClickListener(clickListener);

        // This runs in onCreate, before onResume, so items are already present when resume may
        // call start.
        loadDanmus();
    }

    private void loadDanmus()
    {
        List<DanmuItem> items = new ArrayList<>();

        String url = "http://avatar.example/sys/portrait/item/sample";
        int color = getResources().getColor(R.color.black_alpha70);
        int color2 = getResources().getColor(R.color.cp_other_b);

        DanmuItem i1 = new DanmuItem(url, "弹幕1", color, Color.WHITE);
        DanmuItem i2 = new DanmuItem(url, "弹幕2", color2, Color.WHITE);
        DanmuItem i3 = new DanmuItem(url, "弹幕3", 0xFFFF821C, Color.WHITE);
        DanmuItem i4 = new DanmuItem(url, "弹幕4", 0xB3000000, Color.WHITE);
        DanmuItem i5 = new DanmuItem(url, "弹幕5", 0xFFFF821C, Color.WHITE);
        DanmuItem i6 = new DanmuItem(url, "弹幕6", 0xFF26BF85, Color.WHITE);

        items.add(i1);
        items.add(i2);
        items.add(i3);
        items.add(i4);
        items.add(i5);
        items.add(i6);

        // The controller keeps this very list, so a press of the hide button later empties it
        // through stop.
        controller.setItems(items);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        controller.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        controller.resume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // release drops the controller's reference to the view. After this, avatar loads still in
        // flight add nothing.
        controller.release();
    }
}
