/*
 * Parses a reply-notification body into a users map, a list of ReplyItem objects each linked to
 * its author's PersonUserData through user_id, page info, and two counters. The result is the
 * shape of item PersonZanAdapter renders. "users" is read before "replys" because the lookup needs
 * the map already built. A JSONException is caught and ignored, so fields parsed before it keep
 * their values and the rest keep their defaults.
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

public class ReplyResponse extends OrmObject {
    /**
     * Not reachable from outside, so instances always come from a JSON string.
     */
    private ReplyResponse() {}
    
    public ReplyResponse(String JSON) {
        parseJson(JSON);
    }
    
    /**
     * Fills this instance and returns it; null or empty input changes nothing. A second call on a
     * body without "users" keeps the earlier map, and new replies are linked against it.
     */
    public ReplyResponse parseJson(String json) {
        ReplyResponse data = this;
        if(!StringUtils.isNull(json)) {
            try {
                
                JSONObject jsonObject = new JSONObject(json);
                
                if(jsonObject.has("users")) {
                    JSONObject userJson = jsonObject.optJSONObject("users");
                    // Created whenever the key exists, even with a non-object value, giving an
                    // empty map rather than null.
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
                
                if(jsonObject.has("replys")) {
                    replys = new ArrayList<ReplyItem>();
                    JSONArray replysJson = jsonObject.optJSONArray("replys");
                    if(replysJson != null) {
                        for(int i = 0; i < replysJson.length(); i ++) {
                            // A non-object element throws here and ends parsing. Replies already
                            // added remain, while page and both counters stay at their defaults.
                            JSONObject topicJson = replysJson.getJSONObject(i);
                            ReplyItem rI = OrmObject.objectWithJson(topicJson, ReplyItem.class);
                            String userID = rI.getUser_id();
                            // A reply whose author is missing from the map keeps null user data,
                            // which the adapter shows as a blank author.
                            if(users != null && users.containsKey(userID)) {
                                rI.setPersonUserIdData(users.get(userID));
                            }
                            replys.add(rI);
                        }
                    }
                }

                if(jsonObject.has("page")) {
                    JSONObject pageJson = jsonObject.optJSONObject("page");
                    // Without a page object, page stays the empty default and hasMore() is false.
                    if(pageJson != null) {
                        page = OrmObject.objectWithJson(pageJson, PageInfo.class);
                    }
                }
                
                // A missing key reads as 0; both keys are read only when no exception came first.
                reply_me_num                = jsonObject.optInt("reply_me_num", 0);
                comment_me_num              = jsonObject.optInt("comment_me_num", 0);
            } catch (JSONException e) {
                
            }
        }
        
        return data;
    }
    
    private int reply_me_num = 0;   
    private int comment_me_num = 0;
    
    private Map<String, PersonUserData> users;
    private ArrayList<ReplyItem> replys;
    private PageInfo page = new PageInfo();
    
    /**
     * Clamped on read too; for example, a stored -1 reads as 0.
     */
    public int getReply_me_num() {
        return Math.max(reply_me_num, 0);
    }
    public void setReply_me_num(int reply_me_num) {
        this.reply_me_num = Math.max(reply_me_num, 0);
    }
    public int getComment_me_num() {
        return Math.max(comment_me_num, 0);
    }
    public void setComment_me_num(int comment_me_num) {
        this.comment_me_num = Math.max(comment_me_num, 0);
    }
    public Map<String, PersonUserData> getUsers() {
        return users;
    }
    public void setUsers(Map<String, PersonUserData> users) {
        this.users = users;
    }
    public ArrayList<ReplyItem> getReplys() {
        return replys;
    }
    public void setReplys(ArrayList<ReplyItem> replys) {
        this.replys = replys;
    }
    public PageInfo getPage() {
        return page;
    }
    public void setPage(PageInfo page) {
        this.page = page;
    }
}
