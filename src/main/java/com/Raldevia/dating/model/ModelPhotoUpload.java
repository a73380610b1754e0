/*
 * Read-only Gson wrapper around the list of pictures plus a Status flag.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * MyPicturesList/ reply: the user's pictures.
 */
public class ModelPhotoUpload {
    /**
     * Reads false both when the server sends false and when the key is absent; Pictures is null
     * when its key is absent.
     */
    @SerializedName("Status")
    @Expose
    private boolean Status;

    @SerializedName("Pictures")
    @Expose
    private List<ModelPhotoUploadList> Pictures;

    public boolean getStatus() {
        return Status;
    }

    public List<ModelPhotoUploadList> getPictures() {
        return Pictures;
    }
}
