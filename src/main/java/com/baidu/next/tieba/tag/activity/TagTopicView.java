/*
 * Contract the tag page presenter uses to drive its screen, implemented by TagTopicActivity.
 * Getters expose the tag id, name, entry source, resource pixel sizes, the intro's line count,
 * measured view sizes and the list fragments; setters push tag content and follow state in; the
 * display-style methods move the header and tabs and fade the bar; the rest hide loading, show
 * toasts and fit the title width.
 */
package com.baidu.next.tieba.tag.activity;

import com.baidu.next.tieba.base.BaseFragment;

import java.util.List;

public interface TagTopicView {

	// get params
	public String getTagId();

	public String getTagName();

	public String getFromSource();

	public int getPixelOffset(int dimenRes);

	public int getIntroLineCount();

	public int getNavBarHeight();

	public int getHeaderHeight();

	public List<BaseFragment> getFragments();

	// set content of view
	public void setTagId(String tagId);

	public void setTagName(String name);

	public void setHeaderHeight(int height);

	public void setIntroText(String mIntro);

	public void setTopicNum(int postNum);

	public void setFollowNum(int followNum);

	public void setBackgroundImage(String pictureUrl);

	// display style
	public void setHeaderTopMargin(int margin);

	public void setTabTopMargin(int margin);

	/**
	 * In TagTopicActivity the first argument is used as the fade-in distance and the second as the
	 * current scroll distance.
	 */
	public void updateHeaderAlpha(int scrollDistance, int totalDistance);

	/**
	 * TagTopicActivity treats 1 as followed and any other value as not followed.
	 */
	public void setFollowState(int isfollow);

	public void showFollowResultToast(int state);

	// activity interact
	public void hideLoading();

	public void showToast2(String strToast);
	
	public void updateTitleMaxWidth();

}
