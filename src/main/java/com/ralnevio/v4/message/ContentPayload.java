/*
 * Mutable holder of one content string, sent by MessageSender.sendContentEvent.
 */
package com.ralnevio.v4.message;

public class ContentPayload {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
