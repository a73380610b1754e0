/*
 * Gson model of one chat room row: id, name, image, creation time, unseen count, last message, and
 * the other user's online flag and id.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatRoomOutput {
    @SerializedName("ChatRoomID")
    @Expose
    public String ChatRoomID;
    @SerializedName("Name")
    @Expose
    public String Name;
    @SerializedName("Images")
    @Expose
    public String Images;
    @SerializedName("Created")
    @Expose
    public String Created;
    /**
     * Boxed, so it is null when the key is missing.
     */
    @SerializedName("NotView")
    @Expose
    public Integer NotView;
    @SerializedName("LastMessage")
    @Expose
    public String LastMessage;
    /**
     * A primitive, so a missing key leaves it false; this field and ChatRoomUserID are reached
     * only through the accessors below.
     */
    @SerializedName("UserOnline")
    @Expose
    private boolean UserOnline;
    @SerializedName("ChatRoomUserID")
    @Expose
    private String ChatRoomUserID;

    public boolean getUserOnline() {
        return UserOnline;
    }

    public void setUserOnline(boolean userOnline) {
        UserOnline = userOnline;
    }

    public String getChatRoomUserID() {
        return ChatRoomUserID;
    }

    public void setChatRoomUserID(String ChatRoomUserID) {
        this.ChatRoomUserID = ChatRoomUserID;
    }
}
