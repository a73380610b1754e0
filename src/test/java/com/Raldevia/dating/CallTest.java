/*
 * Robolectric tests of call flows from the chat screen and the profile screen, run against the
 * backend that AppHost starts. setUp registers three users and has one send a message to another,
 * so the two share a chat room for ChatTest.open to find. Outgoing calls go through callOut, which
 * clicks a button and expects a CalloutManager dialog. Incoming calls go through ring, which sends
 * the local InCall broadcast and expects a CallinManager dialog. Gold and registration state
 * decide which sheet, found under the tag "show", each path ends in.
 */
package com.Raldevia.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Raldevia.dating.AppHost.User;
import com.Raldevia.dating.bottomDialog.BottomGold;
import com.Raldevia.dating.bottomDialog.BottomRegisterAccountUpdate;
import com.Raldevia.dating.bottomDialog.VideoCallStart;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.util.CallinManager;
import com.Raldevia.dating.util.CalloutManager;

import java.time.Duration;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * Row 0 holds the chat screen's ids and row 1 the profile screen's, matching screens[i] in
     * each test; column 0 opens the call dialog and column 1 leads to the video or gold sheet.
     */
    private static final int[][] BUTTONS = {{R.id.voiceCall, R.id.videoCall}, {R.id.sesliAra, R.id.goruntuluAra}};
    private User ayse, mehmet, can;

    @Before public void setUp() {
        AppHost.start();
        ayse = AppHost.register("Ayse");
        mehmet = AppHost.register("Mehmet");
        can = AppHost.register("Can");
        // Without this message the two users share no room, and ChatRoomsTest.room would hand the
        // chat screen a null ChatRoomID.
        ChatRoomsTest.say(mehmet, ayse, "Merhaba");
    }

    @After public void tearDown() { AppHost.server.stop(); }

    static ActivityController<ProfilNewActivity> profile(User of) {
        return Robolectric.buildActivity(ProfilNewActivity.class, new Intent().putExtra("ProfilUserID", of.id)).setup();
    }

    /**
     * Moves the main looper's clock on by ms and runs what falls due; idle(0) runs only work
     * already due, such as posted callbacks and fragment commits.
     */
    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    private static String text(Dialog d, int id) { return ((TextView) d.findViewById(id)).getText().toString(); }

    /**
     * The click runs synchronously, so the call dialog must already be the latest dialog when
     * performClick returns.
     */
    private static Dialog callOut(AppCompatActivity a, int button) {
        a.findViewById(button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CalloutManager && d.isShowing());
        idle(0);
        // Robolectric leaves windows GONE; the call timer (a Chronometer) ticks only in a visible one.
        d.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        idle(1500);
        return d;
    }

    /**
     * Searches the raw JSON text of the callee's notification list, so the match relies on Gson's
     * compact toString writing the pair without spaces.
     */
    private static boolean rang(User callee) {
        return callee.post("Notifications/", "Action", "List").toString().contains("\"Type\":\"VoiceCall\"");
    }

    @Test
    public void callsWithoutGoldOfferGold() {
        // The caller never buys gold, so each attempt must end in the gold sheet and never reach
        // the callee.
        AppHost.signIn(ayse, true);
        AppCompatActivity[] screens = {ChatTest.open(ayse, mehmet), profile(mehmet).get()};
        for (int i = 0; i < 2; i++) {
            AppCompatActivity a = screens[i];
            Dialog call = callOut(a, BUTTONS[i][0]);
            AppHost.until(() -> !call.isShowing());
            assertTrue(ChatTest.sheet(a) instanceof BottomGold);
            ((BottomGold) ChatTest.sheet(a)).dismiss();
            // DialogFragment.dismiss commits its removal asynchronously; without this idle the
            // sheet would still be found under its tag.
            idle(0);
            assertNull(ChatTest.sheet(a));
            a.findViewById(BUTTONS[i][1]).performClick();
            AppHost.until(() -> ChatTest.sheet(a) instanceof BottomGold);
        }
        assertFalse(rang(mehmet));
    }

    @Test
    public void failedCallStartClosesTheCallAndIsReported() {
        AppHost.signIn(ayse, true);
        AppCompatActivity[] screens = {ChatTest.open(ayse, mehmet), profile(mehmet).get()};
        // Set after both screens are built, so their loading goes straight to the backend and only
        // calls whose path ends in /Calling/ get HTTP 500.
        AppHost.fail("Calling/", false);
        for (int i = 0; i < 2; i++) {
            Dialog call = callOut(screens[i], BUTTONS[i][0]);
            // errorToast also resets the toasts, so the second pass waits for a fresh error toast
            // instead of passing on the first one.
            AppHost.errorToast();
            assertFalse(call.isShowing());
        }
    }

    @Test
    public void goldCallerWaitsUntilTimeout() {
        // Buys the first listed skuId with a fresh random purchase token, so the caller is gold
        // before signing in.
        String sku = ayse.post("goldprice/").getAsJsonArray().get(0).getAsJsonObject().get("skuId").getAsString();
        ayse.post("GoldUpdate/", "SkuID", sku, "purchaseToken", UUID.randomUUID(), "quantity", 1);
        AppHost.signIn(ayse, true);
        AppCompatActivity[] screens = {ChatTest.open(ayse, mehmet), profile(can).get()};
        User[] callees = {mehmet, can};
        for (int i = 0; i < 2; i++) {
            AppCompatActivity a = screens[i];
            Dialog call = callOut(a, BUTTONS[i][0]);
            AppHost.until(() -> call.findViewById(R.id.WaitingResponse).getVisibility() == View.VISIBLE);
            assertEquals("Kabul etmesi bekleniyor.", text(call, R.id.WaitingResponse));
            assertEquals(callees[i].name + " ile bağlantı kuruldu.", text(call, R.id.CallingStatus));
            assertTrue(rang(callees[i]));
            // Worked timing: callOut already let 1.5 s pass, so the dialog must still show about
            // 35.5 s after the click and be gone by about 37.5 s (plus time spent in the wait
            // above); this brackets the no-answer timeout.
            idle(34_000);
            assertTrue(call.isShowing());
            idle(2_000);
            assertFalse(call.isShowing());
            assertEquals("Kullanıcı yanıtlamadığı için işlem sonlandırıldı.", ShadowToast.getTextOfLatestToast());

            a.findViewById(BUTTONS[i][1]).performClick();
            idle(0);
            VideoCallStart video = (VideoCallStart) ChatTest.sheet(a);
            AppHost.until(() -> text(video.getDialog(), R.id.callStatus).equals("Görüntülü arama isteği gönderildi, kabul etmesi bekleniyor."));
            video.getDialog().findViewById(R.id.BottomSheetClose).performClick();
            idle(0);
            assertNull(ChatTest.sheet(a));
        }
    }

    /**
     * LocalBroadcastManager queues delivery on the main looper, so idle(0) is what runs the
     * receivers; the status line must carry the Username extra.
     */
    private static Dialog ring() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("InCall").putExtra("Username", "Mehmet"));
        idle(0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CallinManager && d.isShowing());
        assertEquals("Mehmet sizi arıyor", text(d, R.id.CallingStatus));
        return d;
    }

    private static void accept(AppCompatActivity a, Class<?> sheet) {
        Dialog d = ring();
        d.findViewById(R.id.kabulet).performClick();
        AppHost.until(() -> sheet.isInstance(ChatTest.sheet(a)));
        assertFalse(d.isShowing());
    }

    @Test
    public void incomingCallAcceptWithoutGoldOrReject() {
        // With registration not done, accepting asks for the account update first; the same
        // session is then set to done so the next accept reaches the gold sheet.
        SessionManagement session = AppHost.signIn(ayse, false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        accept(main.get(), BottomRegisterAccountUpdate.class);
        session.setRegisterdone(true);
        accept(main.get(), BottomGold.class);
        Dialog d = ring();
        d.findViewById(R.id.reddet).performClick();
        assertFalse(d.isShowing());
        // Each screen is paused before the next one is built, so each ring is checked on the
        // screen resumed last.
        main.pause();

        ActivityController<Chat> chat = Robolectric.buildActivity(Chat.class, ChatTest.intent(ayse, mehmet)).setup();
        accept(chat.get(), BottomGold.class);
        chat.pause();
        accept(profile(mehmet).get(), BottomGold.class);
    }
}
