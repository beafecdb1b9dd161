/*
 * Parses a user-list body into a list of FollowItem objects, each linked to its PersonUserData
 * through user_id, plus page info. "users" is parsed first into a private map used only for that
 * linking; only the page and the list are exposed. Unlike the other parsers, it does not extend
 * OrmObject and reads no counters. A JSONException is caught and ignored, so whatever was parsed
 * before it remains.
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

public class UserListResponse {
    
    /**
     * Not reachable from outside, so instances always come from a JSON string.
     */
    private UserListResponse() {}
    
    public UserListResponse(String JSON) {
        parseJson(JSON);
    }
    
    public UserListResponse parseJson(String json) {
        UserListResponse data = this;
        if(!StringUtils.isNull(json)) {
            try {
                
                JSONObject jsonObject = new JSONObject(json);
                
                // This must come before "list", because each FollowItem's lookup needs the
                // finished map.
                if(jsonObject.has("users")) {
                    JSONObject userJson = jsonObject.optJSONObject("users");
                    users = new HashMap<String, PersonUserData>();
                    if(userJson != null) {
                        Iterator<String> iterator = userJson.keys();
                        while(iterator.hasNext()) {
                            String userID = iterator.next();
                            PersonUserData uD = OrmObject.objectWithJson(userJson.optJSONObject(userID), PersonUserData.class);
                            users.put(userID, uD);
                        }
                    }
                }
                
                if(jsonObject.has("list")) {
                    list = new ArrayList<FollowItem>();
                    JSONArray replysJson = jsonObject.optJSONArray("list");
                    if(replysJson != null) {
                        for(int i = 0; i < replysJson.length(); i ++) {
                            // A non-object element throws, ending parsing. Items already added
                            // stay, and page keeps its default.
                            JSONObject topicJson = replysJson.getJSONObject(i);
                            FollowItem fi = OrmObject.objectWithJson(topicJson, FollowItem.class);
                            String userID = fi.getUser_id();
                            // An item whose user_id is missing from the map keeps no user data.
                            if(users != null && users.containsKey(userID)) {
                                fi.setPersonUserIdData(users.get(userID));
                            }
                            list.add(fi);
                        }
                    }
                }

                if(jsonObject.has("page")) {
                    JSONObject pageJson = jsonObject.optJSONObject("page");
                    if(pageJson != null) {
                        page = OrmObject.objectWithJson(pageJson, PageInfo.class);
                    }
                }
            } catch (JSONException e) {
                
            }
        }
        
        return data;
    }
    
    private Map<String, PersonUserData> users;
    private ArrayList<FollowItem> list;
    private PageInfo page = new PageInfo();
    
    /**
     * Starts as an empty PageInfo and is replaced only when the body has a page object.
     */
    public PageInfo getPage() {
        return page;
    }
    /**
     * Null when the body has no "list" key, or when parsing failed before reaching it.
     */
    public ArrayList<FollowItem> getList() {
        return list;
    }
    
    
}
