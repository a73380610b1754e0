/*
 * The same class serves both replies: list entries fill PriceID, Price, SkuID and Time, which have
 * setters, while the Update reply fills Status and Message, which are read-only.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A showcase price of the Vitrin/ price list, or the reply of its Update.
 */
public class ModelVitrinPrice {
    @SerializedName("PriceID")
    @Expose
    private String PriceID;

    /**
     * Price is text, not a number, so it is shown or compared as sent.
     */
    @SerializedName("Price")
    @Expose
    private String Price;

    @SerializedName("SkuID")
    @Expose
    private String SkuID;

    /**
     * Time is a String as sent, and its unit is not fixed here.
     */
    @SerializedName("Time")
    @Expose
    private String Time;

    /**
     * A primitive, so a list entry that lacks the key reads false.
     */
    @SerializedName("Status")
    @Expose
    private boolean Status;

    @SerializedName("Message")
    @Expose
    private String Message;

    public String getPriceID() {
        return PriceID;
    }

    public void setPriceID(String PriceID) {
        this.PriceID = PriceID;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String getSkuID() {
        return SkuID;
    }

    public void setSkuID(String SkuID) {
        this.SkuID = SkuID;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public boolean getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }
}
