/*
 * Stores and reads the user's session and registration state in a private SharedPreferences file
 * named by PREF_NAME. Every setter writes through the one editor obtained in the constructor and
 * commits synchronously, so values are on disk when the call returns. Getters supply defaults:
 * empty string for most text, "0" for the message and notification counts, null for the security
 * key, and false for flags. checkLogin ties these together, sending a logged-out user to
 * LoadingActivity and otherwise stamping the last-run time.
 */
package com.Raldevia.dating.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.Raldevia.dating.LoadingActivity;

public class SessionManagement {

    SharedPreferences pref;
    /**
     * Created once and reused by every setter; each setter commits its own puts before returning.
     */
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "Dating";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String IS_REGISTERDONE = "IsRegisterDone";

    private static final String IS_FACEBOOK_LOGIN = "IsFacebookLogin";
    public static final String KEY_REGTYPE = "RegisterType";
    public static final String KEY_SOCIALID = "SocialID";
    public static final String KEY_SOCIALNAME = "SocialName";
    public static final String KEY_SOCIALEMAIL = "SocialEmail";
    private static final String KEY_REG_GENDER = "RegGender";
    private static final String KEY_REG_CITY = "RegCity";
    private static final String KEY_REG_BIRTDAY = "RegBirthday";
    public static final String KEY_NAME = "Username"; // UserName
    public static final String KEY_PASSWORD = "Password"; // Password
    public static final String KEY_EMAIL = "Email"; // Email
    public static final String KEY_USERID = "UserID"; // User
    public static final String KEY_SECURITYKEY = "SecurityKey"; // SecurityKey
    public static final String KEY_TOKEN = "DeviceToken"; // Device Tokn
    public static final String KEY_REFERRER = "Referrer";
    public static final String KEY_ANDROID_ID = "ANDROID_ID"; // AndroidID
    public static final String KEY_GENDER = "Gender"; // Gender
    public static final String KEY_GOLDSTATUS = "GoldStatus"; // Premium
    public static final String KEY_LastRun = "LastRun"; // Last Run
    public static final String KEY_MESSAGE = "MessageCount";
    public static final String KEY_NOTIFICATION = "NotificationCount";
    public static final String KEY_VISITOR = "VisitorCount";
    public static final String KEY_EYESBLINK = "EyesBlinkCount";
    public static final String KEY_PENDINGFRIEND = "PendingfriendCount";
    public static final String KEY_VOTECHECK = "VoteCheck";
    public static final String KEY_CLOSEUSER_DISTANCE = "Distance";
    public static final String KEY_CLOSEUSER_STATUS = "Status";

