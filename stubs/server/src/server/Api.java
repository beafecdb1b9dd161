/*
 * Stand-in for the app's backend API: the ntclient/... endpoints, the image upload
 * (c/s/uploadPicture) and the video upload (c/c/video/...), answered from the Store with the
 * JSON fields the app reads (errno, errmsg, data).
 */
package server;

import server.Store.Comment;
import server.Store.Follow;
import server.Store.Group;
import server.Store.GroupTopic;
import server.Store.Notice;
import server.Store.Reply;
import server.Store.Tag;
import server.Store.Topic;
import server.Store.User;
import server.Store.Zan;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Api {

    static class Answer {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;

        Answer(Object json) {
            body = Store.GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        }

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    interface H {
        Map<String, Object> run(StubServer.Req r);
    }

    static final int ERR_LOGIN = 1, ERR_PARAM = 2, ERR_NOT_FOUND = 3, ERR_DENIED = 4, ERR_MUTED = 5;

    private final Store s;
    private final Map<String, H> routes = new HashMap<>();
    /** The request being answered (all of it runs holding the store's lock). */
    private String base;
    private User me;

    Api(Store s) {
        this.s = s;
        routes();
    }

    Answer handle(StubServer.Req r) {
        synchronized (s) {
            base = r.base;
            me = s.userBySession(r.bduss());
            if (r.path.startsWith("img/") || r.path.startsWith("video/")) return file(r.path);
            if (r.path.startsWith("s/")) return sharePage(r.path);
            H h = routes.get(r.path);
            if (h == null) return new Answer(404, "application/json; charset=utf-8",
                    Store.GSON.toJson(err(404, "no such path: " + r.path)).getBytes(StandardCharsets.UTF_8));
            return new Answer(h.run(r));
        }
    }

    private void routes() {
        // start and sign-in
        routes.put("ntclient/sso/login", this::login);
        routes.put("ntclient/sso/logout", r -> { if (r.bduss() != null) s.logout(r.bduss()); return ok(m()); });
        routes.put("ntclient/user/getUserInfo", r -> me == null ? needLogin() : ok(account(me, r.bduss())));
        routes.put("ntclient/sys/sync", this::sync);
        routes.put("ntclient/sys/syncLc", this::syncLc);
        routes.put("ntclient/ntrecom/getRecommFeed", this::recommFeed);
        routes.put("ntclient/group/getUserMsgList", this::userMsgList);
        routes.put("c/s/uploadPicture", this::uploadPicture);
        routes.put("ntclient/logupload", r -> { s.reports.add(report(r)); return ok(m()); });
        // discover and search
        routes.put("ntclient/discover/discover", r -> ok(m("hot_tags", hotTags(8, 0), "hot_users", hotUsers(5, 0), "spread_link", s.config.get("spread_link"))));
        routes.put("ntclient/tag/getHotTags", r -> ok(m("hot_tags", hotTags(r.i("rn", 8), next("tags")))));
        routes.put("ntclient/discover/nextHotUsers", r -> ok(m("hot_users", hotUsers(r.i("rn", 5), next("users")), "spread_link", s.config.get("spread_link"))));
        routes.put("ntclient/search/sekwords", this::search);
        // topics and tags
        routes.put("ntclient/topic/detail", this::topicDetail);
        routes.put("ntclient/topic/submit/add", this::addTopic);
        routes.put("ntclient/tag/page", this::tagPage);
        routes.put("ntclient/tag/getTopicList", this::tagTopicList);
        routes.put("ntclient/user/submit/followTopic", r -> followTopic(r, true));
        routes.put("ntclient/user/submit/unfollowTopic", r -> followTopic(r, false));
        routes.put("ntclient/user/submit/followTag", r -> followTag(r, true));
        routes.put("ntclient/user/submit/unfollowTag", r -> followTag(r, false));
        // replies, comments, likes
        routes.put("ntclient/reply/getReplyInfo", this::replyInfo);
        routes.put("ntclient/comment/getCommentList", this::commentList);
        routes.put("ntclient/comment/submit/addComment", this::addComment);
        routes.put("ntclient/reply/submit/addReply", this::addReply);
        routes.put("ntclient/reply/submit/delReply", this::delReply);
        routes.put("ntclient/reply/submit/report", r -> { s.reports.add(report(r)); return ok(m()); });
        routes.put("ntclient/reply/getZanList", this::zanList);
        routes.put("ntclient/reply/submit/addZan", r -> zan(r, 1));
        routes.put("ntclient/reply/submit/addCai", r -> zan(r, 2));
        routes.put("ntclient/group/parseYunpan", this::parseYunpan);
        // people
        routes.put("ntclient/user/getUserProfile", r -> me == null ? needLogin() : ok(profile(me)));
        routes.put("ntclient/user/home", r -> { User u = target(r); return u == null ? noUser() : ok(profile(u)); });
        routes.put("ntclient/user/submit/followUser", this::followUser);
        routes.put("ntclient/user/submit/unfollowUser", this::unfollowUser);
        routes.put("ntclient/user/userFans", r -> userList(r, true));
        routes.put("ntclient/user/userFollows", r -> userList(r, false));
        routes.put("ntclient/user/userTopics", r -> topicList(r, true));
        routes.put("ntclient/user/followTopics", r -> topicList(r, false));
        routes.put("ntclient/user/followTags", this::followTags);
        routes.put("ntclient/user/userReplys", this::userReplies);
        routes.put("ntclient/user/getReplyAndComments", this::replyAndComments);
        routes.put("ntclient/user/getLikes", this::likes);
        routes.put("ntclient/user/getSystemMsg", this::systemMsg);
        routes.put("ntclient/user/submit/setUserInfo", this::setUserInfo);
        routes.put("ntclient/user/submit/setMessageSetting", this::setMessageSetting);
        // groups
        routes.put("ntclient/group/getChat", this::chat);
        routes.put("ntclient/group/getGroupInfo", this::groupInfo);
        routes.put("ntclient/group/getGroupMemberList", this::groupMembers);
        routes.put("ntclient/group/submit/bolckGroup", this::blockGroup);
        routes.put("ntclient/group/submit/callFans", this::callFans);
        routes.put("ntclient/group/submit/modifyGroupName", this::modifyGroupName);
        routes.put("ntclient/group/submit/muteUser", this::muteUser);
        routes.put("ntclient/group/submit/enter", this::enter);
        routes.put("ntclient/group/submit/quit", r -> { s.online.remove(r.p("group_id") + ":" + (me == null ? r.p("cuid") : me.user_id)); return ok(m()); });
        routes.put("ntclient/group/getCurrentTopic", this::currentTopic);
        routes.put("ntclient/group/getGroupTopicList", this::groupTopicList);
        routes.put("ntclient/group/submit/sendTopic", this::sendTopic);
        routes.put("ntclient/group/submit/zanTopic", r -> zanTopic(r, true));
        routes.put("ntclient/group/submit/caiTopic", r -> zanTopic(r, false));
        routes.put("ntclient/group/submit/setTopicToTop", this::setTopicToTop);
        routes.put("ntclient/group/submit/cancelTopic", this::cancelTopic);
        routes.put("ntclient/group/getTopicUserList", this::topicUserList);
        routes.put("ntclient/group/getResourceList", this::resourceList);
        // share
        routes.put("ntclient/share/group", r -> share(r, "group", r.p("group_id")));
        routes.put("ntclient/share/reply", r -> share(r, "reply", r.p("reply_id")));
        routes.put("ntclient/share/resource", r -> share(r, "resource", r.p("resource_id")));
        routes.put("ntclient/share/topic", r -> share(r, "topic", r.p("topic_id")));
        // video upload: one piece, or chunks under a key and then a finish
        routes.put("c/c/video/uploadVideo", r -> videoChunk(r, true));
        routes.put("c/c/video/uploadFile", r -> videoChunk(r, false));
        routes.put("c/c/video/uploadBlock", r -> videoChunk(r, false));
        routes.put("c/c/video/uploadChunk", r -> videoChunk(r, false));
        routes.put("c/c/video/uploadVideoChunk", r -> videoChunk(r, false));
        routes.put("c/c/video/uploadVideoChunkFinish", this::videoFinish);
    }

    // ---- answers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(Object data) {
        return m("errno", 0, "errmsg", "", "data", data);
    }

    static Map<String, Object> err(int errno, String msg) {
        return m("errno", errno, "errmsg", msg);
    }

    static Map<String, Object> needLogin() {
        return err(ERR_LOGIN, "请先登录");
    }

    static Map<String, Object> noUser() {
        return err(ERR_NOT_FOUND, "用户不存在");
    }

    private String abs(String url) {
        return url == null || url.isEmpty() || url.startsWith("http") ? (url == null ? "" : url) : base + url;
    }

    private static <T> List<T> page(List<T> all, int pn, int rn) {
        int from = Math.max(0, (Math.max(pn, 1) - 1) * rn);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + rn)));
    }

    private static Map<String, Object> pageInfo(int pn, int rn, int total) {
        pn = Math.max(pn, 1);
        return m("current_pn", pn, "has_more", pn * rn < total ? 1 : 0);
    }

    /** A parameter the client URL-encoded itself before the form encoding (content, pic, resource). */
    private static String decoded(StubServer.Req r, String name) {
        try {
            return URLDecoder.decode(r.p(name), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return r.p(name);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> jsonList(String json) {
        if (json == null || json.isEmpty()) return new ArrayList<>();
        try {
            List<Map<String, Object>> list = Store.GSON.fromJson(json, List.class);
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private static String plain(String html) {
        return html == null ? "" : html.replaceAll("<[^>]+>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim();
    }

    /** The post's plain text, or its first picture's caption when it has none. */
    private static String digest(String content, List<Map<String, Object>> pic) {
        String text = plain(content);
        return text.isEmpty() && !pic.isEmpty() && pic.get(0).get("description") instanceof String ? (String) pic.get(0).get("description") : text;
    }

    private static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : 0;
    }

    private Map<String, String> report(StubServer.Req r) {
        Map<String, String> map = new LinkedHashMap<>(r.params);
        map.put("path", r.path);
        map.put("reporter", me == null ? "" : me.user_id);
        if (r.file() != null) map.put("bytes", String.valueOf(r.file().length));
        return map;
    }

    // ---- views of store records ----

    private Map<String, Object> user(User u) {
        boolean followed = me != null && s.isFollowing(me.user_id, u.user_id);
        boolean fan = me != null && s.isFollowing(u.user_id, me.user_id);
        return m("user_id", u.user_id, "user_name", u.user_name, "nickname", u.nickname, "avatar", abs(u.avatar),
                "intro", u.intro, "mark", u.mark, "user_url", u.user_url, "gender", u.gender, "user_type", u.user_type,
                "user_status", u.user_status, "user_relation", (followed ? 1 : 0) + (fan ? 2 : 0),
                "group_owner", s.groupOf(u.user_id) != null ? 1 : 0, "follow_num", s.followingIds(u.user_id).size(),
                "fan_num", s.fansOf(u.user_id).size(), "is_followed", followed ? 1 : 0, "recommend_reason", "");
    }

    private Map<String, Object> users(Collection<String> ids) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String id : ids) {
            User u = s.user(id);
            if (u != null) map.put(id, user(u));
        }
        return map;
    }

    private int tagFollowNum(Tag t) {
        int n = 0;
        for (User u : s.users.values()) if (u.follow_tags.contains(t.tag_id)) n++;
        return n;
    }

    private List<Topic> topicsOfTag(String tagId) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : s.topics.values()) if (t.tags.contains(tagId)) list.add(t);
        list.sort(Comparator.comparingLong((Topic t) -> t.create_time).reversed());
        return list;
    }

    private Map<String, Object> tag(Tag t) {
        int replies = 0;
        for (Topic p : topicsOfTag(t.tag_id)) replies += liveReplies(p.topic_id).size();
        return m("tag_id", t.tag_id, "tag_name", t.tag_name, "tag_intro", t.tag_intro, "tag_icon", abs(t.tag_icon),
                "tag_poster", abs(t.tag_poster), "follow_num", tagFollowNum(t), "topic_num", topicsOfTag(t.tag_id).size(),
                "comment_num", replies, "is_followed", me != null && me.follow_tags.contains(t.tag_id) ? 1 : 0);
    }

    private List<Map<String, Object>> tags(Collection<String> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) if (s.tags.containsKey(id)) list.add(tag(s.tags.get(id)));
        return list;
    }

    private int topicFollowNum(Topic t) {
        int n = 0;
        for (User u : s.users.values()) if (u.follow_topics.contains(t.topic_id)) n++;
        return n;
    }

    private List<Reply> liveReplies(String topicId) {
        List<Reply> list = new ArrayList<>();
        for (Reply r : s.replies.values()) if (!r.deleted && r.topic_id.equals(topicId)) list.add(r);
        list.sort(Comparator.comparingLong((Reply r) -> r.time).reversed());
        return list;
    }

    private Map<String, Object> topic(Topic t) {
        boolean replied = false;
        for (Reply r : liveReplies(t.topic_id)) replied |= me != null && r.user_id.equals(me.user_id);
        return m("topic_id", t.topic_id, "title", t.title, "description", t.description, "desc", t.description,
                "user_id", t.user_id, "follow_num", topicFollowNum(t), "reply_num", liveReplies(t.topic_id).size(),
                "has_reply", replied ? 1 : 0, "is_followed", me != null && me.follow_topics.contains(t.topic_id) ? 1 : 0,
                "create_time", t.create_time, "tags", tags(t.tags));
    }

    private Map<String, Object> topicBrief(Topic t) {
        return m("topic_id", t.topic_id, "title", t.title, "follow_num", topicFollowNum(t), "reply_num", liveReplies(t.topic_id).size());
    }

    private List<Comment> comments(String replyId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : s.comments) if (c.reply_id.equals(replyId)) list.add(c);
        return list;
    }

    private Map<String, Object> comment(Comment c) {
        User u = s.user(c.user_id), o = s.user(c.obj_user_id);
        return m("comment_id", c.comment_id, "reply_id", c.reply_id, "user_id", c.user_id, "obj_user_id", c.obj_user_id,
                "content", c.content, "create_time", String.valueOf(c.create_time),
                "nickname", u == null ? "" : u.nickname, "user_name", u == null ? "" : u.user_name,
                "user_avatar", u == null ? "" : abs(u.avatar), "obj_user_name", o == null ? "" : o.nickname);
    }

    private int zanCount(String replyId, int action) {
        int n = 0;
        for (Zan z : s.zans) if (z.reply_id.equals(replyId) && z.action == action) n++;
        return n;
    }

    private int myAction(String replyId) {
        if (me != null) for (Zan z : s.zans) if (z.reply_id.equals(replyId) && z.user_id.equals(me.user_id)) return z.action;
        return 0;
    }

    private List<Map<String, Object>> absUrls(List<Map<String, Object>> list, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : list) {
            Map<String, Object> copy = new LinkedHashMap<>(item);
            for (String k : keys) if (copy.get(k) instanceof String) copy.put(k, abs((String) copy.get(k)));
            out.add(copy);
        }
        return out;
    }

    private Map<String, Object> media(List<Map<String, Object>> pic, List<Map<String, Object>> video, List<Map<String, Object>> resource) {
        return m("pic", absUrls(pic, "big_url", "small_url"), "video", absUrls(video, "source_url", "cover_url"),
                "resource", absUrls(resource, "thumbnail"));
    }

    /** A reply as the feed, topic and reply pages read it (ReplyData), with its last comments and author. */
    private Map<String, Object> reply(Reply r) {
        List<Comment> cs = comments(r.reply_id);
        List<Map<String, Object>> last = new ArrayList<>();
        for (Comment c : cs.subList(Math.max(0, cs.size() - 10), cs.size())) last.add(comment(c));
        User u = s.user(r.user_id);
        return m("reply_id", r.reply_id, "topic_id", r.topic_id, "user_id", r.user_id, "reply_type", r.reply_type,
                "content", r.content, "digest", r.digest, "zan_num", zanCount(r.reply_id, 1), "cai_num", zanCount(r.reply_id, 2),
                "comment_num", cs.size(), "forward_num", r.forward_num, "action", myAction(r.reply_id), "time", r.time,
                "create_time", String.valueOf(r.time), "media", media(r.pic, r.video, r.resource), "comments", last,
                "user", u == null ? null : user(u));
    }

    /** A reply as the person pages read it (ReplyItem): by whom (userId), with what notice and when. */
    private Map<String, Object> replyItem(Reply r, String userId, String message, long time) {
        Topic t = s.topics.get(r.topic_id);
        return m("reply_id", r.reply_id, "topic_id", r.topic_id, "action", myAction(r.reply_id),
                "cai_num", zanCount(r.reply_id, 2), "zan_num", zanCount(r.reply_id, 1), "comment_num", comments(r.reply_id).size(),
                "forward_num", r.forward_num, "content", r.content, "digest", r.digest, "media", media(r.pic, r.video, r.resource),
                "topic", t == null ? null : topic(t), "user_id", userId, "create_time", String.valueOf(time),
                "reply_type", r.reply_type, "message_content", message, "time", time);
    }

    private Map<String, Object> groupBrief(Group g) {
        User o = s.user(g.user_id);
        return m("group_id", g.group_id, "group_name", g.group_name, "user_id", g.user_id, "user_name", o == null ? "" : o.user_name,
                "member_num", s.memberIds(g.group_id).size());
    }

    private List<Map<String, Object>> memberList(String groupId, List<String> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            User u = s.user(id);
            if (u != null) list.add(m("avatar", abs(u.avatar), "user_id", Long.parseLong(u.user_id), "nickname", u.nickname,
                    "forbid", s.isMuted(groupId, id) ? 1 : 0));
        }
        return list;
    }

    /** A group post as the chat room reads it: pic, resource and video are JSON array text with &quot; quotes. */
    private Map<String, Object> groupTopic(GroupTopic t) {
        User u = s.user(t.user_id);
        return m("avatar", u == null ? "" : abs(u.avatar), "content", t.content, "gtopic_id", t.gtopic_id, "link", t.link,
                "nickname", u == null ? "" : u.nickname, "nick_name", u == null ? "" : u.nickname,
                "user_name", u == null ? "" : u.user_name, "user_id", t.user_id, "digest", t.digest, "group_id", t.group_id,
                "zan_num", t.zan_num, "cai_num", t.cai_num, "duration", t.duration, "status", t.status, "type", t.type,
                "create_time", t.create_time, "end_time", t.end_time,
                "pic", quoted(absUrls(t.pic, "big_url", "small_url")), "resource", quoted(absUrls(t.resource, "thumbnail")),
                "video", quoted(absUrls(t.video, "source_url", "cover_url")));
    }

    private static String quoted(List<Map<String, Object>> list) {
        return list.isEmpty() ? "" : Store.GSON.toJson(list).replace("\"", "&quot;");
    }

    // ---- start and sign-in ----

    private Map<String, Object> account(User u, String bduss) {
        Map<String, Object> a = user(u);
        a.put("portrait", abs(u.avatar));
        a.put("bduss", bduss);
        a.put("tbs", Integer.toHexString(bduss.hashCode()));
        return a;
    }

    /** Takes the session (BDUSS) the sign-in gave and the user name; the user is made on first sign-in. */
    private Map<String, Object> login(StubServer.Req r) {
        String bduss = r.p("bduss").isEmpty() ? r.bduss() : r.p("bduss");
        String name = r.p("user_name");
        if (bduss == null || name.isEmpty()) return err(ERR_PARAM, "参数错误");
        me = s.login(bduss, name, r.p("nickname"));
        return ok(account(me, bduss));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> sync(StubServer.Req r) {
        Map<String, Object> data = m("isSyncLc", s.config.get("upgrade") != null ? 1 : 0, "reply_view", s.config.get("reply_view"));
        if (s.config.get("patch") != null) data.put("android_patch", s.config.get("patch"));
        return ok(data);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> syncLc(StubServer.Req r) {
        Map<String, Object> up = (Map<String, Object>) s.config.get("upgrade");
        boolean newer = up != null && num(up.get("version_code")) > r.l("version_code", 0);
        return ok(newer ? up : m());
    }

    private Map<String, Object> userMsgList(StubServer.Req r) {
        long after = r.l("msg_id", 0);
        int type = r.i("msg_type", 9);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Notice n : s.notices) {
            if (n.msg_type == type && Long.parseLong(n.msg_id) > after && ("0".equals(n.to_uid) || me != null && n.to_uid.equals(me.user_id))) {
                list.add(0, m("msg_id", n.msg_id, "msg_type", n.msg_type, "content", n.content, "create_time", n.create_time));
            }
        }
        return ok(m("list", list, "page", pageInfo(1, list.size() + 1, list.size())));
    }

    /** Feed: replies (and topics nobody has replied to yet), newest first. */
    private Map<String, Object> recommFeed(StubServer.Req r) {
        int rn = r.i("rn", 20), pn = r.i("pn", 1);
        long before = r.l("last_timestamp", 0);
        List<Object[]> all = new ArrayList<>();
        for (Reply x : s.replies.values()) if (!x.deleted) all.add(new Object[]{x.time, x});
        for (Topic t : s.topics.values()) if (liveReplies(t.topic_id).isEmpty()) all.add(new Object[]{t.create_time, t});
        all.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        List<Object[]> items;
        int total;
        if (before > 0) {
            List<Object[]> older = new ArrayList<>();
            for (Object[] o : all) if ((Long) o[0] < before) older.add(o);
            items = page(older, 1, rn);
            total = older.size();
            pn = 1;
        } else {
            items = page(all, pn, rn);
            total = all.size();
        }
        List<Map<String, Object>> feed = new ArrayList<>();
        Set<String> uids = new LinkedHashSet<>();
        long last = 0;
        for (Object[] o : items) {
            last = (Long) o[0];
            if (o[1] instanceof Reply) {
                Reply x = (Reply) o[1];
                Topic t = s.topics.get(x.topic_id);
                boolean followed = me != null && s.isFollowing(me.user_id, x.user_id);
                feed.add(m("topic", t == null ? null : topic(t), "reply", reply(x), "uni_key", "r" + x.reply_id,
                        "recommend_info", m("is_recommend", followed ? 1 : 0, "reason", followed ? "你关注的人" : "")));
                uids.add(x.user_id);
                for (Comment c : comments(x.reply_id)) uids.add(c.user_id);
            } else {
                Topic t = (Topic) o[1];
                feed.add(m("topic", topic(t), "uni_key", "t" + t.topic_id, "recommend_info", m("is_recommend", 0, "reason", "")));
                uids.add(t.user_id);
            }
        }
        List<Object> cards = new ArrayList<>();
        if (r.i("need_user_card", 0) == 1) {
            cards.add(m("title", "推荐用户", "position", Math.min(2, feed.size()), "list", hotUsers(10, 0)));
        }
        return ok(m("feed_list", feed, "user_list", users(uids), "card_user", cards, "page", pageInfo(pn, rn, total),
                "last_timestamp", String.valueOf(last)));
    }

    private Map<String, Object> uploadPicture(StubServer.Req r) {
        byte[] bytes = r.file();
        if (bytes == null || bytes.length == 0) {
            Map<String, Object> e = err(ERR_PARAM, "没有图片");
            e.put("error_code", ERR_PARAM);
            e.put("error_msg", "没有图片");
            return e;
        }
        Store.Image img = new Store.Image();
        img.id = "p" + s.newId();
        img.bytes = bytes;
        try {
            java.awt.image.BufferedImage bi = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            if (bi != null) {
                img.width = bi.getWidth();
                img.height = bi.getHeight();
            }
        } catch (java.io.IOException | RuntimeException ignored) {
            // not a picture the JDK reads: kept, with no size
        }
        img.type = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png";
        s.images.put(img.id, img);
        Map<String, Object> pic = m("picUrl", abs("img/" + img.id), "width", img.width, "height", img.height);
        Map<String, Object> info = m("originPic", pic, "bigPic", pic, "smallPic", pic);
        Map<String, Object> root = ok(m("picId", img.id, "picInfo", info));
        root.put("error_code", 0);
        root.put("picId", img.id);
        root.put("picInfo", info);
        return root;
    }

    private Answer file(String path) {
        String id = path.substring(path.indexOf('/') + 1);
        if (path.startsWith("img/") && s.images.containsKey(id)) {
            Store.Image img = s.images.get(id);
            return new Answer(200, img.type, img.bytes);
        }
        if (path.startsWith("video/") && s.videos.containsKey(id)) return new Answer(200, "video/mp4", s.videos.get(id).toByteArray());
        return new Answer(404, "text/plain", new byte[0]);
    }

    // ---- discover and search ----

    private final Map<String, Integer> rotation = new HashMap<>();

    /** "Change" requests show the next batch: a turn counter per asker and list. */
    private int next(String what) {
        String key = what + ":" + (me == null ? "" : me.user_id);
        int n = rotation.getOrDefault(key, 0) + 1;
        rotation.put(key, n);
        return n;
    }

    private List<Map<String, Object>> hotTags(int rn, int turn) {
        List<Tag> all = new ArrayList<>(s.tags.values());
        all.sort(Comparator.comparingInt((Tag t) -> tagFollowNum(t) + topicsOfTag(t.tag_id).size()).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < Math.min(rn, all.size()); i++) list.add(tag(all.get((turn * rn + i) % all.size())));
        return list;
    }

    /** People to follow: not the asker and not followed yet, most fans first. */
    private List<Map<String, Object>> hotUsers(int rn, int turn) {
        List<User> all = new ArrayList<>();
        for (User u : s.users.values()) {
            if (me == null || !u.user_id.equals(me.user_id) && !s.isFollowing(me.user_id, u.user_id)) all.add(u);
        }
        all.sort(Comparator.comparingInt((User u) -> s.fansOf(u.user_id).size()).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < Math.min(rn, all.size()); i++) {
            User u = all.get((turn * rn + i) % all.size());
            Map<String, Object> j = user(u);
            j.put("recommend_reason", s.fansOf(u.user_id).size() + "人关注");
            list.add(j);
        }
        return list;
    }

    private Map<String, Object> search(StubServer.Req r) {
        String kw = r.p("kw");
        int pn = r.i("pn", 1), rn = r.i("rn", 10), type = r.i("type", 1);
        List<Map<String, Object>> hits = new ArrayList<>();
        if (!kw.isEmpty() && type == 1) {
            for (Topic t : s.topics.values()) {
                if (t.title.contains(kw) || t.description.contains(kw)) {
                    hits.add(m("topic_id", t.topic_id, "topic_title", t.title, "topic_follow_num", topicFollowNum(t),
                            "topic_reply_num", liveReplies(t.topic_id).size()));
                }
            }
        } else if (!kw.isEmpty() && type == 2) {
            for (Tag t : s.tags.values()) {
                if (t.tag_name.contains(kw)) {
                    Map<String, Object> j = tag(t);
                    hits.add(m("tag_id", t.tag_id, "tag_name", t.tag_name, "tag_intro", t.tag_intro, "tag_icon", j.get("tag_icon"),
                            "tag_reply_num", j.get("comment_num"), "tag_follow_num", j.get("follow_num"), "tag_topic_num", j.get("topic_num")));
                }
            }
        } else if (!kw.isEmpty() && type == 3) {
            for (User u : s.users.values()) {
                if (u.nickname.contains(kw) || u.user_name.contains(kw)) {
                    hits.add(m("user_id", u.user_id, "user_name", u.user_name, "user_url", u.user_url, "user_avatar", abs(u.avatar),
                            "user_gender", u.gender, "user_nickname", u.nickname, "user_intro", u.intro, "user_type", u.user_type,
                            "user_mark", u.mark, "user_fans", s.fansOf(u.user_id).size()));
                }
            }
        }
        return ok(m("list", page(hits, pn, rn), "page", pageInfo(pn, rn, hits.size())));
    }

    // ---- topics and tags ----

    private Map<String, Object> topicDetail(StubServer.Req r) {
        Topic t = s.topics.get(r.p("topic_id"));
        if (t == null) return err(ERR_NOT_FOUND, "话题不存在");
        int pn = r.i("pn", 1), rn = r.i("rn", 20);
        List<Reply> all = liveReplies(t.topic_id);
        List<Map<String, Object>> list = new ArrayList<>();
        Set<String> uids = new LinkedHashSet<>();
        uids.add(t.user_id);
        if (me != null) uids.add(me.user_id);
        for (Reply x : page(all, pn, rn)) {
            list.add(reply(x));
            uids.add(x.user_id);
            for (Comment c : comments(x.reply_id)) uids.add(c.user_id);
        }
        return ok(m("reply_info", m("list", list, "page", pageInfo(pn, rn, all.size())), "topic_info", topic(t), "users", users(uids)));
    }

    private Map<String, Object> addTopic(StubServer.Req r) {
        if (me == null) return needLogin();
        String title = r.p("title");
        if (title.isEmpty()) return err(ERR_PARAM, "标题不能为空");
        Topic t = new Topic();
        t.topic_id = s.newId();
        t.title = title;
        t.description = r.p("description");
        t.user_id = me.user_id;
        t.create_time = Store.now();
        for (String id : r.p("tag_id").split("_")) if (s.tags.containsKey(id) && !t.tags.contains(id)) t.tags.add(id);
        s.topics.put(t.topic_id, t);
        return ok(m("topic_id", Long.parseLong(t.topic_id)));
    }

    private Map<String, Object> tagTopics(String tagId, int order, int pn, int rn) {
        List<Topic> all = topicsOfTag(tagId);
        if (order == 1) all.sort(Comparator.comparingInt((Topic t) -> topicFollowNum(t) + liveReplies(t.topic_id).size()).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Topic t : page(all, pn, rn)) list.add(topicBrief(t));
        return m("list", list, "page", pageInfo(pn, rn, all.size()));
    }

    private Map<String, Object> tagPage(StubServer.Req r) {
        Tag t = s.tags.get(r.p("tag_id"));
        if (t == null) return err(ERR_NOT_FOUND, "标签不存在");
        Map<String, Object> info = tag(t);
        return ok(m("is_followed", info.get("is_followed"), "tag_info", info, "latest_topics", tagTopics(t.tag_id, 0, 1, 10),
                "hot_topics", tagTopics(t.tag_id, 1, 1, 10)));
    }

    private Map<String, Object> tagTopicList(StubServer.Req r) {
        if (!s.tags.containsKey(r.p("tag_id"))) return err(ERR_NOT_FOUND, "标签不存在");
        return ok(tagTopics(r.p("tag_id"), r.i("order", 0), r.i("pn", 1), r.i("rn", 10)));
    }

    private Map<String, Object> followTopic(StubServer.Req r, boolean follow) {
        if (me == null) return needLogin();
        Topic t = s.topics.get(r.p("topic_id"));
        if (t == null) return err(ERR_NOT_FOUND, "话题不存在");
        me.follow_topics.remove(t.topic_id);
        if (follow) me.follow_topics.add(t.topic_id);
        return ok(m("follow_num", topicFollowNum(t)));
    }

    private Map<String, Object> followTag(StubServer.Req r, boolean follow) {
        if (me == null) return needLogin();
        Tag t = s.tags.get(r.p("tag_id"));
        if (t == null) return err(ERR_NOT_FOUND, "标签不存在");
        me.follow_tags.remove(t.tag_id);
        if (follow) me.follow_tags.add(t.tag_id);
        return ok(m("follow_num", tagFollowNum(t)));
    }

    // ---- replies, comments, likes ----

    private Reply liveReply(String id) {
        Reply r = s.replies.get(id);
        return r == null || r.deleted ? null : r;
    }

    private Map<String, Object> commentPage(String replyId, String afterId, int rn) {
        List<Comment> all = comments(replyId);
        int from = 0;
        for (int i = 0; i < all.size(); i++) if (all.get(i).comment_id.equals(afterId)) from = i + 1;
        List<Comment> part = all.subList(from, Math.min(all.size(), from + rn));
        List<Map<String, Object>> list = new ArrayList<>();
        Set<String> uids = new LinkedHashSet<>();
        for (Comment c : part) {
            list.add(comment(c));
            uids.add(c.user_id);
            if (!c.obj_user_id.isEmpty()) uids.add(c.obj_user_id);
        }
        int more = from + rn < all.size() ? 1 : 0;
        return m("page", m("current_pn", from / Math.max(rn, 1) + 1, "has_more", more), "list", list, "has_more", more, "users", users(uids));
    }

    private Map<String, Object> replyInfo(StubServer.Req r) {
        Reply x = liveReply(r.p("reply_id"));
        if (x == null) return err(ERR_NOT_FOUND, "回复已删除");
        Topic t = s.topics.get(x.topic_id);
        Group g = s.groupOf(x.user_id);
        Map<String, Object> comment = commentPage(x.reply_id, null, 20);
        @SuppressWarnings("unchecked")
        Map<String, Object> users = (Map<String, Object>) comment.remove("users");
        users.putAll(users(Arrays.asList(x.user_id, t == null ? "" : t.user_id)));
        return ok(m("reply", reply(x), "topic", t == null ? null : topic(t), "group_id", g == null ? "" : g.group_id,
                "comment", comment, "users", users));
    }

    private Map<String, Object> commentList(StubServer.Req r) {
        if (liveReply(r.p("reply_id")) == null) return err(ERR_NOT_FOUND, "回复已删除");
        return ok(commentPage(r.p("reply_id"), r.p("comment_id"), r.i("rn", 20)));
    }

    private Map<String, Object> addComment(StubServer.Req r) {
        if (me == null) return needLogin();
        Reply x = liveReply(r.p("reply_id"));
        if (x == null) return err(ERR_NOT_FOUND, "回复已删除");
        String content = decoded(r, "content");
        if (content.trim().isEmpty()) return err(ERR_PARAM, "内容不能为空");
        Comment c = new Comment();
        c.comment_id = s.newId();
        c.reply_id = x.reply_id;
        c.user_id = me.user_id;
        c.obj_user_id = r.p("obj_user_id");
        c.content = content;
        c.create_time = Store.now();
        s.comments.add(c);
        if (!x.user_id.equals(me.user_id)) tell(s.user(x.user_id), 9, "评论了你", m("reply_id", x.reply_id, "comment_id", c.comment_id, "topic_id", x.topic_id));
        return ok(comment(c));
    }

    private Map<String, Object> addReply(StubServer.Req r) {
        if (me == null) return needLogin();
        Topic t = s.topics.get(r.p("topic_id"));
        if (t == null) return err(ERR_NOT_FOUND, "话题不存在");
        Reply x = new Reply();
        x.reply_id = s.newId();
        x.topic_id = t.topic_id;
        x.user_id = me.user_id;
        x.reply_type = r.i("reply_type", 1);
        x.content = decoded(r, "content");
        x.pic = jsonList(decoded(r, "pic"));
        x.video = jsonList(decoded(r, "video"));
        x.resource = jsonList(decoded(r, "resource"));
        x.digest = digest(x.content, x.pic);
        if (x.digest.length() > 100) x.digest = x.digest.substring(0, 100);
        if (x.content.isEmpty() && x.pic.isEmpty() && x.video.isEmpty() && x.resource.isEmpty()) return err(ERR_PARAM, "内容不能为空");
        x.time = Store.now();
        s.replies.put(x.reply_id, x);
        if (!t.user_id.equals(me.user_id)) {
            tell(s.user(t.user_id), 6, "回复了你的话题", m("topic_id", t.topic_id, "reply_id", x.reply_id));
        }
        return ok(reply(x));
    }

    private Map<String, Object> delReply(StubServer.Req r) {
        if (me == null) return needLogin();
        Reply x = liveReply(r.p("reply_id"));
        if (x == null) return err(ERR_NOT_FOUND, "回复已删除");
        if (!x.user_id.equals(me.user_id)) return err(ERR_DENIED, "只能删除自己的回复");
        x.deleted = true;
        return ok(m());
    }

    private Map<String, Object> zanList(StubServer.Req r) {
        Reply x = liveReply(r.p("reply_id"));
        if (x == null) return err(ERR_NOT_FOUND, "回复已删除");
        List<Zan> all = new ArrayList<>();
        for (Zan z : s.zans) if (z.reply_id.equals(x.reply_id) && z.action == 1) all.add(0, z);
        int from = 0, rn = r.i("rn", 20);
        String pre = r.p("pre_uid");
        for (int i = 0; i < all.size(); i++) if (all.get(i).user_id.equals(pre)) from = i + 1;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Zan z : all.subList(from, Math.min(all.size(), from + rn))) {
            User u = s.user(z.user_id);
            if (u != null) list.add(m("user_id", Long.parseLong(u.user_id), "avatar", abs(u.avatar), "nickname", u.nickname,
                    "intro", u.intro, "time", z.time, "gender", u.gender));
        }
        return ok(m("list", list, "num", all.size(), "hasMore", from + rn < all.size()));
    }

    /** Like (1) or dislike (2) a reply; a user has one of the two at most. */
    private Map<String, Object> zan(StubServer.Req r, int action) {
        if (me == null) return needLogin();
        Reply x = liveReply(r.p("reply_id"));
        if (x == null) return err(ERR_NOT_FOUND, "回复已删除");
        boolean had = myAction(x.reply_id) == action;
        s.zans.removeIf(z -> z.reply_id.equals(x.reply_id) && z.user_id.equals(me.user_id));
        Zan z = new Zan();
        z.user_id = me.user_id;
        z.reply_id = x.reply_id;
        z.action = action;
        z.time = Store.now();
        s.zans.add(z);
        if (action == 1 && !had && !x.user_id.equals(me.user_id)) {
            tell(s.user(x.user_id), 5, "赞了你的回复", m("reply_id", x.reply_id, "zan_num", zanCount(x.reply_id, 1)));
        }
        return ok(m("zan_num", zanCount(x.reply_id, 1), "cai_num", zanCount(x.reply_id, 2), "action", action));
    }

    /** A cloud-drive link: a known one gives its title; another one is named after its last path part. */
    private Map<String, Object> parseYunpan(StubServer.Req r) {
        String url = r.p("url");
        if (url.isEmpty()) return err(ERR_PARAM, "链接无效");
        for (Store.Link l : s.links) if (l.url.equals(url)) return ok(m("title", l.title, "thumbnail", abs(l.thumbnail)));
        String rest = url.replaceFirst("^[a-zA-Z]+://", "").replaceAll("[?#].*$", "").replaceAll("/+$", "");
        return ok(m("title", rest.substring(rest.lastIndexOf('/') + 1), "thumbnail", ""));
    }

    // ---- people ----

    /** The user a person page asks about (user_name, else nickname), else the signed-in user. */
    private User target(StubServer.Req r) {
        String name = r.p("user_name").isEmpty() ? r.p("username") : r.p("user_name");
        if (name.isEmpty() && r.p("nickname").isEmpty()) return me;
        return s.userByName(name, r.p("nickname"));
    }

    private long seen(User u, String kind) {
        return u.seen.getOrDefault(kind, 0L);
    }

    private List<Reply> repliesTo(User u) {
        List<Reply> list = new ArrayList<>();
        for (Reply x : s.replies.values()) {
            Topic t = s.topics.get(x.topic_id);
            if (!x.deleted && t != null && t.user_id.equals(u.user_id) && !x.user_id.equals(u.user_id)) list.add(0, x);
        }
        list.sort(Comparator.comparingLong((Reply x) -> x.time).reversed());
        return list;
    }

    private List<Comment> commentsTo(User u) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : s.comments) {
            Reply x = s.replies.get(c.reply_id);
            boolean mine = x != null && !x.deleted && x.user_id.equals(u.user_id) || c.obj_user_id.equals(u.user_id);
            if (mine && !c.user_id.equals(u.user_id)) list.add(0, c);
        }
        return list;
    }

    private List<Zan> zansTo(User u) {
        List<Zan> list = new ArrayList<>();
        for (Zan z : s.zans) {
            Reply x = s.replies.get(z.reply_id);
            if (z.action == 1 && x != null && !x.deleted && x.user_id.equals(u.user_id) && !z.user_id.equals(u.user_id)) list.add(0, z);
        }
        return list;
    }

    private List<Notice> systemNotices(User u) {
        List<Notice> list = new ArrayList<>();
        for (Notice n : s.notices) if (n.msg_type != 9 && ("0".equals(n.to_uid) || n.to_uid.equals(u.user_id))) list.add(0, n);
        return list;
    }

    private int unread(User u, String kind) {
        long since = seen(u, kind);
        int n = 0;
        if ("reply".equals(kind)) for (Reply x : repliesTo(u)) n += x.time > since ? 1 : 0;
        if ("comment".equals(kind)) for (Comment c : commentsTo(u)) n += c.create_time > since ? 1 : 0;
        if ("follow".equals(kind)) for (Follow f : s.fansOf(u.user_id)) n += f.time > since ? 1 : 0;
        if ("zan".equals(kind)) for (Zan z : zansTo(u)) n += z.time > since ? 1 : 0;
        if ("system".equals(kind)) for (Notice x : systemNotices(u)) n += x.create_time > since ? 1 : 0;
        return n;
    }

    /** The five new-notice counts of u as the person page and the pushes name them; 0 each when not known. */
    private Map<String, Object> unreadCounts(User u, boolean known) {
        Map<String, Object> c = m();
        for (String kind : new String[]{"reply", "comment", "follow", "zan", "system"}) {
            c.put(("system".equals(kind) ? "system_msg" : kind + "_me") + "_num", known ? unread(u, kind) : 0);
        }
        return c;
    }

    /** Pushes to user to (types 5 to 11) what the signed-in user did, with the text and to's new-notice counts. */
    private void tell(User to, int msgType, String what, Map<String, Object> fields) {
        fields.putAll(m("from_uid", me.user_id, "from_uname", me.nickname, "from_avatar", abs(me.avatar), "content", me.nickname + what));
        fields.putAll(unreadCounts(to, true));
        s.sendPush(null, to.user_id, msgType, fields);
    }

    private List<Reply> repliesBy(User u) {
        List<Reply> list = new ArrayList<>();
        for (Reply x : s.replies.values()) if (!x.deleted && x.user_id.equals(u.user_id)) list.add(x);
        list.sort(Comparator.comparingLong((Reply x) -> x.time).reversed());
        return list;
    }

    private List<Topic> topicsBy(User u) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : s.topics.values()) if (t.user_id.equals(u.user_id)) list.add(0, t);
        return list;
    }

    /** A person page (PersonProfileData): the user, counts, groups, latest doings; the new-notice counts for oneself. */
    private Map<String, Object> profile(User u) {
        Map<String, Object> p = user(u);
        boolean self = me != null && me.user_id.equals(u.user_id);
        int zans = 0;
        for (Reply x : repliesBy(u)) zans += zanCount(x.reply_id, 1);
        p.put("zan_num", zans);
        p.put("reply_num", repliesBy(u).size());
        p.put("topic_num", topicsBy(u).size());
        p.put("follow_topic_num", u.follow_topics.size());
        p.put("follow_tag_num", u.follow_tags.size());
        p.putAll(unreadCounts(u, self));
        p.put("follow", p.get("is_followed"));
        p.put("msgSetting", m("commentMsg", u.commentMsg, "fansMsg", u.fansMsg, "replyMsg", u.replyMsg, "topicMsg", u.topicMsg, "zanMsg", u.zanMsg));
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Group g : s.groups.values()) if (g.user_id.equals(u.user_id)) groups.add(groupBrief(g));
        p.put("groups", groups);
        List<Reply> replies = repliesBy(u);
        p.put("add_reply", replies.isEmpty() ? null : replyItem(replies.get(0), u.user_id, "", replies.get(0).time));
        List<Topic> topics = topicsBy(u);
        p.put("add_topic", topics.isEmpty() ? null : topic(topics.get(0)));
        String ft = u.follow_topics.isEmpty() ? null : u.follow_topics.get(u.follow_topics.size() - 1);
        p.put("follow_topic", ft == null || !s.topics.containsKey(ft) ? null : topic(s.topics.get(ft)));
        String fg = u.follow_tags.isEmpty() ? null : u.follow_tags.get(u.follow_tags.size() - 1);
        p.put("follow_tag", fg == null || !s.tags.containsKey(fg) ? null : tag(s.tags.get(fg)));
        return p;
    }

    private Map<String, Object> followUser(StubServer.Req r) {
        if (me == null) return needLogin();
        User to = s.user(r.p("to_uid"));
        if (to == null) return noUser();
        boolean had = s.isFollowing(me.user_id, to.user_id);
        if (!s.follow(me.user_id, to.user_id)) return err(ERR_PARAM, "不能关注自己");
        if (!had) tell(to, 7, "关注了你", m());
        Group g = s.groupOf(to.user_id);
        return ok(m("group_id", g == null ? "" : g.group_id, "fan_num", s.fansOf(to.user_id).size()));
    }

    private Map<String, Object> unfollowUser(StubServer.Req r) {
        if (me == null) return needLogin();
        User to = s.user(r.p("to_uid"));
        if (to == null) return noUser();
        s.unfollow(me.user_id, to.user_id);
        return ok(m("fan_num", s.fansOf(to.user_id).size()));
    }

    private Map<String, Object> userList(StubServer.Req r, boolean fans) {
        User u = target(r);
        if (u == null) return me == null ? needLogin() : noUser();
        List<String> ids = new ArrayList<>();
        if (fans) for (Follow f : s.fansOf(u.user_id)) ids.add(f.user_id); else ids.addAll(s.followingIds(u.user_id));
        int pn = r.i("pn", 1), rn = r.i("rn", 10);
        return ok(m("list", new ArrayList<>(users(page(ids, pn, rn)).values()), "page", pageInfo(pn, rn, ids.size())));
    }

    private Map<String, Object> topicList(StubServer.Req r, boolean created) {
        User u = target(r);
        if (u == null) return me == null ? needLogin() : noUser();
        List<Topic> all = new ArrayList<>();
        if (created) all.addAll(topicsBy(u));
        else for (int i = u.follow_topics.size() - 1; i >= 0; i--) if (s.topics.containsKey(u.follow_topics.get(i))) all.add(s.topics.get(u.follow_topics.get(i)));
        int pn = r.i("pn", 1), rn = r.i("rn", 10);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Topic t : page(all, pn, rn)) list.add(topic(t));
        return ok(m("list", list, "page", pageInfo(pn, rn, all.size())));
    }

    private Map<String, Object> followTags(StubServer.Req r) {
        User u = target(r);
        if (u == null) return me == null ? needLogin() : noUser();
        List<String> ids = new ArrayList<>(u.follow_tags);
        Collections.reverse(ids);
        int pn = r.i("pn", 1), rn = r.i("rn", 10);
        return ok(m("list", tags(page(ids, pn, rn)), "page", pageInfo(pn, rn, ids.size())));
    }

    private Map<String, Object> userReplies(StubServer.Req r) {
        User u = target(r);
        if (u == null) return me == null ? needLogin() : noUser();
        List<Reply> all = repliesBy(u);
        int pn = r.i("pn", 1), rn = r.i("rn", 10);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Reply x : page(all, pn, rn)) {
            Map<String, Object> item = replyItem(x, x.user_id, "", x.time);
            item.put("comments", reply(x).get("comments"));
            list.add(item);
        }
        return ok(m("list", list, "page", pageInfo(pn, rn, all.size())));
    }

    /** Replies to one's topics (tab "reply") or comments to one (tab "comment"); the first page marks them read. */
    private Map<String, Object> replyAndComments(StubServer.Req r) {
        if (me == null) return needLogin();
        boolean comments = "comment".equals(r.p("tab"));
        int pn = r.i("pn", 1), rn = r.i("rn", 10);
        if (pn <= 1) me.seen.put(comments ? "comment" : "reply", Store.now());
        Set<String> uids = new LinkedHashSet<>();
        List<Map<String, Object>> list = new ArrayList<>();
        int total;
        if (comments) {
            List<Comment> all = commentsTo(me);
            total = all.size();
            for (Comment c : page(all, pn, rn)) {
                Map<String, Object> item = comment(c);
                item.put("digest", c.content);
                item.put("time", c.create_time);
                Reply x = s.replies.get(c.reply_id);
                item.put("topic_id", x == null ? "" : x.topic_id);
                item.put("reply", x == null ? null : replyItem(x, x.user_id, "", x.time));
                Topic t = x == null ? null : s.topics.get(x.topic_id);
                item.put("topic", t == null ? null : topic(t));
                item.put("message_content", "评论了你");
                list.add(item);
                uids.add(c.user_id);
            }
        } else {
            List<Reply> all = repliesTo(me);
            total = all.size();
            for (Reply x : page(all, pn, rn)) {
                list.add(replyItem(x, x.user_id, "回复了你的话题", x.time));
                uids.add(x.user_id);
            }
        }
        return ok(m("users", users(uids), comments ? "comments" : "replys", list, "page", pageInfo(pn, rn, total),
                "reply_me_num", unread(me, "reply"), "comment_me_num", unread(me, "comment")));
    }

    /** One's new fans (tab "follow") or likes of one's replies (tab "zan"); the first page marks them read. */
    private Map<String, Object> likes(StubServer.Req r) {
        if (me == null) return needLogin();
        boolean zan = "zan".equals(r.p("tab"));
        int pn = r.i("pn", 1), rn = r.i("rn", 10);
        if (pn <= 1) me.seen.put(zan ? "zan" : "follow", Store.now());
        Map<String, Object> data;
        if (zan) {
            List<Zan> all = zansTo(me);
            Set<String> uids = new LinkedHashSet<>();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Zan z : page(all, pn, rn)) {
                list.add(replyItem(s.replies.get(z.reply_id), z.user_id, "赞了你的回复", z.time));
                uids.add(z.user_id);
            }
            data = m("users", users(uids), "zans", list, "page", pageInfo(pn, rn, all.size()));
        } else {
            List<String> ids = new ArrayList<>();
            for (Follow f : s.fansOf(me.user_id)) ids.add(f.user_id);
            data = m("followers", new ArrayList<>(users(page(ids, pn, rn)).values()), "page", pageInfo(pn, rn, ids.size()));
        }
        data.put("zan_me_num", unread(me, "zan"));
        data.put("follow_me_num", unread(me, "follow"));
        return ok(data);
    }

    private Map<String, Object> systemMsg(StubServer.Req r) {
        if (me == null) return needLogin();
        int pn = r.i("pn", 1), rn = r.i("rn", 10);
        if (pn <= 1) me.seen.put("system", Store.now());
        List<Notice> all = systemNotices(me);
        Set<String> uids = new LinkedHashSet<>();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Notice n : page(all, pn, rn)) {
            list.add(m("msg_id", n.msg_id, "msg_type", n.msg_type, "user_id", n.user_id, "content", n.content,
                    "create_time", String.valueOf(n.create_time)));
            uids.add(n.user_id);
        }
        return ok(m("users", users(uids), "list", list, "page", pageInfo(pn, rn, all.size())));
    }

    private Map<String, Object> setUserInfo(StubServer.Req r) {
        if (me == null) return needLogin();
        String nickname = r.p("nickname");
        if (nickname.isEmpty()) return err(ERR_PARAM, "昵称不能为空");
        User other = s.userByName(null, nickname);
        if (other != null && other != me) return err(ERR_DENIED, "昵称已被使用");
        me.nickname = nickname;
        if (!r.p("gender").isEmpty()) me.gender = r.i("gender", me.gender);
        me.intro = r.p("intro");
        if (!r.p("avatar").isEmpty()) me.avatar = r.p("avatar");
        return ok(user(me));
    }

    private Map<String, Object> setMessageSetting(StubServer.Req r) {
        if (me == null) return needLogin();
        me.commentMsg = r.i("commentMsg", me.commentMsg);
        me.fansMsg = r.i("fansMsg", me.fansMsg);
        me.replyMsg = r.i("replyMsg", me.replyMsg);
        me.topicMsg = r.i("topicMsg", me.topicMsg);
        me.zanMsg = r.i("zanMsg", me.zanMsg);
        return ok(m("commentMsg", me.commentMsg, "fansMsg", me.fansMsg, "replyMsg", me.replyMsg, "topicMsg", me.topicMsg, "zanMsg", me.zanMsg));
    }

    // ---- groups ----

    private Map<String, Object> chat(StubServer.Req r) {
        List<Map<String, Object>> joined = new ArrayList<>(), mine = new ArrayList<>(), rec = new ArrayList<>();
        for (Group g : s.groups.values()) {
            Map<String, Object> j = groupBrief(g);
            if (me != null && g.user_id.equals(me.user_id)) {
                j.put("unread_topic_num", unreadTopics(g));
                mine.add(j);
            } else if (me != null && s.isMember(g.group_id, me.user_id)) {
                j.put("unread_topic_num", unreadTopics(g));
                joined.add(j);
            } else {
                User o = s.user(g.user_id);
                j.put("is_followed", 0);
                j.put("recommend", o == null ? "" : o.intro);
                rec.add(j);
            }
        }
        return ok(m("join_groups", joined, "my_groups", mine, "rec_groups", rec));
    }

    private int unreadTopics(Group g) {
        long since = s.entered.getOrDefault(g.group_id + ":" + me.user_id, 0L);
        int n = 0;
        for (GroupTopic t : s.groupTopics.values()) if (t.group_id.equals(g.group_id) && t.create_time > since && t.status != 3) n++;
        return n;
    }

    private Map<String, Object> groupInfo(StubServer.Req r) {
        Group g = s.group(r.p("group_id"));
        if (g == null) return err(ERR_NOT_FOUND, "群组不存在");
        User o = s.user(g.user_id);
        List<String> ids = s.memberIds(g.group_id);
        Map<String, Object> data = groupBrief(g);
        data.put("member", memberList(g.group_id, ids.subList(0, Math.min(ids.size(), 10))));
        data.put("avatar", o == null ? "" : abs(o.avatar));
        data.put("group_icon", abs(g.group_icon));
        data.put("status", me != null && s.blocked.contains(g.group_id + ":" + me.user_id) ? 1 : 0);
        data.put("call_fans_time", g.call_fans_time);
        return ok(data);
    }

    private Map<String, Object> groupMembers(StubServer.Req r) {
        Group g = s.group(r.p("group_id"));
        if (g == null) return err(ERR_NOT_FOUND, "群组不存在");
        List<String> ids = s.memberIds(g.group_id);
        int pn = r.i("pn", 1), rn = r.i("rn", 45);
        return ok(m("list", memberList(g.group_id, page(ids, pn, rn)), "member_num", ids.size(), "page", pageInfo(pn, rn, ids.size())));
    }

    /** Why the request may not change group g (null: it may, the signed-in user owns it). */
    private Map<String, Object> notOwner(Group g) {
        if (me == null) return needLogin();
        if (g == null) return err(ERR_NOT_FOUND, "群组不存在");
        return g.user_id.equals(me.user_id) ? null : err(ERR_DENIED, "只有群主可以操作");
    }

    private Map<String, Object> blockGroup(StubServer.Req r) {
        if (me == null) return needLogin();
        Group g = s.group(r.p("group_id"));
        if (g == null) return err(ERR_NOT_FOUND, "群组不存在");
        String key = g.group_id + ":" + me.user_id;
        if (r.i("status", 0) == 1) s.blocked.add(key); else s.blocked.remove(key);
        return ok(m("status", s.blocked.contains(key) ? 1 : 0));
    }

    private Map<String, Object> callFans(StubServer.Req r) {
        Group g = s.group(r.p("group_id"));
        if (notOwner(g) != null) return notOwner(g);
        if (Store.now() - g.call_fans_time < 24 * 3600) return err(ERR_DENIED, "一天只能召唤一次");
        g.call_fans_time = Store.now();
        s.sendPush(g.group_id, null, 4, m("group_id", g.group_id, "user_id", me.user_id, "nickname", me.nickname, "avatar", abs(me.avatar)));
        return ok(m());
    }

    private Map<String, Object> modifyGroupName(StubServer.Req r) {
        Group g = s.group(r.p("group_id"));
        if (notOwner(g) != null) return notOwner(g);
        String name = r.p("group_name");
        if (name.isEmpty() || name.length() > 10) return err(ERR_PARAM, "群名称为1到10个字");
        g.group_name = name;
        return ok(m("group_name", name));
    }

    private Map<String, Object> muteUser(StubServer.Req r) {
        Group g = s.group(r.p("group_id"));
        if (notOwner(g) != null) return notOwner(g);
        if (!s.isMember(g.group_id, r.p("user_id"))) return noUser();
        s.mute(g.group_id, r.p("user_id"), r.l("duration", 600));
        return ok(m());
    }

    private Map<String, Object> enter(StubServer.Req r) {
        Group g = s.group(r.p("group_id"));
        if (g == null) return err(ERR_NOT_FOUND, "群组不存在");
        User o = s.user(g.user_id);
        boolean member = me != null && s.isMember(g.group_id, me.user_id);
        String who = me == null ? r.p("cuid") : me.user_id;
        s.online.add(g.group_id + ":" + who);
        if (me != null) s.entered.put(g.group_id + ":" + me.user_id, Store.now());
        GroupTopic t = s.currentTopic(g.group_id);
        int topics = 0;
        for (GroupTopic x : s.groupTopics.values()) if (x.group_id.equals(g.group_id) && x.status != 3) topics++;
        return ok(m("avatar", o == null ? "" : abs(o.avatar), "group_icon", abs(g.group_icon), "group_id", g.group_id,
                "group_name", g.group_name, "nickname", o == null ? "" : o.nickname, "topic_num", topics, "user_id", g.user_id,
                "current_user", m("forbid", me != null && s.isMuted(g.group_id, me.user_id) ? 1 : 0, "is_member", member ? 1 : 0),
                "latest_topic", t == null ? m() : topicInfo(t)));
    }

    private Map<String, Object> topicInfo(GroupTopic t) {
        Map<String, Object> j = groupTopic(t);
        j.put("timestamp", Store.now());
        j.put("total_count", s.queue(t.group_id).size());
        return j;
    }

    private Map<String, Object> currentTopic(StubServer.Req r) {
        if (s.group(r.p("group_id")) == null) return err(ERR_NOT_FOUND, "群组不存在");
        GroupTopic t = s.currentTopic(r.p("group_id"));
        return t == null ? ok(new ArrayList<>()) : ok(topicInfo(t));
    }

    private Map<String, Object> groupTopicList(StubServer.Req r) {
        if (s.group(r.p("group_id")) == null) return err(ERR_NOT_FOUND, "群组不存在");
        s.currentTopic(r.p("group_id"));
        List<GroupTopic> all = new ArrayList<>();
        for (GroupTopic t : s.groupTopics.values()) if (t.group_id.equals(r.p("group_id")) && (t.status == 1 || t.status == 2)) all.add(t);
        all.sort(Comparator.comparingLong((GroupTopic t) -> t.start_time).reversed());
        int pn = r.i("pn", 1), rn = r.i("rn", 10);
        List<Map<String, Object>> list = new ArrayList<>();
        for (GroupTopic t : page(all, pn, rn)) list.add(groupTopic(t));
        return ok(m("list", list, "page", pageInfo(pn, rn, all.size())));
    }

    /** A member posts to the group's play queue (pictures, links, text). */
    private Map<String, Object> sendTopic(StubServer.Req r) {
        if (me == null) return needLogin();
        Group g = s.group(r.p("group_id"));
        if (g == null) return err(ERR_NOT_FOUND, "群组不存在");
        if (!s.isMember(g.group_id, me.user_id)) return err(ERR_DENIED, "加入群组后才能发布");
        if (s.isMuted(g.group_id, me.user_id)) return err(ERR_MUTED, "你已被禁言");
        GroupTopic t = new GroupTopic();
        t.gtopic_id = s.newId();
        t.group_id = g.group_id;
        t.user_id = me.user_id;
        t.type = r.i("topic_type", 1);
        t.content = decoded(r, "content");
        t.pic = jsonList(decoded(r, "pic"));
        t.video = jsonList(decoded(r, "video"));
        t.resource = jsonList(decoded(r, "resource"));
        t.digest = digest(t.content, t.pic);
        if (!t.resource.isEmpty() && t.resource.get(0).get("source_url") instanceof String) t.link = (String) t.resource.get(0).get("source_url");
        if (t.content.isEmpty() && t.pic.isEmpty() && t.video.isEmpty() && t.resource.isEmpty()) return err(ERR_PARAM, "内容不能为空");
        t.create_time = Store.now();
        for (GroupTopic q : s.groupTopics.values()) t.pos = Math.max(t.pos, q.pos + 1);
        s.groupTopics.put(t.gtopic_id, t);
        s.currentTopic(g.group_id);
        s.sendPush(g.group_id, null, 12, m("group_id", g.group_id, "topic_id", t.gtopic_id, "user_id", me.user_id,
                "nickname", me.nickname, "avatar", abs(me.avatar), "ext", String.valueOf(s.queue(g.group_id).size())));
        return ok(m("reply_id", t.gtopic_id, "gtopic_id", t.gtopic_id, "reply_type", t.type, "user_id", me.user_id,
                "content", t.content, "digest", t.digest, "time", t.create_time, "media", media(t.pic, t.video, t.resource),
                "user", user(me)));
    }

    private GroupTopic groupTopicOf(StubServer.Req r) {
        GroupTopic t = s.groupTopics.get(r.p("gtopic_id"));
        return t == null || !t.group_id.equals(r.p("group_id")) ? null : t;
    }

    /** Taps on a playing post come in batches: zan_num or cai_num more. */
    private Map<String, Object> zanTopic(StubServer.Req r, boolean zan) {
        GroupTopic t = groupTopicOf(r);
        if (t == null) return err(ERR_NOT_FOUND, "内容不存在");
        int n = Math.max(0, r.i(zan ? "zan_num" : "cai_num", 1));
        if (zan) t.zan_num += n; else t.cai_num += n;
        s.sendPush(t.group_id, null, zan ? 1 : 2, m("group_id", t.group_id, "topic_id", t.gtopic_id, "zan_num", t.zan_num, "cai_num", t.cai_num));
        return ok(m("zan_num", t.zan_num, "cai_num", t.cai_num));
    }

    private Map<String, Object> setTopicToTop(StubServer.Req r) {
        Group g = s.group(r.p("group_id"));
        if (notOwner(g) != null) return notOwner(g);
        GroupTopic t = groupTopicOf(r);
        if (t == null || t.status != 0) return err(ERR_NOT_FOUND, "内容不在队列中");
        long first = t.pos;
        for (GroupTopic q : s.queue(g.group_id)) first = Math.min(first, q.pos);
        t.pos = first - 1;
        if (r.i("duration", 0) > 0) t.duration = r.i("duration", t.duration);
        s.sendPush(g.group_id, null, 13, m("group_id", g.group_id, "topic_id", t.gtopic_id, "ext", String.valueOf(s.queue(g.group_id).size())));
        return ok(m());
    }

    private Map<String, Object> cancelTopic(StubServer.Req r) {
        if (me == null) return needLogin();
        GroupTopic t = groupTopicOf(r);
        if (t == null) return err(ERR_NOT_FOUND, "内容不存在");
        Group g = s.group(t.group_id);
        if (!me.user_id.equals(g.user_id) && !me.user_id.equals(t.user_id)) return err(ERR_DENIED, "只有群主可以操作");
        boolean playing = t.status == 1;
        t.status = 3;
        s.sendPush(g.group_id, null, playing ? 14 : 13, m("group_id", g.group_id, "topic_id", t.gtopic_id, "ext", String.valueOf(s.queue(g.group_id).size())));
        return ok(m());
    }

    private Map<String, Object> topicUserList(StubServer.Req r) {
        if (s.group(r.p("group_id")) == null) return err(ERR_NOT_FOUND, "群组不存在");
        GroupTopic playing = s.currentTopic(r.p("group_id"));
        List<GroupTopic> all = s.queue(r.p("group_id"));
        if (playing != null) all.add(0, playing);
        int pn = r.i("pn", 1), rn = r.i("rn", 20);
        List<Map<String, Object>> list = new ArrayList<>();
        for (GroupTopic t : page(all, pn, rn)) {
            User u = s.user(t.user_id);
            list.add(m("avatar", u == null ? "" : abs(u.avatar), "nickname", u == null ? "" : u.nickname, "user_id", t.user_id,
                    "duration", t.duration, "gtopic_id", t.gtopic_id));
        }
        return ok(m("list", list, "page", pageInfo(pn, rn, all.size())));
    }

    /** A group's posts that carry pictures or links, newest first. */
    private Map<String, Object> resourceList(StubServer.Req r) {
        if (s.group(r.p("group_id")) == null) return err(ERR_NOT_FOUND, "群组不存在");
        List<GroupTopic> all = new ArrayList<>();
        for (GroupTopic t : s.groupTopics.values()) {
            if (t.group_id.equals(r.p("group_id")) && t.status != 3 && (!t.pic.isEmpty() || !t.resource.isEmpty())) all.add(0, t);
        }
        all.sort(Comparator.comparingLong((GroupTopic t) -> t.create_time).reversed());
        int pn = r.i("pn", 1), rn = r.i("rn", 10);
        List<Map<String, Object>> list = new ArrayList<>();
        for (GroupTopic t : page(all, pn, rn)) {
            User u = s.user(t.user_id);
            List<Map<String, Object>> pics = new ArrayList<>();
            for (Map<String, Object> p : absUrls(t.pic, "big_url")) pics.add(m("url", p.get("big_url"), "width", p.get("width"), "height", p.get("height")));
            list.add(m("resource_id", t.gtopic_id, "user_id", t.user_id, "user_name", u == null ? "" : u.user_name,
                    "nickname", u == null ? "" : u.nickname, "avatar", u == null ? "" : abs(u.avatar), "create_time", t.create_time,
                    "content", t.content, "resource", t.resource.isEmpty() ? "" : Store.GSON.toJson(absUrls(t.resource, "thumbnail")),
                    "pic", pics.isEmpty() ? "" : Store.GSON.toJson(pics)));
        }
        return ok(m("resource_num", all.size(), "page", pageInfo(pn, rn, all.size()), "list", list));
    }

    // ---- share ----

    /** What a share shows (ShareInfo), and a page at its url; sharing a reply counts as a forward. */
    private Map<String, Object> share(StubServer.Req r, String kind, String id) {
        String[] text = shareText(kind, id);
        if (text == null) return err(ERR_NOT_FOUND, "内容不存在");
        if ("reply".equals(kind)) s.replies.get(id).forward_num++;
        return ok(m("title", text[0], "intro", text[1], "pic_url", abs(text[2]), "url", base + "s/" + kind + "/" + id));
    }

    /** Title, intro and picture of a shared thing, or null. */
    private String[] shareText(String kind, String id) {
        if ("topic".equals(kind) && s.topics.containsKey(id)) {
            Topic t = s.topics.get(id);
            return new String[]{t.title, t.description, ""};
        }
        if ("reply".equals(kind) && liveReply(id) != null) {
            Reply x = liveReply(id);
            Topic t = s.topics.get(x.topic_id);
            String pic = x.pic.isEmpty() ? "" : String.valueOf(x.pic.get(0).get("big_url"));
            return new String[]{t == null ? "" : t.title, x.digest, pic};
        }
        if ("group".equals(kind) && s.group(id) != null) {
            Group g = s.group(id);
            User o = s.user(g.user_id);
            return new String[]{g.group_name, o == null ? "" : o.intro, g.group_icon};
        }
        if (("resource".equals(kind) || "topic".equals(kind)) && s.groupTopics.containsKey(id)) {
            GroupTopic t = s.groupTopics.get(id);
            String title = t.resource.isEmpty() ? t.digest : String.valueOf(t.resource.get(0).get("title"));
            String pic = t.pic.isEmpty() ? "" : String.valueOf(t.pic.get(0).get("big_url"));
            return new String[]{title, t.digest, pic};
        }
        return null;
    }

    private Answer sharePage(String path) {
        String[] parts = path.split("/");
        String[] text = parts.length == 3 ? shareText(parts[1], parts[2]) : null;
        if (text == null) return new Answer(404, "text/plain", new byte[0]);
        String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(text[0]) + "</title></head><body><h1>" + esc(text[0])
                + "</h1><p>" + esc(text[1]) + "</p></body></html>";
        return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- video upload ----

    private String videoKey(StubServer.Req r) {
        for (String k : new String[]{"video_md5", "md5", "key", "video_id"}) if (!r.p(k).isEmpty()) return r.p(k).replaceAll("[^A-Za-z0-9_]", "");
        return null;
    }

    private Map<String, Object> videoChunk(StubServer.Req r, boolean whole) {
        if (me == null) return needLogin();
        byte[] bytes = r.file();
        if (bytes == null) bytes = r.p("chunk").getBytes(StandardCharsets.ISO_8859_1);
        String key = whole || videoKey(r) == null ? "v" + s.newId() : videoKey(r);
        java.io.ByteArrayOutputStream out = s.videos.computeIfAbsent(key, k -> new java.io.ByteArrayOutputStream());
        out.write(bytes, 0, bytes.length);
        Map<String, Object> data = m("video_id", key, "chunk_no", r.i("chunk_no", 0), "size", out.size());
        if (whole) data.put("video_url", base + "video/" + key);
        return ok(data);
    }

    private Map<String, Object> videoFinish(StubServer.Req r) {
        if (me == null) return needLogin();
        String key = videoKey(r);
        if (key == null || !s.videos.containsKey(key)) return err(ERR_NOT_FOUND, "视频不存在");
        return ok(m("video_id", key, "video_url", base + "video/" + key, "size", s.videos.get(key).size()));
    }
}
