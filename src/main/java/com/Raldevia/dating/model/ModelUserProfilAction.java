/*
 * Gson model of the result of a profile action: status, vote and gold flags and an error message.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelUserProfilAction {
    /**
     * All three flags are boxed, so each reads null rather than false when its key is missing.
     */
    @SerializedName("Status")
    @Expose
    private Boolean status;
    @SerializedName("Vote")
    @Expose
    private Boolean Vote;
    @SerializedName("Error")
    @Expose
    private String error;
    /**
     * Same Gold key as in ModelCalling.
     */
    @SerializedName("Gold")
    @Expose
    private Boolean Gold;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Boolean getGold() {
        return Gold;
    }

    public void setGold(Boolean gold) {
        Gold = gold;
    }

    public Boolean getVote() {
        return Vote;
    }

    public void setVote(Boolean vote) {
        Vote = vote;
    }
}
