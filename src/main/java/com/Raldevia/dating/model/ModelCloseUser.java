package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * CloseUser/ reply: one page of users in the user's city.
 */
public class ModelCloseUser {
    @SerializedName("CloseUser")
    @Expose
    private List<ModelCloseUserList> CloseUser;

    /**
     * Null when the reply has no CloseUser key. An empty array gives an empty list instead.
     */
    public List<ModelCloseUserList> getCloseUser() {
        return CloseUser;
    }
}
