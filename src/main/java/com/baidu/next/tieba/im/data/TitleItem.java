/*
 * A chat list section heading row: it holds the heading text and reports the TITLE type.
 */
package com.baidu.next.tieba.im.data;

public class TitleItem implements ChatItem{

    @Override
    public int getType() {
        return TITLE;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
