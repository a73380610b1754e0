/*
 * Gson model of a counters response: notification, visitor, pending, eyes-blink and message
 * counts, plus the user's gold status and gender.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelCount {
    @SerializedName("NotificationCount")
    @Expose
    private String notificationCount;

    @SerializedName("VisitorCount")
    @Expose
    private String visitorCount;

    @SerializedName("PendingCount")
    @Expose
    private String pendingCount;

    @SerializedName("EyesBlinkCount")
    @Expose
    private String eyesBlinkCount;

    @SerializedName("MessageCount")
    @Expose
    private String messageCount;

    @SerializedName("GoldStatus")
    @Expose
    private String GoldStatus;

    @SerializedName("Gender")
    @Expose
    private String Gender;

    public String getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(String notificationCount) {
        this.notificationCount = notificationCount;
    }

    public String getVisitorCount() {
        return visitorCount;
    }

    public void setVisitorCount(String visitorCount) {
        this.visitorCount = visitorCount;
    }

    public String getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(String pendingCount) {
        this.pendingCount = pendingCount;
    }

    public String getEyesBlinkCount() {
        return eyesBlinkCount;
    }

    public void setEyesBlinkCount(String eyesBlinkCount) {
        this.eyesBlinkCount = eyesBlinkCount;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public String getGoldStatus() {
        return GoldStatus;
    }

    public void setGoldStatus(String goldStatus) {
        this.GoldStatus = goldStatus;
    }

    public String getGender() {
        return Gender;
    }

    /**
     * Assigns the field directly, since the lower-case parameter does not shadow the capitalised
     * field.
     */
    public void setGender(String gender) {
        Gender = gender;
    }
}
