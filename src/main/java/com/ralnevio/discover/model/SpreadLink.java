package com.ralnevio.discover.model;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

/**
 * The "how to become a recommended user" link of the discover page (spread_link): its text and
 * address.
 */
public class SpreadLink extends OrmObject {

    private String text;
    private String url;

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
