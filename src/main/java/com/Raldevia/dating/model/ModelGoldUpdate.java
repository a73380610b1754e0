/*
 * Gson model of a gold update result: a success flag and a time string.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelGoldUpdate {
    @SerializedName("Status")
    @Expose
    private boolean Status;

    @SerializedName("Time")
    @Expose
    private String Time;

    public boolean getStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        this.Time = time;
    }
}
