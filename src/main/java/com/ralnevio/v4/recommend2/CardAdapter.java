/*
 * Shared base for the recommend page's card adapters. It keeps the Context that subclasses inflate
 * and bind with, a needsRefresh flag that RecommendDataManager sets, and an id passed in through
 * setUniqueId.
 */
package com.ralnevio.v4.recommend2;

import android.content.Context;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.widget.ListView.AbsDelegateAdapter;
import com.baidu.adp.widget.ListView.TypeAdapter;

/**
 * 推介页卡片类的基类
 * CardAdapter负责对卡片进行类型和数据的分配和填充
 */
public abstract class CardAdapter<T, V extends TypeAdapter.ViewHolder> extends AbsDelegateAdapter<T, V> {

    public Context context;
    // 标志是否需要刷新
    public boolean needsRefresh = true;
    // 唯一标识
    private BdUniqueId uniqueId = null;

    protected CardAdapter(Context context, BdUniqueId type) {
        super(context, type);
        this.context = context;
    }

    public void setUniqueId(BdUniqueId id) {
        uniqueId = id;
    }


}
