/*
 * Gson fills the seven private String fields from reply keys that match the field names letter for
 * letter; the class has getters only, so a parsed reply is read-only.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * AccountUpdate/ reply: the account's fields, "" where unset.
 */
public class ModelAccountUpdate {
    @SerializedName("Email")
    @Expose
    private String Email;

    @SerializedName("Username")
    @Expose
    private String Username;

    @SerializedName("Password")
    @Expose
    private String Password;

    /**
     * Kept as the server's text, for example "17/5/1995" in AccountSheetsTest, with no date
     * parsing here.
     */
    @SerializedName("Birthday")
    @Expose
    private String Birthday;

    /**
     * Size and weight also arrive as Strings, so callers must parse them if they need numbers.
     */
    @SerializedName("ProfilUserSize")
    @Expose
    private String ProfilUserSize;

    @SerializedName("ProfilWeight")
    @Expose
    private String ProfilWeight;

    @SerializedName("City")
    @Expose
    private String City;

    public String getEmail() {
        return Email;
    }

    public String getUsername() {
        return Username;
    }

    public String getPassword() {
        return Password;
    }

    public String getBirthday() {
        return Birthday;
    }

    public String getProfilUserSize() {
        return ProfilUserSize;
    }

    public String getProfilWeight() {
        return ProfilWeight;
    }

    public String getCity() {
        return City;
    }
}
