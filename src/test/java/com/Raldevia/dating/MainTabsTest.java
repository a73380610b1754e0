/*
 * Robolectric tests of MainActivity's bottom navigation. They cover which fragment each tab puts
 * in the frame layout and how the chat and notification badges follow the session counts. They
 * also cover the back-press exit dialog, the register prompt for an unfinished account, and the
 * local "InnAppPopup" and "InCall" broadcasts. launch() signs a user in, seeds both counts and
 * builds the activity, so it must run before any helper that reads main or session. Helpers number
 * tabs from 1 and map tab id to child id - 1 of the bottom bar.
 */
package com.Raldevia.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Raldevia.dating.bottomDialog.BottomRegisterAccountUpdate;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.ui.ChatFragment;
import com.Raldevia.dating.ui.FriendFragment;
import com.Raldevia.dating.ui.HomeFragment;
import com.Raldevia.dating.ui.NotificationFragment;
import com.Raldevia.dating.ui.ProfilSettings;
import com.Raldevia.dating.util.CallinManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private SessionManagement session;
    private MainActivity main;

    @Before public void setUp() { AppHost.start(); }
    @After public void tearDown() { AppHost.server.stop(); }

    /**
     * The registered flag is passed to AppHost.signIn, and false gives the account the
     * register-prompt test treats as unfinished. Counts are written before the activity is built,
     * so the badges start from them.
     */
    private void launch(boolean registered, String messages, String notifications) {
        session = AppHost.signIn(AppHost.register("Ayse"), registered);
        session.MessageCountUpdate(messages);
        session.NotificationCountUpdate(notifications);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Tab ids start at 1, so tab 3 is child 2 of the bottom bar.
     */
    private View cell(int id) { return ((ViewGroup) main.findViewById(R.id.meowbottomnaviogation)).getChildAt(id - 1); }

    private TextView badge(int id) { return (TextView) ((ViewGroup) cell(id)).getChildAt(1); }

    private void tap(int id) {
        cell(id).performClick();
        // Idling the main looper runs the fragment transaction from the click before the caller
        // checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Class<?> screen() { return main.getSupportFragmentManager().findFragmentById(R.id.framelayout).getClass(); }

    private View popup(Intent intent) {
        LocalBroadcastManager.getInstance(main).sendBroadcast(intent);
        // A second of looper time lets the receiver show its snackbar before the text view is
        // looked up in the decor view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main.getWindow().getDecorView().findViewById(R.id.snackbar_text);
    }

    /**
     * The action button sits in the same snackbar layout as the text, so it is found through the
     * text's parent.
     */
    private static View action(View snackText) { return ((View) snackText.getParent()).findViewById(R.id.snackbar_action); }

    private View popup(String type, String text) {
        return popup(new Intent("InnAppPopup").putExtra("Type", type).putExtra("Aciklama", text));
    }

    @Test
    public void tabsShowTheirScreensClearBadgesAndBackGoesHome() {
        launch(true, "2", "5");
        // launch(true, "2", "5") shows 2 on the chat badge (tab 3) and 5 on the notification badge
        // (tab 4).
        assertEquals("2", badge(3).getText().toString());
        assertEquals("5", badge(4).getText().toString());
        assertEquals(HomeFragment.class, screen());
        Class<?>[] screens = {FriendFragment.class, ChatFragment.class, NotificationFragment.class, ProfilSettings.class};
        // screens[id - 2] maps tab 2 to FriendFragment and tab 5 to ProfilSettings.
        for (int id = 2; id <= 5; id++) {
            tap(id);
            assertEquals(screens[id - 2], screen());
        }
        // Having visited the chat and notification tabs hides both badges and resets both session
        // counts to "0".
        assertEquals(View.GONE, badge(3).getVisibility());
        assertEquals(View.GONE, badge(4).getVisibility());
        assertEquals("0", session.MessageCount());
        assertEquals("0", session.NotificationCount());

        // The first back press from another tab returns to HomeFragment. Only a second press from
        // home asks to exit.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeFragment.class, screen());
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Uygulamadan çıkış yapmak istediğinize emin misiniz?", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void unfinishedAccountGetsTheRegisterPromptOnTabsTwoToFour() {
        launch(false, "0", "0");
        // For an unfinished account, tabs 2 to 4 stay on home and each tap adds a
        // BottomRegisterAccountUpdate, so three taps leave three prompts.
        for (int id = 2; id <= 4; id++) tap(id);
        assertEquals(HomeFragment.class, screen());
        long prompts = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BottomRegisterAccountUpdate).count();
        assertEquals(3, prompts);
        // Tabs 5 and 1 are not blocked for such an account.
        tap(5);
        assertEquals(ProfilSettings.class, screen());
        tap(1);
        assertEquals(HomeFragment.class, screen());
    }

    @Test
    public void popupsRaiseTheirTabsCountWithASnackbar() {
        // The notification count starts at 2, so a Visitor popup must raise it to 3 on both the
        // badge and the session.
        launch(true, "0", "2");
        TextView snack = (TextView) popup("Visitor", "Mehmet profilinize baktı.");
        assertEquals("Mehmet profilinize baktı.", snack.getText().toString());
        // While another tab is open, the snackbar offers an action button.
        assertEquals(View.VISIBLE, action(snack).getVisibility());
        assertEquals("3", badge(4).getText().toString());
        assertEquals("3", session.NotificationCount());

        // A Message popup raises the chat badge from 0 to 1.
        popup("Message", "Mehmet: Merhaba");
        assertEquals("1", badge(3).getText().toString());
        // With the chat tab open, a further message shows a snackbar with no action, keeps the
        // badge hidden and leaves the count at "0".
        tap(3);
        View plain = popup("Message", "Mehmet: Selam");
        assertEquals("Mehmet: Selam", ((TextView) plain).getText().toString());
        assertEquals(View.GONE, action(plain).getVisibility());
        assertEquals(View.GONE, badge(3).getVisibility());
        assertEquals("0", session.MessageCount());

        // An InCall broadcast shows a CallinManager dialog naming the caller. It also raises the
        // notification badge from 3 to 4.
        popup(new Intent("InCall").putExtra("Username", "Mehmet").putExtra("Images", ""));
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call instanceof CallinManager && call.isShowing());
        assertEquals("Mehmet sizi arıyor", ((TextView) call.findViewById(R.id.CallingStatus)).getText().toString());
        assertEquals("4", badge(4).getText().toString());
    }
}
