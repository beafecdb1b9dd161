/*
 * Holds one page of the resource-list response as filled by OrmObject from JSON: the entity list,
 * the paging state and the total resource count. toModelList turns the entities into view items
 * for the list adapter.
 */
package com.baidu.next.tieba.resource;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.data.resource.ResourceEntity;
import com.baidu.next.tieba.widget.GroupResourceItemView;
import com.ralnevio.v4.paging.PageState;

import java.util.ArrayList;
import java.util.List;

public class ResourceListResponse extends OrmObject {
    private List<ResourceEntity> list;
    private PageState page;
    private long resource_num;

    public List<ResourceEntity> getList() {
        return list;
    }

    public PageState getPage() {
        return page;
    }

    public long getResource_num() {
        return resource_num;
    }

    public List<GroupResourceItemView.ResourceItem> toModelList() {
        List<GroupResourceItemView.ResourceItem> models = new ArrayList<>();
        // A null list yields an empty result rather than null; each call returns a new list.
        if (list != null) {
            for (ResourceEntity entity : list) {
                models.add(new GroupResourceItemView.ResourceItem(entity));
            }
        }
        return models;
    }
}
