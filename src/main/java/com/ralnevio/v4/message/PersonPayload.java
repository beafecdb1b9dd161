/*
 * Holder of a person name and numeric id, sent by MessageSender.sendPersonEvent.
 */
package com.ralnevio.v4.message;

public class PersonPayload {

    private String name;
    private long id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
