/*
 * Gson model of one gold offer: its price, duration, free time, sku id, free credit and vitrin
 * amounts, plus a price id.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelGold {
    @Expose
    private String priceID;

    public String getPriceID() {
        return priceID;
    }

    public void setPriceID(String priceID) {
        this.priceID = priceID;
    }

    @SerializedName("Price")
    @Expose
    private String price;

    @SerializedName("Time")
    @Expose
    private String time;

    @SerializedName("FreeTime")
    @Expose
    private String freeTime;

    /**
     * Lower-case key, unlike Price, Time and FreeTime.
     */
    @SerializedName("skuId")
    @Expose
    private String skuId;

    /**
     * Both free amounts are boxed Integers, so they stay null when the offer omits them rather
     * than reading as 0.
     */
    @SerializedName("freeCredit")
    @Expose
    private Integer freeCredit;

    @SerializedName("freeVitrin")
    @Expose
    private Integer freeVitrin;


    public Integer getFreeCredit() {
        return freeCredit;
    }

    public void setFreeCredit(Integer freeCredit) {
        this.freeCredit = freeCredit;
    }

    public Integer getFreeVitrin() {
        return freeVitrin;
    }

    public void setFreeVitrin(Integer freeVitrin) {
        this.freeVitrin = freeVitrin;
    }



    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

}
