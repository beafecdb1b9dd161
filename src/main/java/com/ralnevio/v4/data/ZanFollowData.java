/*
 * Builds a like-and-follow notice model from a JSON string. The constructor reads users first,
 * then the zans array, attaching each matching user's PersonUserData to its ReplyItem, and then
 * the page info and two counters. Callers read the result through getters and may replace any part
 * through setters. Both counter accessors clamp values below zero to 0.
 */
package com.ralnevio.v4.data;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZanFollowData extends OrmObject {
    private ZanFollowData() {

    }

    /**
     * Parsing fills this instance's fields. When StringUtils.isNull accepts the string, every
     * field keeps its default: null list and map, zero counts and an empty PageInfo.
     */
    public ZanFollowData(String jsonStr) {
        parseJson(jsonStr);
    }

    private int zan_me_num = 0;
    private int follow_me_num = 0;
    private ArrayList<ReplyItem> zans;
    private PageInfo page = new PageInfo();
    /**
     * Keyed by the keys under "users". It is null when the input has no "users" key, and empty
     * when that key holds no object.
     */
    private Map<String, PersonUserData> users;

    private ZanFollowData parseJson(String jsonStr) {
        ZanFollowData data = new ZanFollowData();
        if (!StringUtils.isNull(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // Users must be read before zans, because the loop below looks up each zan's
                // user_id in this map. Reversing the two blocks would leave every ReplyItem
                // without its user.
                if (json.has("users")) {
                    JSONObject userJson = json.optJSONObject("users");
                    users = new HashMap<String, PersonUserData>();
                    if (userJson != null) {
                        Iterator<String> keys = userJson.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONObject item = userJson.optJSONObject(key);
                            PersonUserData user = OrmObject.objectWithJson(item, PersonUserData.class);
                            users.put(key, user);
                        }
                    }
                }

                if (json.has("zans")) {
                    zans = new ArrayList<ReplyItem>();
                    JSONArray jsonArray = json.optJSONArray("zans");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getJSONObject throws when an element is not an object. The catch
                            // below then stops parsing, so zans holds only the earlier items, and
                            // page and both counts keep their defaults.
                            ReplyItem zan = OrmObject.objectWithJson(jsonArray.getJSONObject(i), ReplyItem.class);
                            String user_id = zan.getUser_id();
                            // A zan whose user_id has no entry, or input with no "users" key, is
                            // still added, just without user data.
                            if (users != null && users.containsKey(user_id)) {
                                zan.setPersonUserIdData(users.get(user_id));
                            }
                            zans.add(zan);
                        }
                    }
                }

                if (json.has("page")) {
                    JSONObject pageJson = json.optJSONObject("page");
                    if (pageJson != null) {
                        page = OrmObject.objectWithJson(pageJson, PageInfo.class);
                    }
                }

                // A missing count reads as 0 through optInt's default.
                zan_me_num = json.optInt("zan_me_num", 0);
                follow_me_num = json.optInt("follow_me_num", 0);

            } catch (JSONException e) {}
        }
        return data;
    }

    public int getZan_me_num() {
        // A negative value reads as 0, e.g. a stored -3 returns 0. The setter applies the same
        // clamp.
        return Math.max(zan_me_num, 0);
    }

    public void setZan_me_num(int zan_me_num) {
        this.zan_me_num = Math.max(zan_me_num, 0);
    }

    public int getFollow_me_num() {
        return Math.max(follow_me_num, 0);
    }

    public void setFollow_me_num(int follow_me_num) {
        this.follow_me_num = Math.max(follow_me_num, 0);
    }

    public ArrayList<ReplyItem> getZans() {
        return zans;
    }

    public void setZans(ArrayList<ReplyItem> zans) {
        this.zans = zans;
    }

    public Map<String, PersonUserData> getUsers() {
        return users;
    }

    public void setUsers(Map<String, PersonUserData> users) {
        this.users = users;
    }

    public PageInfo getPage() {
        return page;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }
}
