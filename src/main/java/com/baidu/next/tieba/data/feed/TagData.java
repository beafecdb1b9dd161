package com.baidu.next.tieba.data.feed;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.widget.search.TagSearchItemView;

import java.io.Serializable;

/**
 * 标签数据. Field names are the JSON keys; the tag list of a topic and the followed-tag list carry
 * it. Serializable because a list of tags rides in an Intent extra (SearchTagActivityConfig).
 */
public class TagData extends OrmObject implements Serializable {

    private String tag_id;
    private String tag_name;
    private String tag_icon;
    private String tag_intro;
    private long follow_num;

    public TagData() {
    }

    public TagData(String tag_id, String tag_name) {
        this.tag_id = tag_id;
        this.tag_name = tag_name;
    }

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

    public String getTag_icon() {
        return tag_icon;
    }

    public void setTag_icon(String tag_icon) {
        this.tag_icon = tag_icon;
    }

    public String getTag_intro() {
        return tag_intro;
    }

    public long getFollow_num() {
        return follow_num;
    }

    /**
     * Same argument order as TagData2.toModel: id, icon, name, keyword, intro, follow count.
     */
    public TagSearchItemView.TagModel toModel(String keyword) {
        return new TagSearchItemView.TagModel(tag_id, tag_icon, tag_name, keyword, tag_intro, follow_num);
    }
}
