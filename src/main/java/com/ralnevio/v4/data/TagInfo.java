/*
 * Describes a tag: its ID, name, intro, icon, poster, and comment, follow and topic counts.
 * comment_num is clamped to 0 on set and get, while follow_num is stored and returned as given.
 * topic_num has a long setter that stores as given and an int setter that clamps, and its getter
 * clamps either way.
 */
package com.ralnevio.v4.data;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

public class TagInfo extends OrmObject {
    
    private String tag_id = "0";// 自定义标签的id
    private String tag_name = "";// 自定义标签的名字
    
    private long comment_num = 0;
    private String tag_intro = "";// 标签介绍
    private String tag_icon = ""; //头像
	/**
	 * Neither its getter nor its setter clamps, so a negative value comes back unchanged.
	 */
	private long follow_num = 0l;//标签关注数量
	private long topic_num = 0l;//标签贴内数量

    private String tag_poster = "";// 标签介绍背景图

    
    public String getTag_id() {
        return tag_id;
    }
    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }
    public String getTag_name() {
        return tag_name;
    }
    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
    public long getComment_num() {
        return Math.max(comment_num, 0);
    }
    public void setComment_num(long comment_num) {
        this.comment_num = Math.max(comment_num, 0);
    }
    public String getTag_intro() {
        return tag_intro;
    }
    public void setTag_intro(String tag_intro) {
        this.tag_intro = tag_intro;
    }
    public String getTag_icon() {
        return tag_icon;
    }
    public void setTag_icon(String tag_icon) {
        this.tag_icon = tag_icon;
    }
	public long getFollow_num() {
		return follow_num;
	}
	public void setFollow_num(long follow_num) {
		this.follow_num = follow_num;
	}
	/**
	 * Stores the value unclamped; for example, setTopic_num(-2L) stores -2, yet getTopic_num still
	 * returns 0.
	 */
	public void setTopic_num(long topic_num) {
		this.topic_num = topic_num;
	}
	public long getTopic_num() {
		return Math.max(topic_num, 0);
	}
	/**
	 * An int argument selects this overload at compile time; for example, setTopic_num(-2) stores
	 * 0.
	 */
	public void setTopic_num(int topic_num) {
		this.topic_num = Math.max(topic_num, 0);
	}
	public String getTag_poster() {
		return tag_poster;
	}
	public void setTag_poster(String tag_poster) {
		this.tag_poster = tag_poster;
	}
    
}
