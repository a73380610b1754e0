/*
 * Robolectric tests of the people lists in MainActivity, each backed by AppHost. They cover the
 * showcase strip and its price sheet with billing, the online and nearby pages inside
 * HomeFragment's tabs, and the friends tab. launch() signs a user in and keeps the controller, so
 * a test can take the activity through pause, stop and restart. Paging is driven by touch gestures
 * on the RecyclerView. settle() then runs the looper for about a second to show that no extra page
 * or toast arrives.
 */
package com.Raldevia.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.bottomDialog.BottomVitrinPrice;
import com.Raldevia.dating.ui.HomeFragment;
import com.android.billingclient.api.BillingClient;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before public void setUp() { AppHost.start(); }
    @After public void tearDown() { AppHost.server.stop(); }

    private AppHost.User launch(AppHost.User me) {
        AppHost.signIn(me, true);
        // The controller is kept so the nearby test can restart the activity later.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        return me;
    }

    /**
     * Tabs are numbered from 1, so tab 2 is child 1 of the bottom bar.
     */
    private void tab(int id) {
        ((ViewGroup) main.findViewById(R.id.meowbottomnaviogation)).getChildAt(id - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HomeFragment home() { return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.framelayout); }

    /**
     * The online and nearby pages are child fragments of HomeFragment and both use recycler_view,
     * so the page class picks which list is meant. If no such page exists, the test fails with the
     * class as its message.
     */
    private RecyclerView list(Class<? extends Fragment> page) {
        for (Fragment f : home().getChildFragmentManager().getFragments())
            if (page.isInstance(f)) return f.getView().findViewById(R.id.recycler_view);
        throw new AssertionError(page);
    }

    private static int count(RecyclerView list) { return list.getAdapter().getItemCount(); }

    private static String text(RecyclerView list, int position, int id) {
        // Needs a bound view holder at that position, so the row must be laid out.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Lets the main looper run about a second, or less once done holds. */
    private static void settle(java.util.function.BooleanSupplier done) {
        // The one-element array lets the lambda count looper turns. After more than 20 turns the
        // wait ends even if done never holds.
        int[] turns = {0};
        AppHost.until(() -> done.getAsBoolean() || ++turns[0] > 20);
    }

    private static void drag(RecyclerView list) {
        // Going back to the top first gives the gesture a known starting point.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        gesture(list);
    }

    /**
     * Two drags to the end while drag()'s fling runs: each scrolls at once, so both reach the end before the
     * looper runs again and so before any answer can come.
     */
    private static void dragAgain(RecyclerView list) {
        gesture(list);
        // Scrolls far back up between the two gestures, so the second one again travels to the
        // end.
        list.scrollBy(0, -100_000);
        gesture(list);
    }

    private static void gesture(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        // Touches down at y 250, moves to y -20000 within 50 ms, then lifts. This fast upward
        // swipe scrolls toward the end of the list and starts a fling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, -20000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, -20000, 0));
    }

    private static boolean inShowcase(AppHost.User u) {
        // Matches the exact "UserID":"<id>" pair with its quotes in the raw JSON, so a longer id
        // that merely starts with u.id does not count.
        return u.post("Vitrin/", "Action", "List").toString().contains("\"UserID\":\"" + u.id + "\"");
    }

    private static void city(AppHost.User u, String city) { u.post("AccountUpdate/", "Action", "Update", "City", city); }

    @Test
    public void showcaseStripOpensProfilesAndOnlyAPaidPurchaseIsReported() {
        AppHost.User mehmet = AppHost.register("Mehmet");
        // Mehmet pays for a one-week showcase slot, so the strip holds exactly one entry.
        mehmet.post("Vitrin/", "Action", "Update", "SkuID", "vitrin_1_hafta", "purchaseToken", "t1");
        AppHost.User me = launch(AppHost.register("Ayse"));
        RecyclerView strip = main.findViewById(R.id.vitrinBar);
        AppHost.until(() -> strip.getChildCount() == 1);
        assertEquals("Mehmet", ((TextView) strip.getChildAt(0).findViewById(R.id.Username)).getText().toString());
        // Tapping the entry opens ProfilNewActivity with Mehmet's id as ProfilUserID.
        strip.getChildAt(0).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfilNewActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(mehmet.id, profile.getStringExtra("ProfilUserID"));

        main.findViewById(R.id.vitrinRocket).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The price sheet is a child of HomeFragment, shown under the tag "show".
        BottomVitrinPrice sheet = (BottomVitrinPrice) home().getChildFragmentManager().findFragmentByTag("show");
        RecyclerView prices = sheet.getDialog().findViewById(R.id.recycler_view);
        AppHost.until(() -> prices.getChildCount() == 2);
        assertEquals("1 Hafta", ((TextView) prices.getChildAt(0).findViewById(R.id.VitrinPriceName)).getText().toString());
        assertEquals("19,99 TL", ((TextView) prices.getChildAt(0).findViewById(R.id.PriceNew)).getText().toString());

        // Without approval the purchase is not reported. settle() waits about a second for a
        // toast, none may come, and me stays out of the showcase.
        prices.getChildAt(0).performClick();
        settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(inShowcase(me));

        // With the next purchase approved, the same click yields the dated confirmation toast and
        // a showcase entry for me.
        BillingClient.approveNextPurchaseForTest();
        prices.getChildAt(0).performClick();
        AppHost.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Profiliniz .+ tarihine kadar vitrinde\\."));
        assertTrue(inShowcase(me));
    }

    @Test
    public void onlineUsersLoadTheNextPageAfterADragAndStopAfterAShortOne() {
        // Registers 21 other users. The first page shows 20, and the second page brings the count
        // to 21.
        for (int i = 0; i < 21; i++) AppHost.register("Uye" + i);
        launch(AppHost.register("Ayse"));
        RecyclerView online = list(OnlineUserFragment.class);
        AppHost.until(() -> count(online) == 20);
        // One more idle binds the first row's holder so text() can read it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(online, 0, R.id.userName).startsWith("Uye"));
        drag(online);
        // Two drags reach the end before any answer arrives, and together they must bring the
        // second page.
        dragAgain(online);
        AppHost.until(() -> count(online) == 21);
        drag(online);
        // The second page held a single user, less than a full page, so a further drag must add
        // nothing. settle() gives it about a second to try.
        settle(() -> count(online) > 21);
        assertEquals(21, count(online));
    }

    @Test
    public void nearbyListsUsersOfTheSameCityOnceAfterAReturn() {
        AppHost.User me = AppHost.register("Ayse");
        // Ayse and Mehmet are in Ankara and Ali is in İzmir, so the nearby page should list only
        // Mehmet.
        city(me, "Ankara");
        city(AppHost.register("Mehmet"), "Ankara");
        city(AppHost.register("Ali"), "İzmir");
        launch(me);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView nearby = list(YakinUserFragment.class);
        AppHost.until(() -> count(nearby) > 0);
        // Once the first answer is in, settle() gives any second load the chance to add rows; the
        // count must stay 1.
        settle(() -> count(nearby) > 1);
        assertEquals(1, count(nearby));
        assertEquals("Mehmet", text(nearby, 0, R.id.userName));
        assertEquals("Ankara", text(nearby, 0, R.id.userCity));

        nearby.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ProfilNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Coming back from the profile by restarting the activity loads the list again, and it
        // must still hold one row rather than Mehmet twice.
        controller.pause().stop().restart().resume();
        AppHost.until(() -> count(nearby) > 0);
        settle(() -> count(nearby) > 1);
        assertEquals(1, count(nearby));
    }

    @Test
    public void serverErrorsOnTheListsAreReportedOrOfferARetry() {
        // With this failure set, the first list load toasts an error and the nearby page shows its
        // KonumYok view instead of rows.
        AppHost.fail("", false);
        launch(AppHost.register("Ayse"));
        AppHost.errorToast();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        View retry = main.findViewById(R.id.KonumYok);
        AppHost.until(() -> retry.getVisibility() == View.VISIBLE);
        tab(2);
        AppHost.errorToast();
        // After the failed friends load, the loading view is hidden again.
        assertEquals(View.GONE, main.findViewById(R.id.relativeLoading).getVisibility());
    }

    @Test
    public void friendsListOnlyAcceptedOnesAndStopPagingAfterAShortPage() {
        AppHost.User me = launch(AppHost.register("Ayse"));
        tab(2);
        View none = main.findViewById(R.id.nocount);
        // With no friends yet, the nocount view shows.
        AppHost.until(() -> none.getVisibility() == View.VISIBLE);
        for (int i = 0; i < 21; i++) {
            AppHost.User friend = AppHost.register("Uye" + i);
            // Each of the 21 users asks and me accepts. Bekleyen only asks, so the list holds the
            // 21 accepted friends and not the pending one.
            friend.post("ProfilAction/", "Action", "AddFriend", "ProfilUserID", me.id);
            me.post("Notifications/", "Action", "Friend", "FriendID", friend.id, "FriendStatus", "Accept");
        }
        AppHost.register("Bekleyen").post("ProfilAction/", "Action", "AddFriend", "ProfilUserID", me.id);
        // Switching to home and back makes the friends tab load again with the new friends.
        tab(1);
        tab(2);
        RecyclerView friends = main.findViewById(R.id.recycler_view);
        AppHost.until(() -> count(friends) == 20);
        assertEquals(View.GONE, main.findViewById(R.id.nocount).getVisibility());
        drag(friends);
        dragAgain(friends);
        AppHost.until(() -> count(friends) == 21);
        drag(friends);
        settle(() -> count(friends) > 21);
        assertEquals(21, count(friends));
    }
}
