/*
 * Decides where the app goes after launch, based on a login call to the server. Without a network
 * it hands off at once to the no-network screen. Otherwise it records this run, stores the
 * device's Android ID once, makes the status bar transparent, and posts the stored Android ID,
 * token and security key as a Login request. A true status saves the user's details, new security
 * key and registration flag, then fetches message and notification counts after 200 ms and opens
 * MainActivity. A false status opens NewRegisterActivity instead.
 */
package com.Raldevia.dating;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.Raldevia.dating.helper.ConnectivityHelper;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.ModelCount;
import com.Raldevia.dating.model.ModelLogin;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.Raldevia.dating.util.NotificationUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoadingActivity extends AppCompatActivity {

    private static final String TAG = "LoadingActivity";

    /**
     * Created in onCreate only after the network check passes; both network callbacks read and
     * write it.
     */
    SessionManagement session;
    private FirebaseAnalytics mFirebaseAnalytics;
    ImageView rotateImage;
    LinearLayout linearicon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a network the no-network screen takes this one's place, and no login is sent.
        if(!ConnectivityHelper.isConnectedToNetwork(getApplicationContext())){
            startActivity(new Intent(LoadingActivity.this, NoNetworkActivity.class));
            finish();
            return;
        }

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        session = new SessionManagement(getApplicationContext());
        session.LastRunUpdate();

        // The Android ID is read only while none is stored (the session returns an empty string).
        // It is then reported to analytics and saved, so later launches reuse the stored value
        // that the login body sends.
        if(session.GetAndroidID().equals("")){
            @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
            Log.e("androidId",androidId);
            mFirebaseAnalytics.setUserProperty("androidId", androidId);
            session.Android_ID_Update(androidId);
        }

        // The window flags are changed before the layout is inflated by setContentView.
        transparentToolbar();

        setContentView(R.layout.activity_loading);

        rotateImage = findViewById(R.id.icon);
        linearicon = findViewById(R.id.linearicon);

        // Starts the asynchronous login; its callbacks, not onCreate, decide which activity
        // replaces this one.
        LoginCheckorRegister();
    }


    /**
     * Digests each signing signature with MessageDigest "SHA" (SHA-1) and Base64-encodes the
     * result, which with DEFAULT ends in a newline. The key is overwritten on each pass, so only
     * the last signature's digest is returned. If there are no signatures, or either lookup
     * throws, the empty string is returned.
     */
    @SuppressLint("NewApi")
    public String hashkey(Context context) {
        String key = "";
        // Base64 SHA hash of the app's signing certificate
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        return key;
    }

    /**
     * On API 19 and 20 the translucent-status flag is set. From API 19 up the layout is drawn
     * behind the status bar. From API 21 the translucent flag is cleared and the bar colour is set
     * to transparent instead. For example, API 19 runs only the first two branches, while API 21
     * and above run the last two.
     */
    private void transparentToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            //make fully Android Transparent Status bar
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }


    /**
     * Copies the window's layout params, sets or clears the given bits, and writes them back;
     * without setAttributes the change would not reach the window. For example, flags 0b0110 with
     * bits 0b0100 and on=false gives 0b0010.
     */
    private void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * Builds a JSON object with AndroidID, Action "Login", Token and SecurityKey, serialises it to
     * a string, and posts it with enqueue, so the work runs off the main thread. Retrofit on
     * Android delivers the callbacks back on the main thread.
     */
    private void LoginCheckorRegister(){
        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("AndroidID", session.GetAndroidID());
        gsonObject.addProperty("Action", "Login");
        gsonObject.addProperty("Token", session.isToken());
        gsonObject.addProperty("SecurityKey", session.SecyrityKey());
        String jsonString = new Gson().toJson(gsonObject);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelLogin> call = apiService.PostLogin(jsonString);
        call.enqueue(new Callback<ModelLogin>() {
            @Override
            public void onResponse(Call<ModelLogin> call, Response<ModelLogin> response) {
                // Retrofit leaves the body null for non-2xx replies, so an empty reply is routed
                // to the same no-network handling as a transport failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                Boolean status = response.body().getStatus();
                String UserID = response.body().getUserID();
                String Username = response.body().getUsername();
                String Email = response.body().getEmail();
                Integer RegisterDone = response.body().getRegisterDone();

                if(status) { // zaten user kayıtlı olduğu için main açılacak

                    mFirebaseAnalytics.setUserProperty("UserID", UserID);
                    session.createLoginSession(Username,Email,UserID);
                    session.SecyrityKeyUpdate(response.body().getSecurityKey());

                    // Only the value 1 marks registration as done; any other value clears the
                    // flag. MainActivity reads this flag to decide which tabs need registration
                    // first.
                    if(RegisterDone == 1){
                        session.setRegisterdone(true);
                    }else{
                        session.setRegisterdone(false);
                    }

                    // The new security key is passed straight from this response, so the count
                    // request uses it without reading it back from the session.
                    UserCountCheck(UserID,response.body().getSecurityKey());

                }else{ // user kaydı yok.
                    Intent newRegister = new Intent(getApplicationContext(), NewRegisterActivity.class);
                    startActivity(newRegister);
                    finish();
                }
            }

            // Without an answer it is not known whether this device has an account, so the
            // no-network screen takes this one's place.
            @Override
            public void onFailure(Call<ModelLogin> call, Throwable t) {
                startActivity(new Intent(LoadingActivity.this, NoNetworkActivity.class));
                finish();
            }
        });
    }

    private void UserCountCheck(String UserID, String UserKey) {
        // A no-argument Handler posts to the current thread's looper, which here is the main
        // thread of the login callback. The count request is sent only if the session reports a
        // login after createLoginSession above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (session.isLoggedIn()) {

                    JsonObject gsonObject = new JsonObject();
                    gsonObject.addProperty("UserID", UserID);
                    gsonObject.addProperty("SecurityKey", UserKey);
                    // The build's version code, 310 in this build, is sent as a number rather than
                    // a string.
                    gsonObject.addProperty("AppVersion", BuildConfig.VERSION_CODE);
                    gsonObject.addProperty("AndroidID", session.GetAndroidID());
                    gsonObject.addProperty("Token", session.isToken());
                    String jsonString = new Gson().toJson(gsonObject);

                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    Call<ModelCount> call = apiService.UserCount(jsonString);
                    call.enqueue(new Callback<ModelCount>() {
                        @Override
                        public void onResponse(Call<ModelCount> call, Response<ModelCount> response) {

                            // Counts are stored, and the app's posted notifications cleared, only
                            // when a body arrives. Otherwise the stored counts stay as they were.
                            if(response.body() != null){
                            session.MessageCountUpdate(response.body().getMessageCount());
                            session.NotificationCountUpdate(response.body().getNotificationCount());
                                NotificationUtils.clearNotifications(getApplicationContext());
                            }
                            // session 0 güncellenecek yeni gelen değer.

                            Intent main = new Intent(getApplicationContext(), MainActivity.class);
                            // MainActivity opens whether or not new counts were stored, and finish
                            // removes this screen from the back stack.
                            startActivity(main);
                            finish();

                        }
                        // As with an empty reply, MainActivity opens with the stored counts.
                        @Override
                        public void onFailure(Call<ModelCount> call, Throwable t) {
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();
                        }
                    });
                }
            }
        }, 200);
    }


}
