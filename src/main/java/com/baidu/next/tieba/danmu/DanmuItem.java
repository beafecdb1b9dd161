/*
 * Holds one entry's avatar url, text and two colors for DanmuController. The two-argument
 * constructor sets the stroke color to white and the text color to the black_alpha70 resource,
 * which it reads through the application instance.
 */
package com.baidu.next.tieba.danmu;

import android.graphics.Color;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;

/**
 * 弹幕数据
 */
public class DanmuItem
{
    public String avatarUrl;
    public String text;
    public int textColor;
    public int strokeColor;

    public DanmuItem(String avatarUrl, String text)
    {
        this.avatarUrl = avatarUrl;
        this.text = text;
        strokeColor = Color.WHITE;
        textColor = BaseApplication.getInst().getResources().getColor(R.color.black_alpha70);
    }

    public DanmuItem(String avatarUrl, String text, int textColor, int strokeColor)
    {
        this.avatarUrl = avatarUrl;
        this.text = text;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
    }
}
