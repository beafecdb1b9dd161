/*
 * Contract through which the presenter drives one topic list page: counts, offsets, scroll
 * position, selection and topics to show.
 */
package com.baidu.next.tieba.tag.activity;

import com.baidu.next.tieba.data.feed.TopicData;

import java.util.List;

public interface TagTopicListView {
	public int getPageOffset(int threadCount);
	
	public void updateScrollPosition(int firstPosition, int offset);
	
	public void selectItem(int position);
	
	public int getItemCount();
	
	public void showThreads(List<TopicData> topicList, Boolean haveMore);
}
