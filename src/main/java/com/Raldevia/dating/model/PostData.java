/*
 * Gson model whose Error key is read as a Boolean flag, not text.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostData {
    @SerializedName("Error")
    @Expose
    public Boolean error;
}
