/*
 * Groups a reply's attachments into three lists, each held by reference and null until its setter
 * runs; MediaData extends this class without change.
 */
package com.baidu.next.tieba.data.feed;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

import java.util.List;

/**
 * The media of a reply: {pic:[PicData], video:[VideoData], resource:[FeedJsonUtil]}.
 */
public class ReplyMedia extends OrmObject {

    private List<PicData> pic;
    private List<VideoData> video;
    /**
     * Link cards that FeedJsonUtil.toJSONArray can turn back into JSON.
     */
    private List<FeedJsonUtil> resource;

    public List<PicData> getPic() {
        return pic;
    }

    public void setPic(List<PicData> pic) {
        this.pic = pic;
    }

    public List<VideoData> getVideo() {
        return video;
    }

    public void setVideo(List<VideoData> video) {
        this.video = video;
    }

    public List<FeedJsonUtil> getResource() {
        return resource;
    }

    public void setResource(List<FeedJsonUtil> resource) {
        this.resource = resource;
    }
}
