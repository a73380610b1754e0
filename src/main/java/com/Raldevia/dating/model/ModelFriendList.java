/*
 * Gson model of one friend in a friend list, with the same six Friend-prefixed keys and accessors
 * as ModelCloseUserList.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelFriendList {
    @SerializedName("FriendID")
    @Expose
    private String FriendID;

    @SerializedName("FriendName")
    @Expose
    private String FriendName;

    @SerializedName("FriendImage")
    @Expose
    private String FriendImage;

    /**
     * Boxed Boolean: null when the key is absent, so unboxing it straight to boolean throws.
     */
    @SerializedName("FriendOnline")
    @Expose
    private Boolean FriendOnline;

    /**
     * Stored as text; a numeric JSON age is accepted by Gson and kept in its string form.
     */
    @SerializedName("FriendAge")
    @Expose
    private String FriendAge;

    @SerializedName("FriendCity")
    @Expose
    private String FriendCity;

    /**
     * Accessors only copy the reference; nothing is validated or trimmed.
     */
    public String getFriendCity() {
        return FriendCity;
    }

    public void setFriendCity(String FriendCity) {
        this.FriendCity = FriendCity;
    }

    public String getFriendID() {
        return FriendID;
    }

    public void setFriendID(String FriendID) {
        this.FriendID = FriendID;
    }

    public String getFriendName() {
        return FriendName;
    }

    public void setFriendName(String FriendName) {
        this.FriendName = FriendName;
    }

    public String getFriendImage() {
        return FriendImage;
    }

    public void setFriendImage(String FriendImage) {
        this.FriendImage = FriendImage;
    }

    public Boolean getFriendOnline() {
        return FriendOnline;
    }

    public void setFriendOnline(Boolean friendOnline) {
        FriendOnline = friendOnline;
    }

    public String getFriendAge() {
        return FriendAge;
    }

    public void setFriendAge(String friendAge) {
        FriendAge = friendAge;
    }
}
