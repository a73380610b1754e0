/*
 * Wraps the reply's FriendList array; getFriendList returns null, not an empty list, when the key
 * is missing.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * MyFriendList/ reply: one page of friends.
 */
public class ModelFriend {
    @SerializedName("FriendList")
    @Expose
    private List<ModelFriendList> FriendList;

    public List<ModelFriendList> getFriendList() {
        return FriendList;
    }
}
