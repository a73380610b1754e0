/*
 * Gson model with getters only that takes both reply forms: a reply that omits Pictures leaves it
 * null, and one that carries only Pictures leaves the profile strings null.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * UserDetail/ reply: the profile's details (Action "") or its pictures (Action Pictures).
 */
public class ModelUserDetail {
    @SerializedName("Username")
    @Expose
    private String Username;

    /**
     * Age is a String here, as in the other user models.
     */
    @SerializedName("Age")
    @Expose
    private String Age;

    @SerializedName("City")
    @Expose
    private String City;

    @SerializedName("Gender")
    @Expose
    private String Gender;

    @SerializedName("Horoscopes")
    @Expose
    private String Horoscopes;

    @SerializedName("ProfilUserSize")
    @Expose
    private String ProfilUserSize;

    @SerializedName("ProfilWeight")
    @Expose
    private String ProfilWeight;

    /**
     * A boxed Integer, so a missing key gives null, and unboxing that into an int throws
     * NullPointerException.
     */
    @SerializedName("FriendStatus")
    @Expose
    private Integer FriendStatus;

    /**
     * Holds ModelUserDetailPictures entries, whose MainPhoto value marks the main picture.
     */
    @SerializedName("Pictures")
    @Expose
    private List<ModelUserDetailPictures> Pictures;

    public String getUsername() {
        return Username;
    }

    public String getAge() {
        return Age;
    }

    public String getCity() {
        return City;
    }

    public String getGender() {
        return Gender;
    }

    public String getHoroscopes() {
        return Horoscopes;
    }

    public String getProfilUserSize() {
        return ProfilUserSize;
    }

    public String getProfilWeight() {
        return ProfilWeight;
    }

    public Integer getFriendStatus() {
        return FriendStatus;
    }

    public List<ModelUserDetailPictures> getPictures() {
        return Pictures;
    }
}
