/*
 * Robolectric tests of the launch path, where LoadingActivity uses what the AppHost server answers
 * for this device to pick the next screen: registration, MainActivity or NoNetworkActivity. Each
 * test starts AppHost before it runs and stops its server after. A test first sets up users, chats
 * or failures through AppHost posts. It then builds the activity and reads the intent the activity
 * started.
 */
package com.Raldevia.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.Raldevia.dating.helper.SessionManagement;
import com.etebarian.meowbottomnavigation.MeowBottomNavigation;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before public void setUp() { AppHost.start(); }
    @After public void tearDown() { AppHost.server.stop(); }

    @Test
    public void unknownDeviceGoesToRegistration() {
        // setup() runs create, start and resume. No user is registered under AppHost.ANDROID_ID
        // here, so the loading screen must open registration and finish.
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        assertEquals(NewRegisterActivity.class.getName(), AppHost.nextStarted(loading.get()).getComponent().getClassName());
        assertTrue(loading.get().isFinishing());
    }

    @Test
    public void knownDeviceReachesMainWithSessionAndCounts() {
        // Only Ayse is registered under AppHost.ANDROID_ID, so she is the account the loading
        // screen should sign in. Mehmet is another user who writes to her.
        AppHost.User ayse = AppHost.register("Ayse", AppHost.ANDROID_ID);
        AppHost.User mehmet = AppHost.register("Mehmet");
        mehmet.post("ProfilEdit/", "Action", "Review");
        // The two CreateChat posts to Ayse are what make her message count "2" further down.
        mehmet.post("ProfilAction/", "Action", "CreateChat", "ProfilUserID", ayse.id, "Message", "Merhaba");
        mehmet.post("ProfilAction/", "Action", "CreateChat", "ProfilUserID", ayse.id, "Message", "Nasılsın?");

        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        Intent main = AppHost.nextStarted(loading.get());
        // Reads the session the loading screen stored in the application's context.
        SessionManagement session = new SessionManagement(RuntimeEnvironment.getApplication());

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(ayse.id, session.isUserID());
        assertEquals(ayse.key, session.SecyrityKey());
        assertEquals("2", session.MessageCount());
        // MainActivity is built from the very intent the loading screen started, so anything that
        // intent carries reaches it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        MeowBottomNavigation bar = activity.findViewById(R.id.meowbottomnaviogation);
        // The third cell of the bottom bar is the chat tab, and its second child is the badge
        // TextView. The badge must show the same count as the session.
        TextView chatBadge = (TextView) ((android.view.ViewGroup) bar.getChildAt(2)).getChildAt(1);
        assertEquals("2", chatBadge.getText().toString());
    }

    /** The screen that a new LoadingActivity opens, once it has finished. */
    private static String opened() {
        // Each call builds a fresh LoadingActivity, so one test can call opened() again after
        // changing the failures.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        String next = AppHost.nextStarted(loading).getComponent().getClassName();
        assertTrue(loading.isFinishing());
        return next;
    }

    @Test
    public void failedLoginShowsTheNoNetworkScreenAndAFailedCountStillOpensMain() {
        // Both values of the failure flag on RegisterCheck/ must lead to the no-network screen.
        // The device has no user yet at this point.
        AppHost.fail("RegisterCheck/", false);
        assertEquals(NoNetworkActivity.class.getName(), opened());
        AppHost.fail("RegisterCheck/", true);
        assertEquals(NoNetworkActivity.class.getName(), opened());
        AppHost.register("Ayse", AppHost.ANDROID_ID);
        // Once the device's user exists, a failing UserCount/ call must still let the launch reach
        // MainActivity.
        AppHost.fail("UserCount/", true);
        assertEquals(MainActivity.class.getName(), opened());
    }

    @Test
    public void offlineDeviceSeesTheNoNetworkScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Only create() runs, and every started intent is drained. The test passes if the
        // no-network screen is anywhere among them.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).create().get();
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(loading).getNextStartedActivity()) != null; ) started.add(i.getComponent().getClassName());
        assertTrue(started.contains(NoNetworkActivity.class.getName()));
    }

    @Test
    public void imageLoadErrorIsToastedAndLogged() {
        ActivityController<NoNetworkActivity> closed = Robolectric.buildActivity(NoNetworkActivity.class).setup();
        ImageView view = new ImageView(closed.get());
        // The activity is destroyed before the image load, so the load runs with a view whose
        // activity is gone. The error toast and the server log line are still expected.
        closed.pause().stop().destroy();
        config.ImagesLoadCircle(view, "http://127.0.0.1/a.jpg");
        assertEquals("Resim yüklenirken hata olustu", ShadowToast.getTextOfLatestToast());
        // The log line arrives at the AppHost server asynchronously, so the test waits for it
        // instead of checking once.
        AppHost.until(() -> AppHost.server.logged().stream().anyMatch(line -> line.contains("ImagesLoadCircle Error")));
    }
}
