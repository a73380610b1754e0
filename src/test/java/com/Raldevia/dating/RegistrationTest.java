/*
 * Runs the registration screen from a fresh device against the test backend: field checks, email
 * sign-up, email login, Google sign-up, server errors and the agreement page. open starts
 * LoadingActivity, takes the intent it starts next and builds NewRegisterActivity from it, the
 * same path the app takes when no account exists. Messages are read back from snackbars, alert
 * dialogs and the session store, and the server is queried by the device's Android id or social
 * id. Each server failure is staged with AppHost.fail before the action that calls that endpoint.
 */
package com.Raldevia.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Raldevia.dating.helper.SessionManagement;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private SessionManagement session;
    private Activity activity;

    @Before public void setUp() {
        AppHost.start();
        session = new SessionManagement(RuntimeEnvironment.getApplication());
    }

    @After public void tearDown() { AppHost.server.stop(); }

    /** A fresh device: LoadingActivity finds no account for it and opens the registration screen. */
    private void open() {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        activity = Robolectric.buildActivity(NewRegisterActivity.class, next(loading, NewRegisterActivity.class)).setup().get();
    }

    private void click(int id) { activity.findViewById(id).performClick(); }

    private void text(int id, String value) { ((TextView) activity.findViewById(id)).setText(value); }

    /**
     * Picks a row in the latest list dialog, such as the gender chooser, where item 1 gives
     * "Kadın" in the sign-up test.
     */
    private static void pick(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /**
     * Idles one second so the snackbar is shown before its text is read; this fails if no snackbar
     * is present.
     */
    private String snackbar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView t = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return t.getText().toString();
    }

    private static String alert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Returns the next intent the activity started and asserts it targets the given class.
     */
    private static Intent next(Activity from, Class<? extends Activity> to) {
        Intent next = AppHost.nextStarted(from);
        assertEquals(to.getName(), next.getComponent().getClassName());
        return next;
    }

    private Intent awaitLoading() { return next(activity, LoadingActivity.class); }

    /**
     * Looks up the account registered for this test's Android id; its Status is false when none
     * exists.
     */
    private JsonObject deviceAccount() {
        return AppHost.post("RegisterCheck/", "AndroidID", AppHost.ANDROID_ID).getAsJsonObject();
    }

    @Test
    public void signUpChecksNameThenGenderThenAgreement() {
        open();
        click(R.id.btn_register);
        assertEquals("Lütfen kullanıcını adınızı yazınız", snackbar());
        text(R.id.et_name, "Zeynep");
        click(R.id.btn_register);
        assertEquals("Lütfen geçerli cinsiyetinizi seçiniz", snackbar());
        click(R.id.et_cinsiyet);
        pick(1);
        click(R.id.btn_register);
        assertEquals("Üyelik sözleşmesini kabul etmeniz gerekmektedir.", snackbar());
        assertFalse(deviceAccount().get("Status").getAsBoolean());
    }

    @Test
    public void emailSignUpFromAFreshDeviceReachesMainAndSendsTheStoredReferrer() {
        // The install referrer broadcast is sent before the screen opens, and the assertion at the
        // end shows the stored value reaching the server with the new user.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=davet"));
        shadowOf(Looper.getMainLooper()).idle();
        open();
        text(R.id.et_name, "Zeynep");
        click(R.id.et_cinsiyet);
        pick(1);
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        click(R.id.btn_register);
        // Registration hands over to LoadingActivity, which then starts MainActivity for the new
        // account.
        Activity loading = Robolectric.buildActivity(LoadingActivity.class, awaitLoading()).setup().get();
        next(loading, MainActivity.class);

        JsonObject account = deviceAccount();
        assertEquals("Zeynep", account.get("Username").getAsString());
        assertEquals("Kadın", account.get("Gender").getAsString());
        assertEquals(account.get("UserID").getAsString(), session.isUserID());
        assertTrue(session.isLoggedIn());
        assertEquals("Kadın", session.isGender());
        assertEquals("utm_source=davet", AppHost.server.referrer(session.isUserID()));
    }

    @Test
    public void emailLoginChecksFieldsThenSignsIn() {
        AppHost.User deniz = AppHost.register("Deniz");
        // Gives Deniz an email and password, so the login dialog has an account to match.
        deniz.post("AccountUpdate/", "Action", "RegisterUpdate", "Email", "deniz@posta.com", "Password", "gizli1",
                "Phone", "5551112233", "Birthday", "1/2/1995", "City", "İzmir");
        open();
        click(R.id.ClickLoginDialog);
        Dialog login = ShadowDialog.getLatestDialog();
        TextView email = login.findViewById(R.id.et_email), password = login.findViewById(R.id.et_password);
        // With an empty email the email message wins even though the password is also too short.
        password.setText("abc");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Lütfen kullanıcı adınızı yazınız", alert());
        email.setText("deniz@posta.com");
        login.findViewById(R.id.btn_login).performClick();
        // "abc" is three characters, under the five the message asks for.
        assertEquals("Şifreniz en az 5 karakterli olmalıdır", alert());
        password.setText("yanlis1");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password is rejected by the server, so the alert arrives later and the session
        // stays empty.
        AppHost.until(() -> alert().equals("E-posta adresiniz veya şifreniz hatalı."));
        assertEquals("", session.isUserID());

        password.setText("gizli1");
        login.findViewById(R.id.btn_login).performClick();
        // A correct login moves on to LoadingActivity and binds the device's account to Deniz.
        awaitLoading();
        assertEquals(deniz.id, session.isUserID());
        assertTrue(session.getRegisterDone());
        assertEquals(deniz.id, deviceAccount().get("UserID").getAsString());
    }

    private void google() {
        click(R.id.google);
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        // The claims carry the social id, name and email that the sign-up test later finds on the
        // server.
        String claims = "{\"sub\":\"g-42\",\"name\":\"Ece\",\"email\":\"ece@posta.com\"}";
        // The claims are encoded URL-safe without padding or line breaks and placed in the middle
        // part of a three-part token.
        String token = "e30." + Base64.encodeToString(claims.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".sig";
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1", token, null, null, null, null, null, 0L, "x", new HashSet<>());
        // Returns the account as the sign-in activity's result, as if the Google flow had
        // succeeded.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
    }

    /** Waits for a snackbar with text, then lets it go. */
    private void snackbarShows(String text) {
        AppHost.until(() -> {
            TextView t = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
            return t != null && t.getText().toString().equals(text);
        });
        // Idling five seconds lets the snackbar leave, so the next wait cannot match a stale one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void serverErrorsOnSignUpAndSignInAreReported() {
        open();
        String error = activity.getString(R.string.Error_TryAgain);
        text(R.id.et_name, "Zeynep");
        click(R.id.et_cinsiyet);
        pick(1);
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        // Each failure is staged just before the action that uses that endpoint, email sign-up
        // first, then the two Google sign-up steps.
        AppHost.fail("RegisterEmailNew/", false);
        click(R.id.btn_register);
        snackbarShows(error);
        AppHost.fail("RegisterCheck/", false);
        google();
        snackbarShows(error);
        AppHost.fail("Register/", false);
        google();
        snackbarShows(error);
        // None of the failed attempts may leave a signed-in session.
        assertFalse(session.isLoggedIn());

        AppHost.fail("Login/", false);
        click(R.id.ClickLoginDialog);
        Dialog login = ShadowDialog.getLatestDialog();
        ((TextView) login.findViewById(R.id.et_email)).setText("deniz@posta.com");
        ((TextView) login.findViewById(R.id.et_password)).setText("gizli1");
        login.findViewById(R.id.btn_login).performClick();
        // The error alert is a new dialog, so the wait requires the latest dialog to differ from
        // the login dialog.
        AppHost.until(() -> ShadowDialog.getLatestDialog() != login && alert().equals(error));
    }

    @Test
    public void googleSignUpRegistersTheSocialAccount() {
        open();
        google();
        awaitLoading();

        // The Google account is found on the server by its social id from the token claims.
        JsonObject user = AppHost.post("RegisterCheck/", "SocialID", "g-42").getAsJsonObject();
        assertEquals("Ece", user.get("Username").getAsString());
        assertEquals("ece@posta.com", user.get("Email").getAsString());
        assertEquals(user.get("UserID").getAsString(), session.isUserID());
        assertTrue(session.isLoggedIn());
    }

    @Test
    public void agreementOpensInAWebViewAndCloses() {
        open();
        click(R.id.sozlesme);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The WebView sits inside the dialog's view tree, so it is found by a recursive search of
        // the decor view.
        WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals("https://app.example/sozlesme.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Kapat", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button, labelled "Kapat", closes the dialog once the looper runs.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search that returns the first view of type, v itself included, or null if none
     * exists.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
