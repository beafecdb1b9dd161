/*
 * Carries one tag record's id, name, intro, icon and counts, with getters and a conversion to
 * TagSearchItemView.TagModel for search results.
 */
package com.ralnevio.v4.searchdata;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.widget.search.TagSearchItemView;

public class TagData2 extends OrmObject
{
	private String tag_id;
	
	private String tag_name;
	
	private String tag_intro;
	
	private String tag_icon;
	
	private long tag_reply_num;
	
	private long tag_follow_num;
	
    private long tag_topic_num;

	public String getTag_id()
	{
		return tag_id;
	}

	public String getTag_name()
	{
		return tag_name;
	}

	public String getTag_intro()
	{
		return tag_intro;
	}

	/**
	 * Returns the tag_icon field; there is no separate image field.
	 */
	public String getTag_img()
	{
		return tag_icon;
	}

	public long getTag_reply_num()
	{
		return tag_reply_num;
	}

	public long getTag_follow_num()
	{
		return tag_follow_num;
	}
	
	public long getTag_topic_num(){
	    return tag_topic_num;
	}
	
	/**
	 * Passes id, icon, name, keyword, intro and follower count in that order; the reply and topic
	 * counts are not passed to the model.
	 */
	public TagSearchItemView.TagModel toModel(String keyword)
	{
		return new TagSearchItemView.TagModel(tag_id, tag_icon, tag_name, keyword, tag_intro, tag_follow_num);
	}

}
