package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of ProfilEdit/; the app does not read it.
 */
public class ModelProfilEdit {
    /**
     * This is a boxed Boolean, so it is null, not false, when the key is absent.
     */
    @SerializedName("Status")
    @Expose
    private Boolean Status;

    @SerializedName("Error")
    @Expose
    private String Error;
}
