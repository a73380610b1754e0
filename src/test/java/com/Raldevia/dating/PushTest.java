/*
 * Feeds push messages to MyFirebaseMessagingService and checks what the app makes of them: local
 * broadcasts while the app is in front, system notifications while it is in the background, and a
 * token report to the backend. The foreground and background cases are staged through
 * Robolectric's ActivityManager shadow by setting the process importance and the top activity.
 * push builds a RemoteMessage from key and value pairs and returns the first broadcast caught, and
 * of flattens an intent into one string for comparison. Recorder is a small loopback HTTP server
 * that records each request so the token upload can be read back.
 */
package com.Raldevia.dating;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Records "path body" of each request to it and answers reply. */
    static final class Recorder implements AutoCloseable {
        /**
         * Synchronized because the server handler adds entries on its own thread while the test
         * thread reads them.
         */
        final List<String> hits = Collections.synchronizedList(new ArrayList<>());
        final HttpServer http;
        final String url;

        Recorder(String reply) throws IOException {
            // Binding to port 0 lets the system pick a free port, which url then reports.
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", x -> {
                // Each request is stored as its path, a space and its URL-decoded body, for
                // example "/TokenUpdate/ Data={...}".
                hits.add(x.getRequestURI().getPath() + " " + URLDecoder.decode(new String(x.getRequestBody().readAllBytes(), UTF_8), UTF_8));
                x.sendResponseHeaders(200, reply.length());
                x.getResponseBody().write(reply.getBytes(UTF_8));
                x.close();
            });
            http.start();
            url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        }

        @Override public void close() { http.stop(0); }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> got = new ArrayList<>();
    private MyFirebaseMessagingService service;

    @Before public void setUp() {
        AppHost.start();
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @After public void tearDown() { AppHost.server.stop(); }

    /**
     * front selects a foreground or cached process importance; top is appended to the package name
     * to give the top activity, for example ".Chat".
     */
    private void foreground(boolean front, String top) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = app.getSystemService(ActivityManager.class);
        shadowOf(am).setProcesses(List.of(process));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), app.getPackageName() + top);
        shadowOf(am).setTasks(List.of(task));
    }

    /**
     * Joins the action and the listed string extras with "|"; an absent extra or action comes out
     * as "null".
     */
    static String of(Intent i, String... extras) {
        StringBuilder s = new StringBuilder(String.valueOf(i.getAction()));
        for (String k : extras) s.append('|').append(i.getStringExtra(k));
        return s.toString();
    }

    /**
     * data alternates key and value, so an odd count would fail on data[i + 1]; got is cleared
     * first so each call returns only its own broadcast, or null when there is none.
     */
    private Intent push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x");
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        got.clear();
        service.onMessageReceived(message.build());
        shadowOf(Looper.getMainLooper()).idle();
        return got.isEmpty() ? null : got.get(0);
    }

    @Test
    public void foregroundPushesBecomeBroadcasts() {
        IntentFilter filter = new IntentFilter("ChatNotification");
        filter.addAction("InCall");
        filter.addAction("InnAppPopup");
        // Catches the three local broadcast actions the service can send while the app is in
        // front.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { got.add(i); }
        }, filter);
        // A chat for room 5 is created and marked as the top activity, so pushes for that room
        // count as belonging to the open chat.
        Robolectric.buildActivity(Chat.class, new Intent().putExtra("ChatRoomID", "5")).create();
        foreground(true, ".Chat");

        // An AppCheck push produces no broadcast.
        assertNull(push("Type", "AppCheck"));
        // A message for the open room becomes a ChatNotification carrying the message fields; one
        // for room 6 becomes an in-app popup with its text.
        assertEquals("ChatNotification|9|12|Merhaba|2024-05-01 10:00:00|Text", of(push("Type", "Message", "ChatRoomID", "5", "UserID", "9",
                "message_id", "12", "message", "Merhaba", "created_at", "2024-05-01 10:00:00", "MessageType", "Text"),
                "UserID", "Message_id", "Message", "Created_at", "MessageType"));
        assertEquals("InnAppPopup|Message|Mehmet: Selam", of(push("Type", "Message", "ChatRoomID", "6", "Aciklama", "Mehmet: Selam"), "Type", "Aciklama"));
        foreground(true, ".MainActivity");
        // With the main screen on top, even a room 5 message becomes a popup.
        assertEquals("InnAppPopup|Message", of(push("Type", "Message", "ChatRoomID", "5"), "Type"));
        assertEquals("InCall|Mehmet|p.jpg", of(push("Type", "InCall", "Username", "Mehmet", "Images", "p.jpg"), "Username", "Images"));
        assertEquals("InnAppPopup|Visitor", of(push("Type", "Visitor"), "Type"));
    }

    @Test
    public void backgroundPushesPostNotifications() {
        foreground(false, ".Chat");
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // In the background the TID becomes the notification id, so this message is read back as
        // notification 1.
        push("Type", "Message", "TID", "1", "Title", "Mehmet", "Aciklama", "Merhaba", "ChatRoomID", "5", "ChatRoomName", "Mehmet", "UserID", "9");
        Notification message = shadowOf(nm).getNotification(1);
        assertEquals("Mehmet|Merhaba", message.extras.getString(Notification.EXTRA_TITLE) + "|" + message.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(message.contentIntent).getSavedIntent();
        assertEquals(Chat.class.getName(), open.getComponent().getClassName());
        // The tap intent has no action and opens the chat for room 5 with Mehmet's name and user
        // id.
        assertEquals("null|5|Mehmet|9", of(open, "ChatRoomID", "ChatName", "ChatRoomUserID"));
        String[] types = {"Visitor", "PendingFriend", "SuccessFriend", "PhotoLike", "InCall", "Unknown", "AppCheck"};
        // The seven types get TIDs 2 to 8; with the first message that makes six notifications, so
        // two of these seven post nothing.
        for (int i = 0; i < types.length; i++) push("Type", types[i], "TID", String.valueOf(i + 2), "Title", types[i]);
        assertEquals(6, shadowOf(nm).size());
        // Notification 6 comes from TID 6, the InCall push, and its tap opens LoadingActivity.
        assertEquals(LoadingActivity.class.getName(), shadowOf(shadowOf(nm).getNotification(6).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newTokenIsStoredAndReportedForSignedInUser() throws IOException {
        try (Recorder backend = new Recorder("{\"Error\":false}")) {
            // Points the app's server URL at the recorder so the token request can be seen.
            System.setProperty("dating.server.url", backend.url);
            SessionManagement session = new SessionManagement(app);
            // Before sign-in the token is only stored, which the count of one request below
            // confirms.
            service.onNewToken("t1");
            assertEquals("t1", session.isToken());
            AppHost.signIn(new AppHost.User("7", "KEY7", "Ayse"), true);
            service.onNewToken("t2");
            assertEquals("t2", session.isToken());
            // The report is made asynchronously, so the test waits for the single request.
            AppHost.until(() -> backend.hits.size() == 1);
            // The upload carries the old and new token with the user's id and key in one form
            // field named Data.
            assertEquals("/TokenUpdate/ Data={\"CurrentToken\":\"t1\",\"NewToken\":\"t2\",\"UserID\":\"7\",\"SecurityKey\":\"KEY7\"}", backend.hits.get(0));
        }
    }
}
