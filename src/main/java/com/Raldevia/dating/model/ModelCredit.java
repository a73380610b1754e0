/*
 * One shape serves both replies: price-list entries fill Credit, OldPrice, NewPrice and SkuID,
 * while the Update reply fills Status and Message, and any String key a reply lacks stays null.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A credit pack of the Credits/ price list, or the reply of its Update.
 */
public class ModelCredit {
    @SerializedName("Credit")
    @Expose
    private String Credit;

    @SerializedName("OldPrice")
    @Expose
    private String OldPrice;

    @SerializedName("NewPrice")
    @Expose
    private String NewPrice;

    @SerializedName("SkuID")
    @Expose
    private String SkuID;

    /**
     * This is a primitive, so a price-list entry without the key reads false rather than null.
     */
    @SerializedName("Status")
    @Expose
    private boolean Status;

    @SerializedName("Message")
    @Expose
    private String Message;

    public String getCredit() {
        return Credit;
    }

    public String getOldPrice() {
        return OldPrice;
    }

    public String getNewPrice() {
        return NewPrice;
    }

    public String getSkuID() {
        return SkuID;
    }

    public boolean getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }
}
