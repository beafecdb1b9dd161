/*
 * Shared base for the list's delegate adapters: it supplies the type ids they register under and
 * passes the chosen id to AbsDelegateAdapter.
 */
package com.ralnevio.v4.adapter3;

import android.content.Context;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.widget.ListView.AbsDelegateAdapter;
import com.baidu.adp.widget.ListView.TypeAdapter;

// base delegate for adapter
public abstract class DelegateAdapterBase<T, V extends TypeAdapter.ViewHolder>
    extends AbsDelegateAdapter<T, V> {

    /**
     * Generated once when the class loads; ResourceAdapter hands RESOURCE_TYPE_ID to the
     * constructor below.
     */
    public static final BdUniqueId RESOURCE_TYPE_ID = BdUniqueId.gen();
    public static final BdUniqueId CHAT_TYPE_ID = BdUniqueId.gen();
    public static final BdUniqueId PLAYBACK_TYPE_ID = BdUniqueId.gen();

    private BdUniqueId uniqueId = null;

    protected DelegateAdapterBase(Context context, BdUniqueId typeId) {
        super(context, typeId);
    }
}