    public SessionManagement(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Stores the current time as epoch milliseconds in a long.
     */
    public void LastRunUpdate() {
        editor.putLong(KEY_LastRun, System.currentTimeMillis());
        editor.commit();
    }

    public void RegGenderUpdate(String gender) {
        editor.putString(KEY_REG_GENDER, gender);
        editor.commit();
    }

    public void RegCityUpdate(String city) {
        editor.putString(KEY_REG_CITY, city);
        editor.commit();
    }

    public void RegBirtdayUpdate(String birtday) {
        editor.putString(KEY_REG_BIRTDAY, birtday);
        editor.commit();
    }


    public String isRegGender() {
        return pref.getString(KEY_REG_GENDER, "");
    }

    public String isRegCity() {
        return pref.getString(KEY_REG_CITY, "");
    }

    public String isRegBirtday() {
        return pref.getString(KEY_REG_BIRTDAY, "");
    }

    /**
     * Writes the social sign-in details and sets IS_FACEBOOK_LOGIN in a single commit, so all five
     * values land together.
     */
    public void WaitSocialRegister(String RegisterType,String SocialID,String SocialName,String SocialEmail) {
        editor.putBoolean(IS_FACEBOOK_LOGIN,true);
        editor.putString(KEY_REGTYPE,RegisterType);
        editor.putString(KEY_SOCIALID,SocialID);
        editor.putString(KEY_SOCIALNAME,SocialName);
        editor.putString(KEY_SOCIALEMAIL,SocialEmail);
        editor.commit();
    }


    public void UsernameUpdate(String UserName) {
        editor.putString(KEY_NAME, UserName);
        editor.commit();
    }

    public void PasswordUpdate(String Password) {
        editor.putString(KEY_PASSWORD, Password);
        editor.commit();
    }


    /**
     * Marks the session logged in, which isLoggedIn and checkLogin read. The security key is not
     * set here; SecyrityKeyUpdate stores it separately.
     */
    public void createLoginSession(String UserName, String Email, String UserID) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_NAME,UserName);
        editor.putString(KEY_EMAIL,Email);
        editor.putString(KEY_USERID,UserID);
        editor.commit();
    }

    /**
     * Also marks the session logged in, storing gender in place of email; any stored email is left
     * as it was.
     */
    public void PreRegistration(String UserName,String UserID,String Gender) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_NAME,UserName);
        editor.putString(KEY_USERID,UserID);
        editor.putString(KEY_GENDER,Gender);
        editor.commit();
    }

    /**
     * Returns null, not an empty string, when no key has been stored.
     */
    public String SecyrityKey(){
        return pref.getString(KEY_SECURITYKEY, null);
    }

    public void SecyrityKeyUpdate(String SecyrityKey) {
        editor.putString(KEY_SECURITYKEY, SecyrityKey);
        editor.commit();
    }

    public void DeviceTokenUpdate(String DeviceToken) {
        editor.putString(KEY_TOKEN, DeviceToken);
        editor.commit();
    }

    public void ReferrerUpdate(String Referrer) {
        editor.putString(KEY_REFERRER, Referrer);
        editor.commit();
    }

    public void Android_ID_Update(String Android_ID) {
        editor.putString(KEY_ANDROID_ID, Android_ID);
        editor.commit();
    }

    public void GenderUpdate (String Gender) {
        editor.putString(KEY_GENDER, Gender);
        editor.commit();
    }

    public void PremiumUpdate (String Gold) {
        editor.putString(KEY_GOLDSTATUS, Gold);
        editor.commit();
    }

    public void MessageCountUpdate(String MessageCount) {
        editor.putString(KEY_MESSAGE, MessageCount);
        editor.commit();
    }

    /**
     * Counts are kept as strings; a counter never written reads as "0".
     */
    public String MessageCount (){
        return pref.getString(KEY_MESSAGE, "0");
    }

    public void NotificationCountUpdate(String NotificationCount) {
        editor.putString(KEY_NOTIFICATION, NotificationCount);
        editor.commit();
    }

    public String NotificationCount (){
        return pref.getString(KEY_NOTIFICATION, "0");
    }

    public void VisitorCountUpdate(String VisitorCount) {
        editor.putString(KEY_VISITOR, VisitorCount);
        editor.commit();
    }

    public void PendingCountUpdate(String PendingCount) {
        editor.putString(KEY_PENDINGFRIEND, PendingCount);
        editor.commit();
    }

    public void EyesBlinkCountUpdate(String EyesBlinkCount) {
        editor.putString(KEY_EYESBLINK, EyesBlinkCount);
        editor.commit();
    }


    /**
     * Only sets the flag to true; nothing in this class clears it.
     */
    public void UpdateVote(){
        editor.putBoolean(KEY_VOTECHECK,true);
        editor.commit();
    }

    public Boolean isVote (){
        return pref.getBoolean(KEY_VOTECHECK, false);
    }

    public String isToken (){
        return pref.getString(KEY_TOKEN, "");
    }

    public String GetReferrer(){
        return pref.getString(KEY_REFERRER, "");
    }

    public String GetAndroidID(){
        return pref.getString(KEY_ANDROID_ID, "");
    }

    public String isUserID(){
        return pref.getString(KEY_USERID, "");
    }

    public String isGender(){
        return pref.getString(KEY_GENDER, "");
    }

    public String isSocialID(){
        return pref.getString(KEY_SOCIALID, "");
    }

    public String isSocialName(){
        return pref.getString(KEY_SOCIALNAME, "");
    }

    public String isSocialEmail(){
        return pref.getString(KEY_SOCIALEMAIL, "");
    }

    public String isSocialReg(){
        return pref.getString(KEY_REGTYPE, "");
    }


    /**
     * Called to gate screens on IS_LOGIN: a logged-out user is sent to LoadingActivity, and a
     * logged-in one gets LastRun refreshed instead.
     */
    public void checkLogin(){
        // Check login status
        if(!this.isLoggedIn()){

            // user is not logged in, redirect to the loading screen
            Intent i = new Intent(_context, LoadingActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is required when _context is not an Activity, such as an application
            // context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
        }else{
            LastRunUpdate();
        }

    }

    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Independent of IS_LOGIN; both flags read false until set.
     */
    public void setRegisterdone(boolean Registerdone) {
        editor.putBoolean(IS_REGISTERDONE, Registerdone);
        editor.commit();
    }

    public boolean getRegisterDone(){
        return pref.getBoolean(IS_REGISTERDONE, false);
    }



}
