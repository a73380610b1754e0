/*
 * Gson wrapper holding the chat room entries listed under the Output key.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatRoomList {
    @SerializedName("Output")
    @Expose
    public List<ChatRoomOutput> output = null;

}
