package com.baidu.next.tieba.base;

/**
 * 决定一个页面的停留是否上报，以及是否把它的 key 加进下一页的来源链
 */
public interface PageStayFilter {

    boolean accept();
}
