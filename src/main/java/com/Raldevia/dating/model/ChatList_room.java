/*
 * Gson model of a chat room's id, name and creation time.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatList_room {
    @SerializedName("chat_room_id")
    @Expose
    public String chat_room_id;
    @SerializedName("name")
    @Expose
    public Object name;
    @SerializedName("created_at")
    @Expose
    public String created_at;
}
