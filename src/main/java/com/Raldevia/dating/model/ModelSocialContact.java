/*
 * Gson fills every field from same-named keys and exposes getters only; any key a reply lacks
 * stays null, or false for the two booleans.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * SocialInfoUpdate/ reply for one contact entry (Info, Update or ProfilInfo).
 */
public class ModelSocialContact {
    /**
     * A primitive boolean, so an absent key and an explicit false read the same.
     */
    @SerializedName("Status")
    @Expose
    private boolean Status;

    /**
     * InputHint and InputType arrive as plain Strings; nothing here checks their values.
     */
    @SerializedName("InputHint")
    @Expose
    private String InputHint;

    @SerializedName("InputType")
    @Expose
    private String InputType;

    @SerializedName("Contact")
    @Expose
    private String Contact;

    @SerializedName("ContactType")
    @Expose
    private String ContactType;

    @SerializedName("UpdateMessage")
    @Expose
    private String UpdateMessage;

    @SerializedName("Message")
    @Expose
    private String Message;

    /**
     * A flag, not an amount, unlike ModelCredit.Credit, which is a String.
     */
    @SerializedName("Credit")
    @Expose
    private boolean Credit;

    public boolean getStatus() {
        return Status;
    }

    public String getInputHint() {
        return InputHint;
    }

    public String getInputType() {
        return InputType;
    }

    public String getContact() {
        return Contact;
    }

    public String getContactType() {
        return ContactType;
    }

    public String getUpdateMessage() {
        return UpdateMessage;
    }

    public String getMessage() {
        return Message;
    }

    public boolean getCredit() {
        return Credit;
    }
}
