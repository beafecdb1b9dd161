/*
 * Turns a DiscoverData into one list row whose type depends on which section it holds.
 */
package com.ralnevio.discover.model;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.widget.ListView.IAdapterData;

public class DiscoverItem extends DiscoverData implements IAdapterData {
    public static final BdUniqueId TYPE_TAG = BdUniqueId.gen();
    public static final BdUniqueId TYPE_USER = BdUniqueId.gen();

    @Override
    public BdUniqueId getType() {
        // Tags win when both lists are set, and with neither set it still reports TYPE_TAG.
        return hot_tags != null ? TYPE_TAG : hot_users != null ? TYPE_USER : TYPE_TAG;
    }
}
