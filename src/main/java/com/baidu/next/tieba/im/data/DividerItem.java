/*
 * A chat list row that carries no data and is typed as a divider.
 */
package com.baidu.next.tieba.im.data;

public class DividerItem implements ChatItem{
    @Override
    public int getType() {
        return DIVIDER;
    }
}
