/*
 * Drives the profile screen end to end against the test backend that AppHost starts fresh for each
 * test, signed in as Ayse and looking at the other users. Each test opens the screen for a user,
 * taps its buttons, reads labels back from the views and checks the result on the server through
 * that user's own post calls. The friend button label tracks the server's FriendStatus, with 1 for
 * friends, 2 for a request Ayse sent, 3 for one she received and 4 for none, as the status table
 * test shows. Bottom sheets are found through the fragment tag "show", so every sheet helper
 * depends on that tag.
 */
package com.Raldevia.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.Raldevia.dating.bottomDialog.BottomCredit;
import com.Raldevia.dating.bottomDialog.BottomGold;
import com.Raldevia.dating.bottomDialog.BottomMessageSend;
import com.Raldevia.dating.bottomDialog.BottomProfilInfo;
import com.Raldevia.dating.helper.SessionManagement;
import com.codemybrainsout.ratingdialog.RatingDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.Base64;

import javax.imageio.ImageIO;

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
public class ProfileTest {

    /**
     * Friend button labels: send a request, cancel a pending request, and remove a friend; the
     * button shows CANCEL for both directions of a pending request.
     */
    private static final String ADD = "ARKADAŞ OL", CANCEL = "Arkadaşlık talebini iptal et", REMOVE = "ARKADAŞLARIMDAN ÇIKART";
    private AppHost.User me, mehmet;
    private SessionManagement session;
    private ActivityController<ProfilNewActivity> controller;
    private ProfilNewActivity profile;

    /**
     * Runs before each test, so every test starts from an empty server holding only these two
     * accounts, with Ayse as the signed-in session.
     */
    @Before public void setUp() {
        AppHost.start();
        me = AppHost.register("Ayse");
        mehmet = AppHost.register("Mehmet");
        session = AppHost.signIn(me, true);
    }

    @After public void tearDown() { AppHost.server.stop(); }

