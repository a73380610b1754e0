/*
 * Holds one row of the chat room list as private fields, each with a getter and setter, filled by
 * hand rather than through Gson annotations.
 */
package com.Raldevia.dating.model;

/**
 * One row of the chat room list.
 */
public class ChatRoom {
    /**
     * All six are Strings and stay null until set; chatRoomUserID is kept apart from id.
     */
    private String id, name, lastMessage, timestamp, images, chatRoomUserID;
    /**
     * Starts at 0, and the setter accepts any int, negatives included.
     */
    private int unreadCount;
    /**
     * Starts false and is read through getUserOnline rather than an is-prefixed getter.
     */
    private boolean userOnline;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getChatRoomUserID() {
        return chatRoomUserID;
    }

    public void setChatRoomUserID(String chatRoomUserID) {
        this.chatRoomUserID = chatRoomUserID;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean getUserOnline() {
        return userOnline;
    }

    public void setUserOnline(boolean userOnline) {
        this.userOnline = userOnline;
    }
}
