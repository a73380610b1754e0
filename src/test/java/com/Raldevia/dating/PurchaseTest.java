/*
 * Checks the two purchase sheets, gold from the main screen and credits from a profile's contact
 * sheet, against the test backend with Ayse signed in. Each test first taps a price row without
 * approving the billing flow and checks that the server state did not change. It then approves the
 * next purchase with approveNextPurchaseForTest and taps again. The result is confirmed on the
 * server through Ayse's own calls and by the toast the app shows.
 */
package com.Raldevia.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.AppHost.User;
import com.Raldevia.dating.bottomDialog.BottomCredit;
import com.Raldevia.dating.bottomDialog.BottomProfilInfo;
import com.Raldevia.dating.helper.SessionManagement;
import com.android.billingclient.api.BillingClient;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private User ayse;

    @Before public void setUp() {
        AppHost.start();
        ayse = AppHost.register("Ayse");
        AppHost.signIn(ayse, true);
    }

    @After public void tearDown() { AppHost.server.stop(); }

    /**
     * Idles so the sheet is shown, then waits until the adapter holds rows items and more than one
     * row is laid out, because getChildAt below needs real row views.
     */
    private static RecyclerView prices(FragmentActivity a, int rows) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = ChatTest.dialog(a).findViewById(R.id.recycler_view);
        AppHost.until(() -> rv.getAdapter().getItemCount() == rows && rv.getChildCount() > 1);
        return rv;
    }

    /**
     * A click without an approved purchase; idling lets any reaction run before the test checks
     * that nothing was bought.
     */
    private static void tapUnpaid(View row) {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * GoldStatus from the UserCount endpoint, "0" before the purchase and "1" after.
     */
    private String goldStatus() { return ayse.post("UserCount/").getAsJsonObject().get("GoldStatus").getAsString(); }

    /**
     * Asks the server for the WhatsApp contact of another user as Ayse; the reply is either the
     * number or the no-credit message.
     */
    private String contact(User of) {
        return ayse.post("SocialInfoUpdate/", "Action", "ProfilInfo", "Social", "Whatsapp", "ProfilID", of.id).getAsJsonObject().get("Message").getAsString();
    }

    @Test
    public void goldSheetBuysOnlyAPaidPurchase() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the gold sheet directly, which lists three plans.
        main.onVoiceCallGold();
        RecyclerView rv = prices(main, 3);
        // Row text is read from several views joined with "|", here the plan length and its price.
        assertEquals("1 Hafta|49,99 TL", ChatRoomsTest.text(rv.getChildAt(0), R.id.GoldText, R.id.PriceNew));
        assertEquals("+ 10 Kredi Hediye", ChatRoomsTest.text(rv.getChildAt(1), R.id.FreeCredit));

        tapUnpaid(rv.getChildAt(0));
        // The unapproved tap must leave gold inactive.
        assertEquals("0", goldStatus());
        BillingClient.approveNextPurchaseForTest();
        rv.getChildAt(0).performClick();
        AppHost.until(() -> "Gold üyeliğiniz aktif edildi.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", goldStatus());
        // After purchase the session stores a date and time string under the gold key, checked
        // only by its shape.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Dating", 0)
                .getString(SessionManagement.KEY_GOLDSTATUS, "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        shadowOf(Looper.getMainLooper()).idle();
        // The gold sheet closes once the purchase completes.
        assertTrue(ChatTest.sheet(main) == null);
    }

    @Test
    public void creditSheetFromContactBuysCredits() {
        User mehmet = AppHost.register("Mehmet");
        // Mehmet's WhatsApp number is stored before his profile is opened, so the contact sheet
        // has something to hide.
        mehmet.post("SocialInfoUpdate/", "Action", "Update", "Social", "Whatsapp", "Contact", "05321234567", "Type", "2");
        ProfilNewActivity profile = CallTest.profile(mehmet).get();
        profile.findViewById(R.id.whatsappGoruntule).performClick();
        // A fixed 300 ms idle gives the sheet time to appear before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ChatTest.sheet(profile) instanceof BottomProfilInfo);
        View info = ChatTest.dialog(profile).findViewById(R.id.CreditPriceList);
        AppHost.until(() -> info.getVisibility() == View.VISIBLE);
        assertEquals("Bu bilgiyi görmek için krediniz yok.", ChatRoomsTest.text(ChatTest.dialog(profile).getWindow().getDecorView(), R.id.dataInfo));
        info.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ChatTest.sheet(profile) instanceof BottomCredit);
        RecyclerView rv = prices(profile, 2);
        // A credit row shows the amount, the old price and the new price.
        assertEquals("10 Kredi|29,99 TL|19,99 TL", ChatRoomsTest.text(rv.getChildAt(0), R.id.Credit, R.id.PriceOld, R.id.PriceNew));

        tapUnpaid(rv.getChildAt(0));
        // The unapproved tap must leave Ayse without credit, so the contact is still refused.
        assertEquals("Bu bilgiyi görmek için krediniz yok.", contact(mehmet));
        BillingClient.approveNextPurchaseForTest();
        rv.getChildAt(0).performClick();
        AppHost.until(() -> "10 kredi hesabınıza eklendi.".equals(ShadowToast.getTextOfLatestToast()));
        // After the approved purchase the same request returns the number.
        assertEquals("05321234567", contact(mehmet));
    }
}
