/*
 * Stand-in for the app's backend data: the in-memory store behind the local server replacement
 * (StubServer). It is seeded from seed.json and every request reads and changes it.
 */
package server;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    public static class User {
        public String user_id, user_name, nickname, avatar = "", intro = "", mark = "", user_url = "";
        public int gender, user_type, user_status;
        public int commentMsg = 0, fansMsg = 0, replyMsg = 0, topicMsg = 0, zanMsg = 0;
        /** Ids of followed topics and tags, oldest first. */
        public List<String> follow_topics = new ArrayList<>(), follow_tags = new ArrayList<>();
        /** What the user has seen up to (seconds), per kind: reply, comment, follow, zan, system. */
        public Map<String, Long> seen = new HashMap<>();
    }

    public static class Tag {
        public String tag_id, tag_name, tag_intro = "", tag_icon = "", tag_poster = "";
    }

    public static class Topic {
        public String topic_id, title, description = "", user_id;
        public List<String> tags = new ArrayList<>();
        public long create_time;
    }

    public static class Reply {
        public String reply_id, topic_id, user_id, content = "", digest = "";
        public int reply_type = 1;
        public List<Map<String, Object>> pic = new ArrayList<>(), video = new ArrayList<>(), resource = new ArrayList<>();
        public long time;
        public int forward_num;
        public boolean deleted;
    }

    public static class Comment {
        public String comment_id, reply_id, user_id, obj_user_id = "", content;
        public long create_time;
    }

    /** A user follows another user; following a group owner is joining the owner's group. */
    public static class Follow {
        public String user_id, to_uid;
        public long time;
    }

    /** A like (action 1) or dislike (action 2) of a reply. */
    public static class Zan {
        public String user_id, reply_id;
        public int action = 1;
        public long time;
    }

    public static class Group {
        public String group_id, group_name, user_id, group_icon = "";
        public long call_fans_time;
    }

    /** A post in a group's play queue: status 0 waiting, 1 playing, 2 played, 3 cancelled. */
    public static class GroupTopic {
        public String gtopic_id, group_id, user_id, content = "", digest = "", link = "";
        public int type = 1, duration = 60, status, zan_num, cai_num;
        public List<Map<String, Object>> pic = new ArrayList<>(), video = new ArrayList<>(), resource = new ArrayList<>();
        public long create_time, start_time, end_time;
        /** Place in the play queue: the lowest plays first. */
        public long pos;
    }

    /** A chat message of a group (the IM long link). */
    public static class GroupMsg {
        public long msg_id;
        public String group_id, user_id, content;
        public long create_time;
    }

    /** A notice to one user (to_uid) or to all ("0"); msg_type 9 is a home tip. */
    public static class Notice {
        public String msg_id, to_uid = "0", user_id = "0", content;
        public int msg_type = 9;
        public long create_time;
    }

    /** A cloud-drive link the link parser knows. */
    public static class Link {
        public String url, title, thumbnail = "";
    }

    public static class Image {
        public String id, type = "image/png";
        public int width, height;
        public byte[] bytes;
    }

    /** Pushes to the IM long link (ImServer sets it): a group, or one user when groupId is null. */
    public interface Push {
        void push(String groupId, String toUid, int msgType, Map<String, Object> fields);
    }

    static class Seed {
        List<User> users = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();
        List<Topic> topics = new ArrayList<>();
        List<Reply> replies = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Follow> follows = new ArrayList<>();
        List<Zan> zans = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        List<GroupTopic> group_topics = new ArrayList<>();
        List<GroupMsg> group_messages = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
        List<Link> links = new ArrayList<>();
        List<Image> images = new ArrayList<>();
        Map<String, Object> config = new HashMap<>();
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Tag> tags = new LinkedHashMap<>();
    public final Map<String, Topic> topics = new LinkedHashMap<>();
    public final Map<String, Reply> replies = new LinkedHashMap<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Follow> follows = new ArrayList<>();
    public final List<Zan> zans = new ArrayList<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final Map<String, GroupTopic> groupTopics = new LinkedHashMap<>();
    public final List<GroupMsg> groupMessages = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Link> links = new ArrayList<>();
    public final Map<String, Image> images = new HashMap<>();
    public final Map<String, Object> config = new HashMap<>();
    /** BDUSS → user id. */
    public final Map<String, String> sessions = new HashMap<>();
    /** group id → (user id → muted until, seconds). */
    public final Map<String, Map<String, Long>> mutes = new HashMap<>();
    /** "group:user" of members who switched the group's messages off. */
    public final Set<String> blocked = new HashSet<>();
    /** "group:user" → when the user last entered the group's room (seconds). */
    public final Map<String, Long> entered = new HashMap<>();
    /** "group:user" of users in the room now. */
    public final Set<String> online = new HashSet<>();
    /** Reports of replies and uploaded logs: their parameters. */
    public final List<Map<String, String>> reports = new ArrayList<>();
    /** Video uploads by key: the bytes so far. */
    public final Map<String, java.io.ByteArrayOutputStream> videos = new HashMap<>();
    public volatile Push push;
    private long nextId;
    /** Reads numbers in untyped maps as long where they are whole. */
    static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(com.google.gson.ToNumberPolicy.LONG_OR_DOUBLE).create();

    public Store() {
        reset();
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Loads the seed again, dropping everything written since (sessions and uploads too). */
    public synchronized void reset() {
        Seed seed = GSON.fromJson(readSeed(), Seed.class);
        for (Map<String, ?> m : java.util.Arrays.<Map<String, ?>>asList(users, tags, topics, replies, groups, groupTopics, images,
                config, sessions, mutes, entered, videos)) {
            m.clear();
        }
        for (List<?> l : java.util.Arrays.<List<?>>asList(comments, follows, zans, groupMessages, notices, links, reports)) {
            l.clear();
        }
        blocked.clear();
        online.clear();
        nextId = 100000;
        // Seed records carry no times: they are spread an hour apart, ending now, in file order.
        long t = now() - 3600L * (seed.topics.size() + seed.replies.size() + seed.comments.size() + 10);
        for (User u : seed.users) users.put(u.user_id, u);
        for (Tag g : seed.tags) tags.put(g.tag_id, g);
        for (Topic p : seed.topics) { p.create_time = t += 3600; topics.put(p.topic_id, p); }
        for (Reply r : seed.replies) { r.time = t += 3600; replies.put(r.reply_id, r); }
        for (Comment c : seed.comments) { c.create_time = t += 3600; comments.add(c); }
        for (Follow f : seed.follows) { f.time = t; follows.add(f); }
        for (Zan z : seed.zans) { z.time = t; zans.add(z); }
        for (Group g : seed.groups) groups.put(g.group_id, g);
        for (GroupTopic g : seed.group_topics) { g.create_time = t++; g.pos = groupTopics.size(); groupTopics.put(g.gtopic_id, g); }
        for (GroupMsg m : seed.group_messages) { m.create_time = t; groupMessages.add(m); }
        for (Notice n : seed.notices) { n.create_time = t += 60; notices.add(n); }
        links.addAll(seed.links);
        for (Image i : seed.images) { i.bytes = placeholder(i); images.put(i.id, i); }
        config.putAll(seed.config);
        for (GroupMsg m : groupMessages) nextId = Math.max(nextId, m.msg_id + 1);
    }

    private static String readSeed() {
        try {
            String file = System.getProperty("tb.server.seed");
            if (file == null) {
                InputStream in = Store.class.getResourceAsStream("seed.json");
                if (in != null) {
                    try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        StringBuilder sb = new StringBuilder();
                        char[] buf = new char[4096];
                        for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
                        return sb.toString();
                    }
                }
                file = "stubs/server/src/server/seed.json";
            }
            return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }

    /** A plain grey picture of the seed image's size, for the seed's picture replies. */
    private static byte[] placeholder(Image i) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(i.width, i.height, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.util.Arrays.fill(((java.awt.image.DataBufferInt) img.getRaster().getDataBuffer()).getData(), 0xBDBDBD);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    // ---- users and sessions ----

    public synchronized User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public synchronized User userBySession(String bduss) {
        return bduss == null ? null : user(sessions.get(bduss));
    }

    public synchronized User userByName(String userName, String nickname) {
        for (User u : users.values()) {
            if (userName != null && !userName.isEmpty() && userName.equals(u.user_name)) return u;
        }
        for (User u : users.values()) {
            if (nickname != null && !nickname.isEmpty() && nickname.equals(u.nickname)) return u;
        }
        return null;
    }

    /** Signs in: the session is bound to the user of that name, who is created on first sign-in. */
    public synchronized User login(String bduss, String userName, String nickname) {
        User u = userByName(userName, null);
        if (u == null) {
            u = new User();
            u.user_id = newId();
            u.user_name = userName;
            u.nickname = nickname == null || nickname.isEmpty() ? userName : nickname;
            users.put(u.user_id, u);
        }
        sessions.put(bduss, u.user_id);
        return u;
    }

    public synchronized void logout(String bduss) {
        sessions.remove(bduss);
    }

    public synchronized boolean isFollowing(String uid, String toUid) {
        for (Follow f : follows) if (f.user_id.equals(uid) && f.to_uid.equals(toUid)) return true;
        return false;
    }

    public synchronized List<String> followingIds(String uid) {
        List<String> ids = new ArrayList<>();
        for (Follow f : follows) if (f.user_id.equals(uid)) ids.add(f.to_uid);
        Collections.reverse(ids);
        return ids;
    }

    public synchronized List<Follow> fansOf(String uid) {
        List<Follow> list = new ArrayList<>();
        for (Follow f : follows) if (f.to_uid.equals(uid)) list.add(f);
        Collections.reverse(list);
        return list;
    }

    public synchronized boolean follow(String uid, String toUid) {
        if (uid.equals(toUid) || user(toUid) == null) return false;
        if (!isFollowing(uid, toUid)) {
            Follow f = new Follow();
            f.user_id = uid;
            f.to_uid = toUid;
            f.time = now();
            follows.add(f);
        }
        return true;
    }

    public synchronized void unfollow(String uid, String toUid) {
        follows.removeIf(f -> f.user_id.equals(uid) && f.to_uid.equals(toUid));
    }

    // ---- groups, for the HTTP side and the IM long link ----

    public synchronized Group group(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    public synchronized Group groupOf(String ownerId) {
        for (Group g : groups.values()) if (g.user_id.equals(ownerId)) return g;
        return null;
    }

    /** The owner and everyone following the owner, newest member last. */
    public synchronized List<String> memberIds(String groupId) {
        Group g = group(groupId);
        List<String> ids = new ArrayList<>();
        if (g == null) return ids;
        ids.add(g.user_id);
        for (Follow f : follows) if (f.to_uid.equals(g.user_id) && !ids.contains(f.user_id)) ids.add(f.user_id);
        return ids;
    }

    public synchronized boolean isMember(String groupId, String uid) {
        return uid != null && memberIds(groupId).contains(uid);
    }

    public synchronized boolean isMuted(String groupId, String uid) {
        Map<String, Long> m = mutes.get(groupId);
        Long until = m == null ? null : m.get(uid);
        return until != null && until > now();
    }

    public synchronized void mute(String groupId, String uid, long seconds) {
        mutes.computeIfAbsent(groupId, k -> new HashMap<>()).put(uid, now() + seconds);
    }

    /** Adds a chat message, or gives null when the sender may not speak (not a member, or muted). */
    public synchronized GroupMsg addGroupMessage(String groupId, String uid, String content) {
        if (!isMember(groupId, uid) || isMuted(groupId, uid)) return null;
        GroupMsg m = new GroupMsg();
        m.msg_id = nextId++;
        m.group_id = groupId;
        m.user_id = uid;
        m.content = content;
        m.create_time = now();
        groupMessages.add(m);
        return m;
    }

    /** The group's chat messages after afterMsgId (0: the latest max), oldest first. */
    public synchronized List<GroupMsg> groupMessages(String groupId, long afterMsgId, int max) {
        List<GroupMsg> list = new ArrayList<>();
        for (GroupMsg m : groupMessages) if (m.group_id.equals(groupId) && m.msg_id > afterMsgId) list.add(m);
        return list.size() > max ? new ArrayList<>(list.subList(list.size() - max, list.size())) : list;
    }

    /** Moves the play queue on: a topic whose time is up is played, the next waiting one starts. */
    public synchronized GroupTopic currentTopic(String groupId) {
        long now = now();
        GroupTopic playing = null;
        for (GroupTopic t : groupTopics.values()) {
            if (t.group_id.equals(groupId) && t.status == 1) {
                if (t.end_time > now) playing = t; else t.status = 2;
            }
        }
        if (playing == null) {
            for (GroupTopic t : queue(groupId)) {
                t.status = 1;
                t.start_time = now;
                t.end_time = now + t.duration;
                playing = t;
                break;
            }
        }
        return playing;
    }

    /** Waiting topics of a group, in play order. */
    public synchronized List<GroupTopic> queue(String groupId) {
        List<GroupTopic> list = new ArrayList<>();
        for (GroupTopic t : groupTopics.values()) if (t.group_id.equals(groupId) && t.status == 0) list.add(t);
        list.sort((a, b) -> Long.compare(a.pos, b.pos));
        return list;
    }

    void sendPush(String groupId, String toUid, int msgType, Map<String, Object> fields) {
        Push p = push;
        if (p != null) p.push(groupId, toUid, msgType, fields);
    }
}
