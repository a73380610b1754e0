/*
 * Gson model for one picture entry; the three Strings have setters, but MainPhoto is read-only
 * after parsing.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One picture of a profile; MainPhoto is 1 for the main photo, else 0.
 */
public class ModelUserDetailPictures {
    @SerializedName("PictureID")
    @Expose
    private String PictureID;

    /**
     * Picture and PictureBig are separate Strings; a missing one is null and is not replaced by
     * the other.
     */
    @SerializedName("Picture")
    @Expose
    private String Picture;

    @SerializedName("PictureBig")
    @Expose
    private String PictureBig;

    /**
     * A primitive int, so a missing key reads 0, the same as a picture that is not the main one.
     */
    @SerializedName("MainPhoto")
    @Expose
    private int MainPhoto;

    public String getPictureID() {
        return PictureID;
    }

    public void setPictureID(String PictureID) {
        this.PictureID = PictureID;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String Picture) {
        this.Picture = Picture;
    }

    public String getPictureBig() {
        return PictureBig;
    }

    public void setPictureBig(String PictureBig) {
        this.PictureBig = PictureBig;
    }

    public int getMainPhoto() {
        return MainPhoto;
    }
}
