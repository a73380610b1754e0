/*
 * Gson model pairing a chat user's username with their user_id, both kept as strings.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatList_User {
    @SerializedName("username")
    @Expose
    public String username;
    @SerializedName("user_id")
    @Expose
    public String user_id;
}
