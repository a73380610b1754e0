/*
 * Robolectric tests of the notifications tab. Other users first act on the signed-in user through
 * AppHost posts, then the tab is opened and its RecyclerView rows are collected by their sentence.
 * The checks cover wording, order and time format. They also cover the accept and reject buttons
 * on friend requests, whose result is read back from UserDetail/ as FriendStatus. The h1000dp
 * qualifier gives a tall screen on which every expected row can be a laid-out child. tearDown puts
 * back the time zone that one test changes.
 */
package com.Raldevia.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class NotificationsTest {

    /**
     * Captured when the test object is built, so tearDown can restore it after zone() changes the
     * default.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private AppHost.User me;
    private RecyclerView list;

    @Before public void setUp() {
        AppHost.start();
        me = AppHost.register("Ayse");
    }

    @After public void tearDown() {
        AppHost.server.stop();
        TimeZone.setDefault(zone);
    }

    private void openTab() {
        AppHost.signIn(me, true);
        // The click that follows targets child 3 of the bottom bar, the fourth tab, which holds
        // notificationRV.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.meowbottomnaviogation)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = main.findViewById(R.id.notificationRV);
    }

    /** The rows on screen: sentence -> row. */
    private Map<String, View> rows(int expected) {
        // Waits until both the adapter and the laid-out children reach the expected count, so the
        // map covers every row. The LinkedHashMap keeps the rows in screen order, top to bottom.
        AppHost.until(() -> list.getAdapter().getItemCount() == expected && list.getChildCount() == expected);
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.put(((TextView) list.getChildAt(i).findViewById(R.id.Name)).getText().toString(), list.getChildAt(i));
        return rows;
    }

    private AppHost.User asker(String name) {
        AppHost.User u = AppHost.register(name);
        // An AddFriend post aimed at me shows up as a friend-request row.
        u.post("ProfilAction/", "Action", "AddFriend", "ProfilUserID", me.id);
        return u;
    }

    private int friendStatus(AppHost.User u) {
        // FriendStatus is read as me sees u. The tests expect 1 after an accept, 4 after a reject
        // and 3 while a request is still pending.
        return me.post("UserDetail/", "ProfilUserID", u.id, "Action", "").getAsJsonObject().get("FriendStatus").getAsInt();
    }

    @Test
    public void eachTypeIsWordedAndFriendRequestsAreAcceptedOrRejected() {
        // Mehmet and Veli send requests, Ali accepts one from me, Deniz views me's profile, and
        // Can buys gold and then calls me. These posts give five rows.
        AppHost.User mehmet = asker("Mehmet"), veli = asker("Veli"), ali = AppHost.register("Ali"), can = AppHost.register("Can");
        me.post("ProfilAction/", "Action", "AddFriend", "ProfilUserID", ali.id);
        ali.post("Notifications/", "Action", "Friend", "FriendID", me.id, "FriendStatus", "Accept");
        AppHost.register("Deniz").post("UserDetail/", "ProfilUserID", me.id, "Action", "");
        can.post("GoldUpdate/", "SkuID", "gold_1_hafta", "purchaseToken", "g1");
        can.post("Calling/", "Action", "Start", "ProfilUserID", me.id);
        openTab();
        Map<String, View> rows = rows(5);
        // Rows come newest first, so this order is the reverse of the posts above.
        assertEquals("[Can sizi sesli aradı., Deniz profilinize baktı., Ali arkadaşlık isteğinizi kabul etti., "
                + "Veli size arkadaşlık isteği gönderdi., Mehmet size arkadaşlık isteği gönderdi.]", rows.keySet().toString());
        // A row from today shows only the hour and minute.
        assertTrue(((TextView) rows.get("Can sizi sesli aradı.").findViewById(R.id.timestamp)).getText().toString().matches("\\d\\d:\\d\\d"));
        // A row for an accepted request hides the accept and reject buttons.
        assertEquals(View.GONE, rows.get("Ali arkadaşlık isteğinizi kabul etti.").findViewById(R.id.BottomFriendButton).getVisibility());

        // Accepting removes the row, leaving 4, and sets FriendStatus to 1.
        rows.get("Mehmet size arkadaşlık isteği gönderdi.").findViewById(R.id.friendSuccess).performClick();
        assertFalse(rows(4).containsKey("Mehmet size arkadaşlık isteği gönderdi."));
        assertEquals("Arkadaşlık isteğini kabul ettiniz", ShadowToast.getTextOfLatestToast());
        assertEquals(1, friendStatus(mehmet));

        // Rejecting drops the list to 3 rows and sets FriendStatus to 4.
        rows(4).get("Veli size arkadaşlık isteği gönderdi.").findViewById(R.id.friendReject).performClick();
        assertFalse(rows(3).containsKey("Veli size arkadaşlık isteği gönderdi."));
        assertEquals(4, friendStatus(veli));
        assertEquals("Arkadaşlık isteğini reddettiniz", ShadowToast.getTextOfLatestToast());
    }

    private int loading() { return list.getRootView().findViewById(R.id.relativeLoading).getVisibility(); }

    @Test
    public void failedLoadAndFailedDecisionAreReported() {
        AppHost.User mehmet = asker("Mehmet");
        // The first list load fails, so the tab toasts an error and hides its loading view.
        AppHost.fail("Notifications/", false);
        openTab();
        AppHost.errorToast();
        assertEquals(View.GONE, loading());
        AppHost.back();
        openTab();
        View row = rows(1).get("Mehmet size arkadaşlık isteği gönderdi.");
        // This failure hits the accept post, so the request stays pending (status 3) and the
        // loading view is hidden again.
        AppHost.fail("Notifications/", false);
        row.findViewById(R.id.friendSuccess).performClick();
        AppHost.errorToast("Arkadaşlık isteğini kabul ettiniz");
        assertEquals(View.GONE, loading());
        assertEquals(3, friendStatus(mehmet));
    }

    /**
     * Builds a GMT offset with sign and two digits: zone(-3) gives "GMT-03:00" and zone(5) gives
     * "GMT+05:00".
     */
    private static void zone(int hours) { TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hours))); }

    @Test
    public void rowTimeIsTheHourTodayAndTheDateOnOtherDays() {
        // noon is the offset that makes local time 12 o'clock right now. For example, at 09 UTC it
        // is 3.
        int noon = 12 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        zone(noon);
        AppHost.register("Ali").post("UserDetail/", "ProfilUserID", me.id, "Action", "");
        // Moves local time 13 hours away from noon, onto another calendar day. At 09 UTC, noon is
        // 3 and this zone is GMT+16:00, local 01:00 the next day. The branch keeps every offset
        // between -7 and +18 hours.
        zone(noon <= 5 ? noon + 13 : noon - 13);
        AppHost.register("Veli").post("UserDetail/", "ProfilUserID", me.id, "Action", "");
        zone(noon);
        Map<String, String> expected = new LinkedHashMap<>();
        DateTimeFormatter server = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Expected texts come from the server's own Time values. Ali, seen today, shows as HH:mm.
        // Veli, seen on another day, shows as dd LLL, HH:mm.
        for (JsonElement n : me.post("Notifications/", "Action", "List").getAsJsonArray()) {
            LocalDateTime time = LocalDateTime.parse(n.getAsJsonObject().get("Time").getAsString(), server);
            String user = n.getAsJsonObject().get("UserName").getAsString();
            expected.put(user + " profilinize baktı.", time.format(DateTimeFormatter.ofPattern(user.equals("Ali") ? "HH:mm" : "dd LLL, HH:mm")));
        }
        openTab();
        Map<String, View> rows = rows(2);
        for (Map.Entry<String, String> e : expected.entrySet())
            assertEquals(e.getValue(), ((TextView) rows.get(e.getKey()).findViewById(R.id.timestamp)).getText().toString());
    }
}
