/*
 * Static helpers, each of which wraps its arguments in a payload object and dispatches it as a
 * CustomResponsedMessage through MessageManager. All six use the same command 2016214, so payload
 * class is the only thing that tells the events apart. No helper checks its arguments, so null
 * values go out as they are.
 */
package com.ralnevio.v4.message;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.next.tieba.data.feed.CommentData;
import com.baidu.next.tieba.data.user.UserData;

public class MessageSender {

    public static void sendFeedEvent(CommentData feed, String text) {
        FeedPayload payload = new FeedPayload();
        payload.setFeed(feed);
        payload.setText(text);

        MessageManager.getInstance().dispatchResponsedMessage(
                new CustomResponsedMessage<>(
                        2016214, payload));
    }

    public static void sendGroupEvent(String content, long groupId) {
        GroupPayload payload = new GroupPayload();
        payload.setGroupId(groupId);
        // The content argument is stored as the group name.
        payload.setGroupName(content);

        MessageManager.getInstance().dispatchResponsedMessage(
                new CustomResponsedMessage<>(
                        2016214, payload));
    }

    public static void sendPersonEvent(String name, long personId) {
        PersonPayload payload = new PersonPayload();
        // The id and name go into a PersonPayload, and listeners of 2016214 tell it apart by that
        // class.
        payload.setId(personId);
        payload.setName(name);

        MessageManager.getInstance().dispatchResponsedMessage(
                new CustomResponsedMessage<>(
                        2016214, payload));
    }

    public static void sendUserEvent(UserData user) {
        UserPayload payload = new UserPayload();
        payload.setUser(user);

        MessageManager.getInstance().dispatchResponsedMessage(
                new CustomResponsedMessage<>(
                        2016214, payload));
    }

    public static void sendTopicEvent(String topicName) {
        TopicPayload payload = new TopicPayload();
        payload.setTopic(topicName);

        MessageManager.getInstance().dispatchResponsedMessage(
                new CustomResponsedMessage<>(
                        2016214, payload));
    }

    public static void sendContentEvent(String content) {
        ContentPayload payload = new ContentPayload();
        payload.setContent(content);

        MessageManager.getInstance().dispatchResponsedMessage(
                new CustomResponsedMessage<>(
                        2016214, payload));
    }
}
