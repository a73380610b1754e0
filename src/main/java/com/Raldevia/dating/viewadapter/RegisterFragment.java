/*
 * Runs the sign-up screen, which has three entry points: a name-and-gender registration form, a
 * login dialog with email and password, and Google sign-in passed through Firebase Auth. Each path
 * builds a JSON payload, serializes it to a string and sends it through a Retrofit `ApiInterface`
 * call whose callback runs on completion. On a positive status the returned user ID and name are
 * stored through `SessionManagement` and `LoadingActivity` replaces the host activity. The Google
 * path stores the Firebase user's ID, name and email in fields. It then tries a social login first
 * and falls back to a social registration only when that login returns a false status. Failures
 * are shown as snackbars, toasts or alert dialogs, and the register button is hidden while a
 * request is in flight.
 */
package com.Raldevia.dating.viewadapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.Raldevia.dating.BuildConfig;
import com.Raldevia.dating.LoadingActivity;
import com.Raldevia.dating.R;
import com.Raldevia.dating.config;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.model.ModelLogin;
import com.Raldevia.dating.model.ModelRegister;
import com.Raldevia.dating.network.ApiClient;
import com.Raldevia.dating.network.ApiInterface;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Fragment that holds the registration form and starts the login and Google flows; `_context`,
 * `session` and the analytics and auth clients are set in `onCreateView`, so any handler below
 * assumes that method has already run.
 */
public class RegisterFragment extends Fragment {
    private SignInButton GoogleLoginButton;
    private static final String TAG = "GoogleActivity";
    private static final int RC_SIGN_IN = 9001;
    private Snackbar snackbar;
    private FirebaseAuth mAuth;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Context _context;
    /**
     * Persists the device ID, push token, referrer, user ID, name, gender and counters that every
     * request and success branch below reads or writes.
     */
    SessionManagement session;
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleApiClient googleApiClient;
    private static final int code = 100;
    /**
     * Kept as a field so the item click listener in `CinsiyetDialog` can dismiss the dialog that
     * contains it.
     */
    AlertDialog levelDialog;
    private RadioGroup radioGroup;
    private RadioButton radioButton;

    public Button google;

    private SignInClient oneTapClient;
    private BeginSignInRequest signInRequest;
    /**
     * Receives the Google sign-in activity result; it is registered in `onCreateView` and launched
     * from `googleSignIn`.
     */
    ActivityResultLauncher<Intent> activityResultLauncher;
    private static final int REQ_ONE_TAP = 2;
    private boolean showOneTapUI = true;

    private TextView userName, et_email, et_phone, userBirtday, userCity, userPass, cinsiyet;
    private TextView UserLoginText;

    private Button userRegister;
    /**
     * Filled by `updateUI` after Firebase sign-in and read later by `LoginCheckorRegister` and
     * `SocialRegisterDone`, so those two only see data from the most recent Google sign-in.
     */
    private String SocialID, SocialName, SocialEmail, SocialBirthday, SocialLocation, SocialGender;

    DatePickerDialog picker;
    private static final String EMAIL = "email";

    public RegisterFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The host activity serves as the context for the session, dialogs and intents; calls made
        // after the fragment is detached would get null here.
        _context = getActivity();
        session = new SessionManagement(_context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(_context);
        AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(getContext());
        // Logs a "NewUser" app event each time the view is created, whether or not the user goes
        // on to register.
        appEventsLogger.logEvent("NewUser");//Facebook Event

        // `requestIdToken` makes the returned account carry an ID token, which
        // `firebaseAuthWithGoogle` turns into a Firebase credential; without it `getIdToken()`
        // would return null.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(_context, gso);

        mAuth = FirebaseAuth.getInstance();

        View rootView = inflater.inflate(R.layout.fragment_register, container, false);

        signInRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId("YOUR_SERVER_CLIENT_ID")
                        .setFilterByAuthorizedAccounts(true)
                        .build())
                .build();

