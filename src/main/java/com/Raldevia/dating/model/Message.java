/*
 * Holds one chat-screen message as plain fields with setters, filled by hand; its fields match
 * ChatList_Message's message, created_at, Type and messageBig, and its sender is a User.
 */
package com.Raldevia.dating.model;

/**
 * One message shown on the chat screen.
 */
public class Message {
    private String id, message, createdAt, type, messageBig;
    /**
     * Stays null until setUser, and getUser returns that same User object.
     */
    private User user;

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessageBig() {
        return messageBig;
    }

    public void setMessageBig(String messageBig) {
        this.messageBig = messageBig;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
