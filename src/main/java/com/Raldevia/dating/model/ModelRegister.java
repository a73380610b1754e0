/*
 * Gson model of a registration response: status and error, the user's id, username, email,
 * security key, password and gender.
 */
package com.Raldevia.dating.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelRegister {
    @SerializedName("Status")
    @Expose
    private boolean Status;

    @SerializedName("Error")
    @Expose
    private String Error;

    /**
     * Kept as a string; a numeric JSON id is stored as its text.
     */
    @SerializedName("UserID")
    @Expose
    private String UserID;

    @SerializedName("Username")
    @Expose
    private String Username;

    @SerializedName("Email")
    @Expose
    private String Email;

    @SerializedName("SecurityKey")
    @Expose
    private String SecurityKey;

    /**
     * Read from the Password key and exposed by getter and setter like the other fields.
     */
    @SerializedName("Password")
    @Expose
    private String Password;

    @SerializedName("Gender")
    @Expose
    private String Gender;

    /**
     * Accessors are plain: getters return the stored reference and setters replace it without
     * checks.
     */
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

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

}