        google = rootView.findViewById(R.id.google);
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleSignIn();
            }
        });
        // Activity result launchers must be registered before the fragment reaches STARTED, which
        // is why this is done while the view is being created rather than inside the click
        // handler.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Results other than RESULT_OK, such as the user backing out of the account
                // picker, are ignored without any message.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                    try {
                        // `getResult(ApiException.class)` rethrows a failed sign-in as
                        // `ApiException`, and the catch turns that into the generic retry
                        // snackbar.
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        firebaseAuthWithGoogle(account.getIdToken());
                    } catch (ApiException e) {
                        onSignupFailed(getString(R.string.Error_TryAgain));
                    }
                }
            }
        });

        userName = rootView.findViewById(R.id.et_name);


        userRegister = rootView.findViewById(R.id.btn_register);
        // The register button goes through `EmailRegister`, which validates the form and then
        // posts it.
        userRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmailRegister();
            }
        });
        UserLoginText = rootView.findViewById(R.id.ClickLoginDialog);
        // Opens a separate login dialog rather than moving to another screen.
        UserLoginText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LoginDialog();
            }
        });

        TextView sozlesme = rootView.findViewById(R.id.sozlesme);
        sozlesme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sozlesme();

            }
        });


        cinsiyet = rootView.findViewById(R.id.et_cinsiyet);
        // The gender field is filled only through the choice dialog, not by typing.
        cinsiyet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CinsiyetDialog();
            }
        });
        return rootView;
    }

    /**
     * Google Giriş
     **/
    private void googleSignIn() {
        // The intent comes from the client configured above, so the account it returns includes
        // the requested email and ID token.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activityResultLauncher.launch(signInIntent);
    }

    /*====================================== KULLANICI KAYIT İŞLEMLERİ =====================================*/

    /**
     * akış yönetimi
     **/
    private void EmailRegister() {
        // Hiding the button first stops a second tap from sending a duplicate request. It becomes
        // visible again right away if validation fails, or later in `onSignupFailed`.
        userRegister.setVisibility(View.GONE);
        if (RegisterCheck()) {
            RegisterDone();
        } else {
            userRegister.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in a fixed order (name, then gender, then agreement checkbox), and only the first
     * failing check shows a snackbar. The checkbox is looked up in the activity's view tree, so it
     * must be attached there.
     */
    private Boolean RegisterCheck() {
        Boolean valid = true;
        CheckBox acceptCheckBox = (CheckBox) getActivity().findViewById(R.id.checkBox);
        Boolean isCheckAccept = acceptCheckBox.isChecked();
        // `String.valueOf` guards against a null `getText()` result, which would otherwise throw
        // on `isEmpty()`.
        if (String.valueOf(userName.getText()).isEmpty()) {
            snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Lütfen kullanıcını adınızı yazınız", Snackbar.LENGTH_LONG);
            snackbar.show();
            valid = false;
        } else if (String.valueOf(cinsiyet.getText()).isEmpty()) {
            snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Lütfen geçerli cinsiyetinizi seçiniz", Snackbar.LENGTH_LONG);
            snackbar.show();
            valid = false;
        } else if (!isCheckAccept) {
            snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Üyelik sözleşmesini kabul etmeniz gerekmektedir.", Snackbar.LENGTH_LONG);
            snackbar.show();
            valid = false;
        }
        return valid;
    }

    /**
     * Validates the login dialog fields and reports only the first failure. A password fails when
     * it is empty or shorter than four characters, so "abc" is rejected and "abcd" passes.
     */
    private Boolean LoginCheck(String LoginEmail, String LoginPass) {
        Boolean valid = true;
        if (String.valueOf(LoginEmail).isEmpty()) {
            AlertsShow("Lütfen kullanıcı adınızı yazınız");
            valid = false;
        } else if (String.valueOf(LoginPass).isEmpty() || String.valueOf(LoginPass).length() < 4) {
            AlertsShow("Şifreniz en az 5 karakterli olmalıdır");
            valid = false;
        }
        return valid;
    }

    /**
     * Üyelik için sunucuya veri gönder
     **/

    private void RegisterDone() {
        // The registration payload combines form values with session data and build information.
        // `Action` selects the server operation, and `AppVersion` is the integer version code.
        JsonObject postParam = new JsonObject();
        postParam.addProperty("AndroidID", session.GetAndroidID());
        postParam.addProperty("Username", String.valueOf(userName.getText()));
        postParam.addProperty("Gender", String.valueOf(cinsiyet.getText()));
        postParam.addProperty("Token", session.isToken());
        postParam.addProperty("Referrer", session.GetReferrer());
        postParam.addProperty("SecurityKey", config.getSaltString());
        postParam.addProperty("Action", "RegisterEmailNew");
        postParam.addProperty("AppVersion", BuildConfig.VERSION_CODE);
        postParam.addProperty("DeviceVersion", Build.VERSION.RELEASE);
        postParam.addProperty("DeviceLang", Locale.getDefault().getDisplayLanguage());
        // The JSON object is turned into a plain string before being passed to the API method, so
        // the request carries the serialized text.
        String jsonString = new Gson().toJson(postParam);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelRegister> call = apiService.RegisterEmailNew(jsonString);
        call.enqueue(new Callback<ModelRegister>() {
            @Override
            public void onResponse(Call<ModelRegister> call, Response<ModelRegister> response) {
                // An HTTP error or an empty body gives a null body. Wrapping the response in
                // `HttpException` and calling `onFailure` sends it down the same retry-message
                // path as a network error.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                boolean status = response.body().getStatus();
                String Message = response.body().getError();
                String UserID = response.body().getUserID();
                String UserName = response.body().getUsername();
                if (status) {
                    mFirebaseAnalytics.setUserProperty("UserID", UserID);

                    // Gender is taken from the on-screen field here, while the Google paths store
                    // the gender returned by the server.
                    session.PreRegistration(UserName, UserID, String.valueOf(cinsiyet.getText()));
                    // A newly registered account starts with zero message and notification counts.
                    session.MessageCountUpdate("0");
                    session.NotificationCountUpdate("0");
                    onSignupSuccess();
                } else {
                    onSignupFailed(Message);
                }
            }

            @Override
            public void onFailure(Call<ModelRegister> call, Throwable t) {
                onSignupFailed(getString(R.string.Error_TryAgain));
            }
        });
    }

    /**
     * Finishing the host activity after starting `LoadingActivity` removes the sign-up screen from
     * the back stack.
     */
    public void onSignupSuccess() {
        startActivity(new Intent(_context, LoadingActivity.class));
        getActivity().finish();
    }

    /**
     * Shared by the email, Google and social-register paths. It restores the register button even
     * when that path never hid it.
     */
    public void onSignupFailed(String Message) {
        userRegister.setVisibility(View.VISIBLE);
        snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), Message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Shows the agreement page in a `WebView` inside an alert dialog with a single close button.
     */
    public void Sozlesme() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Üyelik Sözleşmesi");

        WebView webView = new WebView(_context);
        webView.loadUrl("https://app.example/sozlesme.html");
        // Returning true after loading the URL in the same view keeps every link the page follows
        // inside the dialog instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        builder.setView(webView);

        builder.setNegativeButton("Kapat", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builder.show();
    }


    /*====================================== KULLANICI GİRİŞ İŞLEMLERİ ===================================*/
    public void LoginDialog() {
        // The dialog lives only for this call. Its field references are final locals, so the
        // button listener and the network callback can reach them after this method returns.
        final Dialog myDialog = new Dialog(_context);
        myDialog.setTitle("Kullanıcı Girişi");
        myDialog.setContentView(R.layout.login_dialog);
        myDialog.setCancelable(true);
        // The window size is set after `setContentView` so the dialog wraps its layout instead of
        // using the default window width.
        myDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final EditText LoginEmail = myDialog.findViewById(R.id.et_email);
        final EditText LoginPass = myDialog.findViewById(R.id.et_password);
        final Button LoginButton = myDialog.findViewById(R.id.btn_login);
        LoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String LoginMail = String.valueOf(LoginEmail.getText());
                final String LoginPassword = String.valueOf(LoginPass.getText());
                // Nothing is sent when validation fails; `LoginCheck` has already shown the reason
                // in an alert.
                if (LoginCheck(LoginMail, LoginPassword)) {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
                    mBuilder.setView(R.layout.progress);
                    JsonObject postParam = new JsonObject();
                    postParam.addProperty("Email", LoginMail);
                    postParam.addProperty("Password", LoginPassword);
                    postParam.addProperty("Action", "Login");
                    postParam.addProperty("AndroidID", session.GetAndroidID());
                    postParam.addProperty("Token", session.isToken());
                    String jsonString = new Gson().toJson(postParam);
                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    Call<ModelLogin> call = apiService.PostEmailLogin(jsonString);
                    call.enqueue(new Callback<ModelLogin>() {
                        @Override
                        public void onResponse(Call<ModelLogin> call, Response<ModelLogin> response) {
                            // A null body is forwarded to `onFailure`, which shows the generic
                            // retry alert while the login dialog stays open.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            boolean status = response.body().getStatus();
                            String Message = response.body().getError();
                            String UserID = response.body().getUserID();
                            String UserName = response.body().getUsername();
                            if (status) {
                                mFirebaseAnalytics.setUserProperty("UserID", UserID);
                                session.PreRegistration(UserName, UserID, response.body().getGender());
                                // The register-done flag is only ever set to true here. Any other
                                // value leaves whatever the session already holds.
                                if (response.body().getRegisterDone() == 1) {
                                    session.setRegisterdone(true);
                                }
                                // The dialog is closed only on success, so after an error message
                                // the user can correct the fields and try again.
                                myDialog.dismiss();
                                onLoginSuccess();
                            } else {
                                AlertsShow(Message);
                            }
                        }

                        @Override
                        public void onFailure(Call<ModelLogin> call, Throwable t) {
                            AlertsShow(getString(R.string.Error_TryAgain));
                        }
                    });
                }
            }
        });
        myDialog.show();
    }

    /**
     * Shows a one-button informational alert; the login path uses it instead of the snackbar so
     * the message appears above the open login dialog.
     */
    public void AlertsShow(String Message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Bilgilendirme");
        builder.setMessage(Message);
        builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Has the same effect as `onSignupSuccess`: it opens `LoadingActivity` and finishes the host
     * activity.
     */
    public void onLoginSuccess() {
        startActivity(new Intent(_context, LoadingActivity.class));
        getActivity().finish();
    }

    /*====================================== CİNSİYET AYARLARI ==========================================*/
    private void CinsiyetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Kendi cinsiyetiniz");

        // The preselected row is the index of the stored session gender in `config.CinsiyetList`.
        // When that value is not in the list, `indexOf` returns -1 and no row is checked.
        builder.setSingleChoiceItems(config.CinsiyetList, Arrays.asList(config.CinsiyetList).indexOf(session.isGender()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A choice updates both the visible field and the session, so reopening
                        // the dialog preselects it and `RegisterCheck` sees a non-empty value.
                        cinsiyet.setText(config.CinsiyetList[which]);
                        session.GenderUpdate(String.valueOf(config.CinsiyetList[which]));
                        levelDialog.dismiss();
                    }
                }
        );
        // `levelDialog` is assigned here, before `show`, so the click listener above always finds
        // it set when an item is tapped.
        levelDialog = builder.create();
        levelDialog.show();
        // The window layout is changed after `show` so it overrides the size the dialog takes when
        // shown. For example, a 1080-pixel-wide screen gives (int)(1080 × 0.85) = 918 pixels.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        levelDialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }



    /*====================================== GOOGLE KAYIT İŞLEMLERİ ===================================*/

    private void LoginCheckorRegister(String RegType) {
        JsonObject postParam = new JsonObject();
        postParam.addProperty("AndroidID", session.GetAndroidID());
        postParam.addProperty("RegSocial", RegType);
        postParam.addProperty("SocialID", SocialID);
        postParam.addProperty("Action", "Login");
        postParam.addProperty("Token", session.isToken());
        String jsonString = new Gson().toJson(postParam);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelLogin> call = apiService.PostLogin(jsonString);
        call.enqueue(new Callback<ModelLogin>() {
            @Override
            public void onResponse(Call<ModelLogin> call, Response<ModelLogin> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                boolean status = response.body().getStatus();
                String UserID = response.body().getUserID();
                String UserName = response.body().getUsername();
                if (status) {
                    mFirebaseAnalytics.setUserProperty("UserID", UserID);
                    session.PreRegistration(UserName, UserID, response.body().getGender());

                    // As in the email login, only a value of 1 marks registration as complete in
                    // the session.
                    if (response.body().getRegisterDone() == 1) {
                        session.setRegisterdone(true);
                    }
                    Intent intent = new Intent(_context, LoadingActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    // With no `SocialID` there is no identity to register, so a toast is shown and
                    // no registration request is sent.
                    if (SocialID == null) {
                        Toast.makeText(_context, "Bilgileriniz alınamadı lütfen daha sonra tekrar deneyin.", Toast.LENGTH_LONG).show();
                    } else {
                        SocialRegisterDone(RegType);
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelLogin> call, Throwable t) {
                // Network errors and null bodies on this path end in the same snackbar used for
                // sign-up failures.
                onSignupFailed(getString(R.string.Error_TryAgain));
            }
        });
    }


    /**
     * Exchanges the Google ID token for a Firebase credential. The access-token argument is null
     * because only the ID token is used. On success the signed-in Firebase user is passed to
     * `updateUI`.
     */
    private void firebaseAuthWithGoogle(String idToken) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // After a successful sign-in, `getCurrentUser` returns the user who
                            // just signed in, which `updateUI` then reads.
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Hata oluştu dahasonra tekrar deneyin", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                });
    }

    /**
     * Copies the Firebase user's UID, display name and email into the social fields before
     * starting the server check. The order matters because `LoginCheckorRegister` and
     * `SocialRegisterDone` read those fields.
     */
    private void updateUI(FirebaseUser user) {
        SocialID = user.getUid();
        SocialName = user.getDisplayName();
        SocialEmail = user.getEmail();
        LoginCheckorRegister("Google");
    }

    /**
     * Registers the social account from the fields set in `updateUI`. It is reached only after the
     * social login returned a false status with a non-null `SocialID`.
     */
    private void SocialRegisterDone(String Type) {
        JsonObject postParam = new JsonObject();
        postParam.addProperty("AndroidID", session.GetAndroidID());
        postParam.addProperty("Username", SocialName);
        postParam.addProperty("Email", SocialEmail);
        postParam.addProperty("Password", "RAND");
        postParam.addProperty("SocialID", SocialID);
        postParam.addProperty("RegSocial", Type);
        postParam.addProperty("Token", session.isToken());
        postParam.addProperty("Referrer", session.GetReferrer());
        postParam.addProperty("SecurityKey", config.getSaltString());
        postParam.addProperty("Action", "Register");
        postParam.addProperty("AppVersion", BuildConfig.VERSION_CODE);
        postParam.addProperty("DeviceLang", Locale.getDefault().getDisplayLanguage());

        String jsonString = new Gson().toJson(postParam);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelRegister> call = apiService.PostRegister(jsonString);
        call.enqueue(new Callback<ModelRegister>() {
            @Override
            public void onResponse(Call<ModelRegister> call, Response<ModelRegister> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // This mirrors the handling in `RegisterDone`, except that gender comes from the
                // response and the message and notification counters are left unchanged.
                boolean status = response.body().getStatus();
                String Message = response.body().getError();
                String UserID = response.body().getUserID();
                String UserName = response.body().getUsername();

                if (status) {
                    mFirebaseAnalytics.setUserProperty("UserID", UserID);
                    session.PreRegistration(UserName, UserID, response.body().getGender());
                    onSignupSuccess();
                } else {
                    onSignupFailed(Message);
                }
            }

            @Override
            public void onFailure(Call<ModelRegister> call, Throwable t) {
                onSignupFailed(getString(R.string.Error_TryAgain));

            }
        });
    }
}
