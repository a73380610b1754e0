/*
 * Gson model with a getter and setter per field: four Strings and one boxed Boolean, filled from
 * same-named keys.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One showcase user of the Vitrin/ list.
 */
public class ModelVitrin {
    @SerializedName("UserID")
    @Expose
    private String UserID;

    @SerializedName("UserName")
    @Expose
    private String UserName;

    /**
     * Images holds a single String even though its key is plural.
     */
    @SerializedName("Images")
    @Expose
    private String Images;

    /**
     * Age stays a String, as sent.
     */
    @SerializedName("Age")
    @Expose
    private String Age;

    /**
     * Boxed, so a missing key gives null rather than false, and code that tests it with if or !
     * throws on null.
     */
    @SerializedName("ProfilShow")
    @Expose
    private Boolean ProfilShow;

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

    public String getAge() {
        return Age;
    }

    public void setAge(String Age) {
        this.Age = Age;
    }

    public Boolean getProfilShow() {
        return ProfilShow;
    }

    public void setProfilShow(Boolean ProfilShow) {
        this.ProfilShow = ProfilShow;
    }
}
