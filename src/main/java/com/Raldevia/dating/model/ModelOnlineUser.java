/*
 * Model of one online user: an online flag plus id, image, name, city and age, all strings.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelOnlineUser {
    @SerializedName("UserOnline")
    @Expose
    private Boolean UserOnline;

    private String UserID;
    private String Images;
    private String Name;
    private String City;
    private String Age;

    /**
     * Boxed, so null when UserOnline is absent.
     */
    public Boolean getUserOnline() {
        return UserOnline;
    }

    public void setUserOnline(Boolean userOnline) {
        UserOnline = userOnline;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String Images) {
        this.Images = Images;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String Age) {
        this.Age = Age;
    }
}
