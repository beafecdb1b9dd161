package com.ralnevio.v4.feed;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

/**
 * Why a feed entry is shown (recommend_info): is_recommend 1 marks a recommended entry, with its
 * reason.
 */
public class RecommendInfo extends OrmObject {

    private int is_recommend;
    private String reason;

    /**
     * Only the value 1 means recommended, as in UserData.Is_followed().
     */
    public boolean Is_recommend() {
        return is_recommend == 1;
    }

    public String getReason() {
        return reason;
    }
}
