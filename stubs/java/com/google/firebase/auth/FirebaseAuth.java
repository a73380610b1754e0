// Stand-in for Firebase Authentication (not served): signs in locally from the Google ID token's claims
// (a JWT: sub, name, email); a missing or malformed token gives a failed Task.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        try {
            // Claims are read without checking the signature, unlike Firebase, which verifies the
            // token with its servers.
            String payload = credential.idToken.split("\\.")[1];
            JSONObject claims = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), StandardCharsets.UTF_8));
            user = new FirebaseUser(claims.getString("sub"), claims.optString("name", null), claims.optString("email", null));
        } catch (JSONException | RuntimeException e) {
            return Tasks.forException(new IllegalArgumentException("Malformed ID token", e));
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
