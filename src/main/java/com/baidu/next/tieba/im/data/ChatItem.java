/*
 * Contract for chat list rows: each item reports a TITLE, DIVIDER or RECOMMEND type.
 */
package com.baidu.next.tieba.im.data;

public interface ChatItem {
    int TITLE = 1;
    int DIVIDER = 2;
    int RECOMMEND = 3;

    int getType();
}