    /**
     * Starts the profile for user through the ProfilUserID extra and waits until the name line
     * starts with the user's name, because the details arrive from the server after setup returns.
     */
    private void open(AppHost.User user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilNewActivity.class).putExtra("ProfilUserID", user.id);
        controller = Robolectric.buildActivity(ProfilNewActivity.class, intent).setup();
        profile = controller.get();
        AppHost.until(() -> text(R.id.UsernameAndAge).startsWith(user.name));
    }

    private String text(int id) { return ((TextView) profile.findViewById(id)).getText().toString(); }

    /**
     * Taps the friend button and blocks until its label becomes next, which only happens once the
     * server has answered.
     */
    private void tapFriend(String next) {
        profile.findViewById(R.id.arkadasTalebiGonder).performClick();
        AppHost.until(() -> text(R.id.arkadasTalebiGonder).equals(next));
    }

    /**
     * Reads FriendStatus from Ayse's side of the relation with other, independent of what the
     * screen shows.
     */
    private int friendStatus(AppHost.User other) {
        return me.post("UserDetail/", "ProfilUserID", other.id, "Action", "").getAsJsonObject().get("FriendStatus").getAsInt();
    }

    /**
     * The main looper is idled so the sheet's fragment transaction commits before the lookup; this
     * returns null if the tap showed no sheet.
     */
    private Fragment sheet(int button) {
        profile.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return profile.getSupportFragmentManager().findFragmentByTag("show");
    }

    /**
     * Sheet views live in the dialog's window, not in the activity, so they must be looked up
     * through the DialogFragment's dialog.
     */
    private static <T extends View> T in(Fragment sheet, int id) { return ((DialogFragment) sheet).getDialog().findViewById(id); }

    private void send(String message) {
        Fragment sheet = sheet(R.id.mesajGonder);
        assertTrue(sheet instanceof BottomMessageSend);
        ((TextView) in(sheet, R.id.Message)).setText(message);
        in(sheet, R.id.saveButton).performClick();
    }

    private Fragment shown() { return profile.getSupportFragmentManager().findFragmentByTag("show"); }

    @Test
    public void profileShowsDetailsAndPhotosAndTheFriendButtonFollowsTheRequest() throws Exception {
        // The profile is filled in on the server before the screen is opened, so the first load
        // already carries it.
        mehmet.post("AccountUpdate/", "Action", "Update", "Birthday", "15/3/1995", "City", "İzmir", "Boy", "180", "Kilo", "75");
        // A blank 16 by 16 JPEG is enough to give the photo slider one item.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        mehmet.post("MyPicturesList/", "Action", "Upload", "ImagesCount", 1, "ImageData", Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        open(mehmet);
        // The expected age is computed from today's date, so this check keeps passing as years go
        // by.
        assertEquals("Mehmet, " + Period.between(LocalDate.of(1995, 3, 15), LocalDate.now()).getYears(), text(R.id.UsernameAndAge));
        // City, gender, star sign for the 15 March birthday, height and weight are joined with
        // spaces into a single comparison.
        assertEquals("İzmir Kadın Balık 180 75", String.join(" ", text(R.id.UserCity), text(R.id.profil_cinsiyet),
                text(R.id.profil_burc), text(R.id.profil_boy), text(R.id.profil_kilo)));
        // The slider's first child is a ViewPager whose adapter fills in asynchronously, so the
        // test waits for exactly one page.
        AppHost.until(() -> ((ViewPager) ((ViewGroup) profile.findViewById(R.id.image_slider)).getChildAt(0)).getAdapter().getCount() == 1);

        // Status walk: sending gives 2, cancelling returns to 4, sending again and having Mehmet
        // accept gives REMOVE, and removing returns to 4.
        tapFriend(CANCEL);
        assertEquals(2, friendStatus(mehmet));
        assertEquals("Arkadaşlık isteğiniz gönderildi.", ShadowToast.getTextOfLatestToast());
        tapFriend(ADD);
        assertEquals(4, friendStatus(mehmet));
        tapFriend(CANCEL);
        mehmet.post("Notifications/", "Action", "Friend", "FriendID", me.id, "FriendStatus", "Accept");
        // The screen is reopened because Mehmet's acceptance happens on the server and the open
        // screen does not learn of it by itself.
        open(mehmet);
        assertEquals(REMOVE, text(R.id.arkadasTalebiGonder));
        tapFriend(ADD);
        assertEquals(4, friendStatus(mehmet));
    }

    /** A tap on the friend button that the server answers with an error status. */
    private void failedFriendTap() {
        AppHost.fail("ProfilAction/", false);
        // The label is captured before the tap, so the assertion proves a failed request leaves
        // the button as it was.
        String before = text(R.id.arkadasTalebiGonder);
        profile.findViewById(R.id.arkadasTalebiGonder).performClick();
        AppHost.errorToast();
        assertEquals(before, text(R.id.arkadasTalebiGonder));
        AppHost.back();
    }

    /**
     * Covers a failure in each of the three button states, that is no relation, pending request
     * and friends, and the final status 1 shows the removal also did not happen on the server.
     */
    @Test
    public void failedFriendActionsAreReportedAndKeepTheButton() {
        open(mehmet);
        failedFriendTap();
        tapFriend(CANCEL);
        failedFriendTap();
        mehmet.post("Notifications/", "Action", "Friend", "FriendID", me.id, "FriendStatus", "Accept");
        open(mehmet);
        failedFriendTap();
        assertEquals(REMOVE, text(R.id.arkadasTalebiGonder));
        assertEquals(1, friendStatus(mehmet));
    }

    @Test
    public void sheetsReportServerErrorsAndTheMessageSheetOutlivesARotation() {
        open(mehmet);
        AppHost.fail("SocialInfoUpdate/", false);
        // With the contact lookup failing, the sheet must report the error and go away, which is
        // why shown() is expected to be null after idling.
        sheet(R.id.whatsappGoruntule);
        AppHost.errorToast();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown());
        AppHost.fail("ProfilAction/", false);
        send("Merhaba");
        AppHost.errorToast();
        // A failed send keeps the message sheet open so the text is not lost.
        assertTrue(shown() instanceof BottomMessageSend);

        AppHost.back();
        // Recreating the activity replaces its instance, so profile is fetched again; the sheet is
        // restored by the fragment manager with its title.
        controller.recreate();
        profile = controller.get();
        Fragment sheet = shown();
        assertEquals("Mehmet Mesaj Gönder", ((TextView) in(sheet, R.id.Title)).getText().toString());
        ((TextView) in(sheet, R.id.Message)).setText("Merhaba");
        in(sheet, R.id.saveButton).performClick();
        // A successful send opens the rating dialog, the same first outcome the message sheet test
        // checks.
        AppHost.until(() -> ShadowDialog.getLatestDialog() instanceof RatingDialog);
    }

    @Test
    public void friendButtonTextByFriendStatus() {
        // Builds one partner for each status: an accepted friend, a request Ayse sent, a request
        // she received, and Mehmet with no relation.
        AppHost.User friend = AppHost.register("Ali"), asked = AppHost.register("Veli"), asking = AppHost.register("Can");
        me.post("ProfilAction/", "Action", "AddFriend", "ProfilUserID", friend.id);
        friend.post("Notifications/", "Action", "Friend", "FriendID", me.id, "FriendStatus", "Accept");
        me.post("ProfilAction/", "Action", "AddFriend", "ProfilUserID", asked.id);
        asking.post("ProfilAction/", "Action", "AddFriend", "ProfilUserID", me.id);
        AppHost.User[] users = {friend, asked, asking, mehmet};
        String[] texts = {REMOVE, CANCEL, CANCEL, ADD};
        // Status n pairs with users[n - 1] and texts[n - 1], so status 3 expects CANCEL for the
        // user who asked Ayse.
        for (int status = 1; status <= 4; status++) {
            assertEquals(status, friendStatus(users[status - 1]));
            open(users[status - 1]);
            assertEquals(texts[status - 1], text(R.id.arkadasTalebiGonder));
        }
    }

    @Test
    public void messageSheetChecksTheTextThenSendsOrLeadsToVotingOrGold() {
        open(mehmet);
        Fragment sheet = sheet(R.id.mesajGonder);
        // Tapping send on an empty message must show the inline error and not send.
        in(sheet, R.id.saveButton).performClick();
        TextView error = in(sheet, R.id.ErrorText);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Lütfen mesajınızı yazınız.", error.getText().toString());

        // The first message sent through the sheet opens the rating dialog and marks the vote in
        // the session.
        send("Merhaba");
        AppHost.until(() -> ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertTrue(session.isVote());

        // After the Review action the next send goes through, shows the success toast and creates
        // a chat room with Mehmet.
        me.post("ProfilEdit/", "Action", "Review");
        send("Merhaba");
        AppHost.until(() -> "Mesajınız başarıyla gönderilmiştir.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(me.post("chat_rooms/").toString().contains("\"ChatRoomUserID\":\"" + mehmet.id + "\""));

        // Two more direct messages are posted straight to the server, after which sending through
        // the sheet opens the gold sheet instead.
        for (int i = 0; i < 2; i++) me.post("ProfilAction/", "Action", "CreateChat", "ProfilUserID", mehmet.id, "Message", "Selam");
        send("Nasılsın?");
        AppHost.until(() -> shown() instanceof BottomGold);
    }

    @Test
    public void contactSheetShowsHidesOrAsksForCredit() {
        // Mehmet stores a WhatsApp number and an Instagram name with different Type values, which
        // the sheet later treats differently.
        mehmet.post("SocialInfoUpdate/", "Action", "Update", "Social", "Whatsapp", "Contact", "5551234567", "Type", "2");
        mehmet.post("SocialInfoUpdate/", "Action", "Update", "Social", "Instagram", "Contact", "mehmet", "Type", "0");
        open(mehmet);
        Fragment sheet = sheet(R.id.whatsappGoruntule);
        assertTrue(sheet instanceof BottomProfilInfo);
        // The info panel appears only after the server answers, so the test waits for it before
        // reading the text.
        AppHost.until(() -> in(sheet, R.id.relativeInfo).getVisibility() == View.VISIBLE);
        // Without credit the sheet shows the no-credit text and the price list button, which leads
        // to the credit sheet.
        assertEquals("Bu bilgiyi görmek için krediniz yok.", ((TextView) in(sheet, R.id.dataInfo)).getText().toString());
        assertEquals(View.VISIBLE, in(sheet, R.id.CreditPriceList).getVisibility());
        in(sheet, R.id.CreditPriceList).performClick();
        AppHost.until(() -> shown() instanceof BottomCredit);

        // One 10-credit purchase is posted directly, then the sheet is opened again and now
        // reveals the number and hides the price button.
        me.post("Credits/", "Action", "Update", "SkuID", "kredi_10", "purchaseToken", "c1");
        Fragment paid = sheet(R.id.whatsappGoruntule);
        AppHost.until(() -> in(paid, R.id.relativeInfo).getVisibility() == View.VISIBLE);
        assertEquals("5551234567", ((TextView) in(paid, R.id.dataInfo)).getText().toString());
        assertEquals(View.GONE, in(paid, R.id.CreditPriceList).getVisibility());
        // A second 10-credit purchase reports 19, that is 10 plus 10 minus 1, so revealing the
        // number cost one credit.
        assertEquals("19", me.post("Credits/", "Action", "Update", "SkuID", "kredi_10", "purchaseToken", "c2").getAsJsonObject().get("Credit").getAsString());

        // The Instagram sheet reports that Mehmet does not share it, and offers no purchase.
        Fragment hidden = sheet(R.id.instagramGoruntule);
        AppHost.until(() -> in(hidden, R.id.relativeInfo).getVisibility() == View.VISIBLE);
        assertEquals("Mehmet Instagram bilgisini paylaşmıyor.", ((TextView) in(hidden, R.id.dataInfo)).getText().toString());
        assertEquals(View.GONE, in(hidden, R.id.CreditPriceList).getVisibility());
    }
}
