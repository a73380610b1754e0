package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one message of a chat room; Type is "Text" or "Images".
 */
public class ChatList_Message {
    /**
     * Gson matches these keys case by case, so "Type" needs its capital T. Renaming a Java field
     * is fine as long as its SerializedName stays.
     */
    @SerializedName("message_id")
    @Expose
    public String message_id;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("created_at")
    @Expose
    public String created_at;
    @SerializedName("Type")
    @Expose
    public String Type;
    @SerializedName("messageBig")
    @Expose
    public String messageBig;
    @SerializedName("user")
    @Expose
    public ChatList_User user;
}
