/*
 * Abstract delegate adapter that adds a public needsRefresh flag; its protected constructor passes
 * null for both superclass arguments.
 */
package com.ralnevio.v4.reply;

import com.baidu.adp.widget.ListView.AbsDelegateAdapter;
import com.baidu.adp.widget.ListView.TypeAdapter;

/**
 * 带有可刷新标记的Adapter
 *
 */
public abstract class RefreshableAdapter<T, V extends TypeAdapter.ViewHolder> extends AbsDelegateAdapter<T, V> {
    public boolean needsRefresh;

    protected RefreshableAdapter() {
        super(null, null);
    }
}
