package com.Raldevia.dating;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.Raldevia.dating.helper.SessionManagement;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import stubs.server.BackendServer;

/**
 * The host's part that Robolectric leaves undone (FacebookInitProvider, the tone's media info, the
 * device's Android ID), the backend stand-in on 127.0.0.1 that the app is pointed at through
 * dating.server.url, and other devices' users made through the backend's own API.
 */
public final class AppHost {

    public static BackendServer server;
    private static HttpServer proxy;
    private static volatile int failures;
    /** This device's Android ID, which a phone always has. */
    public static final String ANDROID_ID = "5f3a9c1e7b2d4a60";

    private AppHost() {}

    public static BackendServer start() {
        // A proxy left by an earlier test would otherwise keep running and forwarding to a backend
        // that has since stopped.
        if (proxy != null) proxy.stop(0);
        proxy = null;
        server = BackendServer.start();
        // Every screen built after this reads the backend address from this property, so it is set
        // before the provider and any activity.
        System.setProperty("dating.server.url", server.baseUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.Raldevia.dating.FacebookInitProvider");
        // The SDK keeps its context statically; each Robolectric test has an Application of its own.
        try {
            Field context = FacebookSdk.class.getDeclaredField("applicationContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Long enough that a looping tone never wraps while a test runs the looper's clock on (a wrap there never ends).
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        return server;
    }

    /**
     * Points the app, until back(), at a proxy on 127.0.0.1 that hands each call on to the backend, except the
     * calls to path ("" for all): those get HTTP 500 (Retrofit's body() is then null) or, when dropped, no
     * answer at all (the call ends in onFailure).
     */
    public static void fail(String path, boolean dropped) {
        back();
        String backend = server.baseUrl().replaceAll("^(http://[^/]+).*", "$1");
        try {
            // Port 0 lets the system pick a free port, and a backlog of 0 takes the system
            // default.
            proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Reset here so failed() counts only calls this proxy has failed.
        failures = 0;
        proxy.createContext("/", x -> {
            String to = x.getRequestURI().getPath();
            // The leading "/" stops "chat/" from also matching "chat_rooms/" or "chat_send/"; an
            // empty path matches every call.
            if (to.endsWith("/" + path)) {
                // A dropped call is closed with no status line, so the client sees the connection
                // end; -1 means a 500 with no body.
                if (!dropped) x.sendResponseHeaders(500, -1);
                x.close();
                // Runs on the server's thread; failures is volatile so until() on the test thread
                // sees it, and only "> 0" is ever checked.
                failures++;
                return;
            }
            HttpURLConnection http = (HttpURLConnection) new URL(backend + to).openConnection();
            // Output makes HttpURLConnection send a POST carrying the copied body.
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) { out.write(x.getRequestBody().readAllBytes()); }
            byte[] body = http.getInputStream().readAllBytes();
            // The exact body length is sent as Content-Length.
            x.sendResponseHeaders(http.getResponseCode(), body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        proxy.start();
        System.setProperty("dating.server.url", server.baseUrl().replace(backend, "http://127.0.0.1:" + proxy.getAddress().getPort()));
    }

    /** Waits until the proxy has failed a call, then runs the main looper half a second more for the call's callback. */
    public static void failed() {
        until(() -> failures > 0);
        long end = System.currentTimeMillis() + 500;
        // The half second is real time, spent in until()'s 50 ms looper steps.
        until(() -> System.currentTimeMillis() > end);
    }

    /** Points the app at the backend again. */
    public static void back() {
        if (proxy != null) proxy.stop(0);
        proxy = null;
        System.setProperty("dating.server.url", server.baseUrl());
    }

    /** Runs the main looper, 50 ms of its clock at a time, until done holds (30 s of real time at most). */
    public static void until(BooleanSupplier done) {
        // A condition that never holds fails the test after 30 s instead of hanging it.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives the backend and the app's network threads time to answer
            // between looper steps.
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Waits for the app's error toast (R.string.Error_TryAgain), checks that none of notShown came, then forgets the toasts. */
    public static void errorToast(String... notShown) {
        String error = RuntimeEnvironment.getApplication().getString(R.string.Error_TryAgain);
        until(() -> ShadowToast.showedToast(error));
        // Toasts from before the error toast count too, since reset() has not run yet.
        for (String text : notShown) if (ShadowToast.showedToast(text)) throw new AssertionError(text);
        // Without this reset, a later errorToast() would match this toast at once.
        ShadowToast.reset();
    }

    /** The intent of the next activity that from starts, once it starts one. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        // The lambda cannot assign a local, hence the one-slot array; getNextStartedActivity()
        // takes the intent off the queue.
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** POSTs {@code Data} (JSON of the key/value pairs) to the backend, as the app does. */
    public static JsonElement post(String path, Object... keyValues) {
        JsonObject data = new JsonObject();
        // keyValues must have an even length or this throws; every value goes out as a string, so
        // null becomes "null".
        for (int i = 0; i < keyValues.length; i += 2) data.addProperty((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                // One form field, Data, holding the URL-encoded JSON.
                out.write(("Data=" + URLEncoder.encode(data.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            return new JsonParser().parse(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A user registered from another device. */
    public static final class User {
        public final String id, key, name;

        User(String id, String key, String name) { this.id = id; this.key = key; this.name = name; }

        /** A call of this user, with its UserID and SecurityKey added. */
        public JsonElement post(String path, Object... keyValues) {
            // The two extra pairs go last, and addProperty replaces earlier keys, so this user's
            // UserID and SecurityKey always win.
            Object[] all = new Object[keyValues.length + 4];
            System.arraycopy(keyValues, 0, all, 0, keyValues.length);
            all[keyValues.length] = "UserID"; all[keyValues.length + 1] = id;
            all[keyValues.length + 2] = "SecurityKey"; all[keyValues.length + 3] = key;
            return AppHost.post(path, all);
        }
    }

    /**
     * "device-" + name is the same ID signIn() puts in the session.
     */
    public static User register(String name) { return register(name, "device-" + name); }

    public static User register(String name, String device) {
        // For example, "Ayse" gets the key "KEYAyse".
        String key = "KEY" + name;
        String id = post("RegisterEmailNew/", "Username", name, "Gender", "Kadın", "AndroidID", device,
                "SecurityKey", key).getAsJsonObject().get("UserID").getAsString();
        return new User(id, key, name);
    }

    /** This device signed in as user, the way LoadingActivity leaves the session. */
    public static SessionManagement signIn(User user, boolean registerDone) {
        SessionManagement session = new SessionManagement(RuntimeEnvironment.getApplication());
        // This matches the device only for users made with register(name).
        session.Android_ID_Update("device-" + user.name);
        session.createLoginSession(user.name, "", user.id);
        session.SecyrityKeyUpdate(user.key);
        session.setRegisterdone(registerDone);
        return session;
    }
}
