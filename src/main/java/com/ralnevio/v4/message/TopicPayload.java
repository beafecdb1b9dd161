/*
 * Holder of one topic name, sent by MessageSender.sendTopicEvent.
 */
package com.ralnevio.v4.message;

public class TopicPayload {

    private String topic;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
