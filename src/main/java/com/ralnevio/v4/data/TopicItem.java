package com.ralnevio.v4.data;

/**
 * One row of the fans / follows lists (userFans, userFollows): a user.
 */
public class TopicItem extends PersonUserData {
}
