package com.baidu.next.tieba.tag.activity;

import java.util.List;

/**
 * Contract between TopicPublishPresenter and the new-topic screen: the screen hands out what was
 * typed and chosen, and shows what the presenter decides. T is the tag type.
 */
public interface TopicPublishView<T> {

	// get params
	public String getTitleText();

	public String getContentText();

	public List<T> getSelectedTags();

	public String getFromSource();

	public String getPresetTitle();

	public String getPresetTagId();

	public String getPresetTagName();

	// set content of view
	public void setTitleText(String title);

	/**
	 * With append true the tags join the chosen ones; with false they replace them.
	 */
	public void setTags(List<T> tags, boolean append);

	public void enableSubmit();

	public void disableSubmit();

	// tag editor
	public void closeTagEditor();

	public void resetEditorLayout();

	public void refreshEditor();

	// activity interact
	public void finishPublish();

	public void showToast(String str);

	// tips of the checks before publishing
	public void showTitleEmptyTip();

	public void showTitleLeadingSpaceTip();

	public void showTitleTooShortTip();

	public void showTitleTooLongTip();

	public void showContentTooLongTip();

	public void showTagEmptyTip();
}
