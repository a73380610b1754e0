/*
 * Robolectric tests of MainActivity's chat tab against the backend: the room list with last
 * message and unread count, opening a room, deleting rooms, a failed load and an empty list. Rooms
 * are built through the backend's API with say and looked up with room, helpers that CallTest and
 * ChatTest reuse. Deletes are checked against SessionManagement.MessageCount, which must drop by
 * each deleted room's unread count.
 */
package com.Raldevia.dating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.AppHost.User;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.ui.ChatFragment;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomsTest {

    @Before public void setUp() { AppHost.start(); }
    @After public void tearDown() { AppHost.server.stop(); }

    static void say(User from, User to, String... texts) {
        // Each sender first posts ProfilEdit with Action Review; in ChatTest, the signed-in user's
        // sends go through only in the tests that make this call for her.
        from.post("ProfilEdit/", "Action", "Review");
        for (String t : texts) from.post("ProfilAction/", "Action", "CreateChat", "ProfilUserID", to.id, "Message", t);
    }

    /**
     * Scans the first user's chat_rooms Output for the entry whose ChatRoomUserID is the other
     * user's id, and returns null when they share no room.
     */
    static String room(User me, User other) {
        for (JsonElement r : me.post("chat_rooms/").getAsJsonObject().getAsJsonArray("Output"))
            if (r.getAsJsonObject().get("ChatRoomUserID").getAsString().equals(other.id)) return r.getAsJsonObject().get("ChatRoomID").getAsString();
        return null;
    }

    private static View chatTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.meowbottomnaviogation)).getChildAt(2).performClick();
        AppHost.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof ChatFragment);
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.framelayout).getView();
        // relativeLoading goes GONE once the list call ends, even when it fails; the failure test
        // relies on this to get past the wait.
        AppHost.until(() -> tab.findViewById(R.id.relativeLoading).getVisibility() == View.GONE);
        return tab;
    }

    private static View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) if (text(rv.getChildAt(i), R.id.Name).equals(name)) return rv.getChildAt(i);
        throw new AssertionError(name);
    }

    /**
     * Joins the texts with "|", so "a" and "b" give "a|b"; the separator depends on the builder's
     * length, so an empty first text followed by "b" yields just "b".
     */
    static String text(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(s.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
        return s.toString();
    }

    /**
     * Counts the rows before the click and waits for exactly one fewer, so a delete that removes
     * nothing times out.
     */
    private static void delete(RecyclerView rv, String name) {
        int left = rv.getChildCount() - 1;
        row(rv, name).findViewById(R.id.deleteRoom).performClick();
        AppHost.until(() -> rv.getChildCount() == left);
    }

    @Test
    public void roomsOpenAndDeleteLowersUnreadTotal() {
        User ayse = AppHost.register("Ayse"), mehmet = AppHost.register("Mehmet"), can = AppHost.register("Can"), ali = AppHost.register("Ali");
        say(mehmet, ayse, "Merhaba", "Orada mısın?");
        say(can, ayse, "Selam");
        // Reading the Can room through chat/ before the list loads is what must leave that row's
        // unread count hidden.
        ayse.post("chat/", "ChatID", room(ayse, can));
        say(ali, ayse, "Naber");
        SessionManagement session = AppHost.signIn(ayse, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = chatTab(main);
        RecyclerView rv = tab.findViewById(R.id.recycler_view);
        AppHost.until(() -> rv.getChildCount() == 3);

        View m = row(rv, "Mehmet");
        assertEquals("Orada mısın?", text(m, R.id.LastMessage));
        assertEquals("2", text(m, R.id.count));
        assertEquals(View.GONE, row(rv, "Can").findViewById(R.id.count).getVisibility());
        m.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Chat.class.getName(), open.getComponent().getClassName());
        assertEquals("null|" + room(ayse, mehmet) + "|Mehmet|" + mehmet.id, PushTest.of(open, "ChatRoomID", "ChatName", "ChatRoomUserID"));

        // Worked total: unread is Mehmet 2, Can 0 and Ali 1, so MessageCount stays 3 after
        // deleting Can, drops to 1 after Mehmet and to 0 after Ali, when nocount shows.
        delete(rv, "Can");
        assertEquals("3", session.MessageCount());
        delete(rv, "Mehmet");
        assertEquals("1", session.MessageCount());
        assertEquals(View.GONE, tab.findViewById(R.id.nocount).getVisibility());
        delete(rv, "Ali");
        assertEquals("0", session.MessageCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.nocount).getVisibility());
        assertEquals(0, ayse.post("chat_rooms/").getAsJsonObject().getAsJsonArray("Output").size());
    }

    @Test
    public void failedLoadIsReportedAndRetriedOnResume() {
        User ayse = AppHost.register("Ayse");
        say(AppHost.register("Mehmet"), ayse, "Merhaba");
        AppHost.signIn(ayse, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Set after MainActivity is set up, so only the chat tab's chat_rooms call goes unanswered
        // and ends in onFailure.
        AppHost.fail("chat_rooms/", true);
        View tab = chatTab(main.get());
        AppHost.errorToast();
        AppHost.back();
        // With the backend restored, pausing and resuming alone must reload the list.
        main.pause().resume();
        RecyclerView rv = tab.findViewById(R.id.recycler_view);
        AppHost.until(() -> rv.getChildCount() == 1);
    }

    @Test
    public void noRoomsShowsNocount() {
        AppHost.signIn(AppHost.register("Ayse"), true);
        View tab = chatTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.nocount).getVisibility());
    }
}
