/*
 * Gson model of a chat response: status and vote flags, an error text, the room's details and its
 * list of messages.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatList {
    @SerializedName("Status")
    @Expose
    public Boolean status;
    @SerializedName("Vote")
    @Expose
    public Boolean Vote;
    @SerializedName("Error")
    @Expose
    public String error;
    @SerializedName("chat_room")
    @Expose
    public ChatList_room chat_room;
    @SerializedName("messages")
    @Expose
    public List<ChatList_Message> messages = null;
}
