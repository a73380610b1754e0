/*
 * Gson model of a login response: a status flag and error text, the user's id, username, email,
 * security key and gender, and a registerDone number.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelLogin {
    @SerializedName("Status")
    @Expose
    private boolean Status;

    @SerializedName("Error")
    @Expose
    private String Error;

    @SerializedName("UserID")
    @Expose
    private String UserID;

    @SerializedName("Username")
    @Expose
    private String Username;

    @SerializedName("Email")
    @Expose
    private String Email;

    /**
     * Kept as the raw string from the response; the accessors neither alter nor check it.
     */
    @SerializedName("SecurityKey")
    @Expose
    private String SecurityKey;

    @SerializedName("Gender")
    @Expose
    private String Gender;

    /**
     * Its key starts lower-case, unlike the capitalised keys above.
     */
    @SerializedName("registerDone")
    @Expose
    private Integer registerDone;

    public boolean getStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    public String getError() {
        return Error;
    }

    public void setError(String error) {
        Error = error;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getSecurityKey() {
        return SecurityKey;
    }

    public void setSecurityKey(String securityKey) {
        SecurityKey = securityKey;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public Integer getRegisterDone() {
        return registerDone;
    }

    public void setRegisterDone(Integer registerDone) {
        this.registerDone = registerDone;
    }
}
