/*
 * Base class for the two recommend card delegate adapters, holding the context subclasses use to
 * inflate layouts and read strings, a needsRefresh flag the controller raises, and an assigned
 * unique id.
 */
package com.ralnevio.v4.recommend;

import android.content.Context;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.widget.ListView.AbsDelegateAdapter;
import com.baidu.adp.widget.ListView.TypeAdapter;

public abstract class RecommendAdapter<T, V extends TypeAdapter.ViewHolder> extends AbsDelegateAdapter<T, V> {
    public boolean needsRefresh = true;
    public Context context;
    private BdUniqueId uniqueId = null;
    protected RecommendAdapter(Context context, BdUniqueId viewType) {
        super(context, viewType);
        this.context = context;
    }

    public void setUniqueId(BdUniqueId uniqueId) {
        this.uniqueId = uniqueId;
    }

}
