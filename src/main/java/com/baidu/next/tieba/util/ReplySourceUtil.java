/*
 * Maps the screen-origin names that callers pass in to the integer obj_source codes, using one
 * static table that is filled once when the class loads. The three public getters all return the
 * same private lookup, so the same name gives the same code whichever getter is called.
 */
package com.baidu.next.tieba.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the "FROM_*" names that screens pass along into the obj_source numbers the server counts.
 * An unknown or null name gives 0.
 */
public class ReplySourceUtil {

    /**
     * Written only in the static block below and only read after that, with one code per name from
     * 0 to 29.
     */
    private static final Map<String, Integer> SOURCES = new HashMap<String, Integer>();

    static {
        // FROM_OTHER gives 0, which is the same value lookup returns for an unknown name, so these
        // two cases yield the same code.
        SOURCES.put("FROM_OTHER", 0);
        SOURCES.put("FROM_HOME_COMMEND_TOPIC", 1);
        SOURCES.put("FROM_HOME_COMMEND_REPLY", 2);
        SOURCES.put("FROM_HOME_COMMEND_DANREN", 3);
        SOURCES.put("FROM_HOME_EMPTY_TOPIC", 4);
        SOURCES.put("FROM_HOME_REPLY", 5);
        SOURCES.put("FROM_HOME_TAG", 6);
        SOURCES.put("FROM_HOME_OTHER", 7);
        SOURCES.put("FROM_DISCOVER_TAG_COMMEND", 8);
        SOURCES.put("FROM_DISCOVER_DAREN_COMMEND", 9);
        SOURCES.put("FROM_SEARCH_TOPIC", 10);
        SOURCES.put("FROM_SEARCH_TAG", 11);
        SOURCES.put("FROM_SEARCH_OTHER", 12);
        SOURCES.put("FROM_TAG_LATEST", 13);
        SOURCES.put("FROM_TAG_HOTEST", 14);
        SOURCES.put("FROM_TAG_OTHER", 15);
        SOURCES.put("FROM_TOPIC_DETAIL_TAG", 16);
        SOURCES.put("FROM_TOPIC_DETAIL_COMMENTANDFOLLOW", 17);
        SOURCES.put("FROM_TOPIC_DETAIL_OTHER", 18);
        SOURCES.put("FROM_REPLY_DETAIL_TOPIC_TAG", 19);
        SOURCES.put("FROM_REPLY_DETAIL_FOLLOW", 20);
        SOURCES.put("FROM_REPLY_DETAIL_ADD_GROUP", 21);
        SOURCES.put("FROM_PERSONAL_FEED", 22);
        SOURCES.put("FROM_PERSONAL_PERSON_REPLY", 23);
        SOURCES.put("FROM_PERSONAL_PERSON_TOPIC", 24);
        SOURCES.put("FROM_PERSONAL_FOLLOW_TOPIC", 25);
        SOURCES.put("FROM_PERSONAL_FOLLOW_TAG", 26);
        SOURCES.put("FROM_PERSONAL_COMMENTANDREPLY", 27);
        SOURCES.put("FROM_PERSONAL_FOLLOWANDLIKE", 28);
        SOURCES.put("FROM_PUSH", 29);
    }

    private static int lookup(String from) {
        // A null name skips the map, so a null name and a missing key both leave source null.
        Integer source = from == null ? null : SOURCES.get(from);
        // Unboxing happens only after the null check, so an unknown name such as "FROM_X" yields 0
        // instead of throwing a NullPointerException.
        return source == null ? 0 : source;
    }

    /**
     * obj_source of the reply-detail requests.
     */
    public static int getSource(String from) {
        // For example, "FROM_PUSH" gives 29, exactly as getObjSource and getSourceType would.
        return lookup(from);
    }

    /**
     * obj_source of the follow and tag actions.
     */
    public static int getObjSource(String source) {
        return lookup(source);
    }

    /**
     * obj_source of the topic-detail and group requests.
     */
    public static int getSourceType(String from) {
        return lookup(from);
    }
}
