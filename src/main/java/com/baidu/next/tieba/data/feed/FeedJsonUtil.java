/*
 * Converts link cards between JSON and objects: parseJson reads the three keys of one object, and
 * toJSONArray writes a list back under the same keys for sending.
 */
package com.baidu.next.tieba.data.feed;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 资源链接 (a cloud-disk link card): {title, thumbnail, source_url}, the same keys that
 * ReplySubmitter posts in the resource parameter.
 */
public class FeedJsonUtil extends OrmObject {

    private String title;
    private String thumbnail;
    private String source_url;

    public static FeedJsonUtil parseJson(JSONObject json) {
        FeedJsonUtil resource = new FeedJsonUtil();
        // A null object gives a card whose fields all stay null.
        if (json != null) {
            // optString yields "" for a missing key, so parsed cards carry "" rather than null.
            resource.title = json.optString("title");
            resource.thumbnail = json.optString("thumbnail");
            resource.source_url = json.optString("source_url");
        }
        return resource;
    }

    /**
     * Null for a null or empty list, so callers hand nothing on.
     */
    public static JSONArray toJSONArray(List<FeedJsonUtil> resources) {
        if (resources == null || resources.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (FeedJsonUtil resource : resources) {
            // Null entries are skipped, so the array can be shorter than the list.
            if (resource == null) {
                continue;
            }
            JSONObject obj = new JSONObject();
            try {
                // org.json drops a key whose value is null, so a card from parseJson(null) is
                // written as {}.
                obj.put("title", resource.title);
                obj.put("thumbnail", resource.thumbnail);
                obj.put("source_url", resource.source_url);
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSource_url() {
        return source_url;
    }
}
