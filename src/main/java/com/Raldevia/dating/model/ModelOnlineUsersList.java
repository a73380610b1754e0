/*
 * Read-only Gson model whose five String fields are filled from same-named keys, with getters and
 * no setters.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One online user of the OnlineUser/ reply.
 */
public class ModelOnlineUsersList {
    @SerializedName("UserID")
    @Expose
    private String UserID;

    @SerializedName("UserName")
    @Expose
    private String UserName;

    @SerializedName("Images")
    @Expose
    private String Images;

    /**
     * Age arrives as a String and stays null if the key is missing, so sorting or comparing by age
     * needs parsing first.
     */
    @SerializedName("Age")
    @Expose
    private String Age;

    @SerializedName("City")
    @Expose
    private String City;

    public String getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getImages() {
        return Images;
    }

    public String getAge() {
        return Age;
    }

    public String getCity() {
        return City;
    }
}
