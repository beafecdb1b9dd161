/*
 * TypeAdapter compares getType() by reference with each delegate adapter's type.
 */
package com.baidu.adp.widget.ListView;

import com.baidu.adp.BdUniqueId;

/**
 * BdTypeListView中的一项数据. getType()决定由哪个AbsDelegateAdapter显示它.
 */
public interface IAdapterData {

    BdUniqueId getType();
}
