/*
 * Gson model carrying the single Gold flag of a response.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelCalling {
    @SerializedName("Gold")
    @Expose
    private Boolean Gold;

    public Boolean getGold() {
        return Gold;
    }

    public void setGold(Boolean gold) {
        Gold = gold;
    }
}
