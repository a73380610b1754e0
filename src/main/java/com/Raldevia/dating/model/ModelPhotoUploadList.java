/*
 * Gson model with a getter and setter per field, so adapters can change a picture's values after
 * parsing; all five values stay Strings as sent.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One of the user's own pictures.
 */
public class ModelPhotoUploadList {
    @SerializedName("PictureID")
    @Expose
    private String PictureID;

    @SerializedName("Picture")
    @Expose
    private String Picture;

    @SerializedName("PictureBig")
    @Expose
    private String PictureBig;

    /**
     * This is a String, unlike ModelUserDetailPictures.MainPhoto, which is an int, so comparisons
     * must use the exact text the server sends.
     */
    @SerializedName("PictureMain")
    @Expose
    private String PictureMain;

    /**
     * Free text from the server; no values are checked here.
     */
    @SerializedName("PictureStatus")
    @Expose
    private String PictureStatus;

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

    public String getPictureMain() {
        return PictureMain;
    }

    public void setPictureMain(String PictureMain) {
        this.PictureMain = PictureMain;
    }

    public String getPictureStatus() {
        return PictureStatus;
    }

    public void setPictureStatus(String PictureStatus) {
        this.PictureStatus = PictureStatus;
    }
}
