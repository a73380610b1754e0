/*
 * Gson fills the five String fields from keys of the same names, and the setters also let code
 * build or edit an entry by hand.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the Notifications/ list.
 */
public class ModelNotification {
    @SerializedName("UserID")
    @Expose
    private String UserID;

    @SerializedName("UserName")
    @Expose
    private String UserName;

    /**
     * Images is a single String, not a list, even though the key is plural.
     */
    @SerializedName("Images")
    @Expose
    private String Images;

    /**
     * Kept as the raw server string; nothing here limits it to known values.
     */
    @SerializedName("Type")
    @Expose
    private String Type;

    /**
     * The server's time text as sent, not parsed into a date or a number.
     */
    @SerializedName("Time")
    @Expose
    private String Time;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String Images) {
        this.Images = Images;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }
}
