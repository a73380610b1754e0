/*
 * Robolectric tests of the Chat activity for a user who was sent one message in setUp. They cover
 * history, sending, pushed messages, failed calls, a cropped gallery photo, the rating prompt that
 * comes before gold, and gold prompts for hidden content. The screen is read through rows, which
 * turns each message row into "me:" or "o:" plus its text or IMG. The backend is read through
 * stored, which loads the room from the other user's side. Pushes are local ChatNotification
 * broadcasts that bypass the backend, so they never appear in stored.
 */
package com.Raldevia.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.AppHost.User;
import com.Raldevia.dating.bottomDialog.BottomGold;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Toast text expected whenever history or a push holds a message containing ***; a push
     * without it must bring no toast.
     */
    private static final String HIDDEN = "Konuşmadaki gizli içeriği görmek için gold üye olmalısınız.";
    private User ayse, mehmet, can;

    @Before public void setUp() {
        AppHost.start();
        ayse = AppHost.register("Ayse");
        mehmet = AppHost.register("Mehmet");
        can = AppHost.register("Can");
        ChatRoomsTest.say(mehmet, ayse, "Merhaba");
    }

    @After public void tearDown() { AppHost.server.stop(); }

    static Intent intent(User me, User other) {
        // Signs me in as a side effect, which sets whose session the screen loads; ChatRoomID is
        // null when the two share no room.
        AppHost.signIn(me, true);
        return new Intent(RuntimeEnvironment.getApplication(), Chat.class).putExtra("ChatRoomID", ChatRoomsTest.room(me, other))
                .putExtra("ChatName", other.name).putExtra("ChatRoomUserID", other.id);
    }

    static Chat open(User me, User other) { return Robolectric.buildActivity(Chat.class, intent(me, other)).setup().get(); }

    /**
     * Sheets are looked up by the tag "show"; this gives null when none is added or the last one
     * has been removed.
     */
    static Object sheet(FragmentActivity a) { return a.getSupportFragmentManager().findFragmentByTag("show"); }

    /**
     * Throws if the sheet under the tag is absent or is not a DialogFragment.
     */
    static Dialog dialog(FragmentActivity a) { return ((DialogFragment) sheet(a)).getDialog(); }

    /**
     * Depth-first search that checks v itself before its children and returns the first match, or
     * null.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    private static List<String> rows(Chat c) {
        RecyclerView rv = c.findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) rv.getChildAt(i);
            TextView t = row.findViewById(R.id.messageText);
            // The mask keeps only the horizontal bits, so END (RIGHT plus the relative flag) also
            // counts as the user's own side; a row with hidden text counts as an image.
            out.add(((row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? "me:" : "o:")
                    + (t.getVisibility() == View.VISIBLE ? t.getText() : "IMG"));
        }
        return out;
    }

    /**
     * Needs the whole list in order; a missing, extra or reordered row keeps it waiting until the
     * 30 s limit fails the test.
     */
    private static void rowsBecome(Chat c, String... expected) { AppHost.until(() -> rows(c).equals(List.of(expected))); }

    private static void send(Chat c, String text) {
        ((EditText) c.findViewById(R.id.message)).setText(text);
        c.findViewById(R.id.btn_send).performClick();
    }

    private static void push(String type, String text) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("ChatNotification")
                .putExtra("UserID", "0").putExtra("Message_id", "99").putExtra("Message", text)
                .putExtra("Created_at", "2024-05-01 10:00:00").putExtra("MessageType", type));
    }

    /**
     * Reads the room from the other user's side, so the checks see what the backend stored rather
     * than what the screen shows.
     */
    private JsonArray stored() { return mehmet.post("chat/", "ChatID", ChatRoomsTest.room(mehmet, ayse)).getAsJsonObject().getAsJsonArray("messages"); }

    private List<String> storedTexts() {
        List<String> out = new ArrayList<>();
        for (JsonElement m : stored()) out.add(m.getAsJsonObject().get("message").getAsString());
        return out;
    }

    private static RatingDialog rateFive(boolean rate) {
        AppHost.until(() -> ShadowDialog.getLatestDialog() instanceof RatingDialog);
        RatingDialog d = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        if (rate) find(d.getWindow().getDecorView(), RatingBar.class).setRating(5);
        return d;
    }

    private void awaitFreeMessages() {
        // Polls by sending "x" to a third user until Status is true; those test messages land in
        // that room, so storedTexts for the other room is unaffected.
        AppHost.until(() -> ayse.post("ProfilAction/", "Action", "CreateChat", "ProfilUserID", can.id, "Message", "x").getAsJsonObject().get("Status").getAsBoolean());
    }

    @Test
    public void historySendAndPushedMessage() {
        ayse.post("ProfilEdit/", "Action", "Review");
        Chat c = open(ayse, mehmet);
        rowsBecome(c, "o:Merhaba");

        c.findViewById(R.id.btn_send).performClick();
        assertEquals(c.getString(R.string.Message_is_null), ShadowToast.getTextOfLatestToast());
        send(c, "Selam");
        rowsBecome(c, "o:Merhaba", "me:Selam");
        assertEquals(List.of("Merhaba", "Selam"), storedTexts());

        push("Text", "Nasılsın?");
        rowsBecome(c, "o:Merhaba", "me:Selam", "o:Nasılsın?");
    }

    @Test
    public void failedHistoryOrSendIsReportedAndTheTextStays() {
        ayse.post("ProfilEdit/", "Action", "Review");
        // AppHost.post uses the backend's own URL, so only the app's calls pass the proxy; of
        // those, only paths ending in /chat/ get HTTP 500, which fails the history load.
        AppHost.fail("chat/", false);
        Chat c = open(ayse, mehmet);
        AppHost.errorToast();
        EditText input = c.findViewById(R.id.message);
        for (boolean dropped : new boolean[] {false, true}) {
            // fail calls back first, so each pass replaces the proxy with one that fails
            // chat_send/: HTTP 500 on the first pass, no answer on the second.
            AppHost.fail("chat_send/", dropped);
            send(c, "Selam");
            AppHost.errorToast();
            assertEquals("Selam", input.getText().toString());
        }
        assertEquals(List.of("Merhaba"), storedTexts());
    }

    @Test
    public void croppedGalleryPhotoIsSentAndServed() throws Exception {
        ayse.post("ProfilEdit/", "Action", "Review");
        Chat c = open(ayse, mehmet);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        c.findViewById(R.id.camera).performClick();
        AlertDialog type = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(c.getString(R.string.SelectGaleri), type.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        type.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog button clicks are handled through the looper, so the pick intent exists only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File jpeg = new File(c.getCacheDir(), "photo.jpg");
        // The picked photo is a blank 300x200 JPEG in the cache directory, and its file Uri is
        // returned as the pick result.
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        Intent crop = shadowOf(c).getNextStartedActivity();
        // The pick result makes the chat start the cropper; that intent runs in a real
        // CropImageActivity, whose first Button found depth-first finishes the crop, and its
        // result is fed back to the chat.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        find(cropper.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(c).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        rowsBecome(c, "o:Merhaba", "me:IMG");
        JsonObject image = stored().get(1).getAsJsonObject();
        assertEquals("Images", image.get("Type").getAsString());
        URLConnection http = new URL(image.get("message").getAsString()).openConnection();
        assertEquals("image/jpeg", http.getContentType());
        BufferedImage served = ImageIO.read(http.getInputStream());
        // The served image must be 650x650 even though the input was 300x200.
        assertEquals("650x650", served.getWidth() + "x" + served.getHeight());
    }

    @Test
    public void refusedSendAsksForRatingOnceThenGold() {
        // Unlike the tests that post ProfilEdit Review for the sender first, this one skips it,
        // and here sending is refused.
        Chat c = open(ayse, mehmet);
        rowsBecome(c, "o:Merhaba");
        send(c, "Selam");
        // The first refusal brings the rating dialog, dismissed unrated; the second brings a toast
        // and the gold sheet instead.
        rateFive(false).dismiss();
        send(c, "Selam");
        AppHost.until(() -> "Mesajlaşabilmek için gold üye olmalısınız".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sheet(c) instanceof BottomGold);
        rowsBecome(c, "o:Merhaba");
        assertEquals(List.of("Merhaba"), storedTexts());
    }

    @Test
    public void fiveStarsOpenStoreAndGrantMessages() {
        Chat c = open(ayse, mehmet);
        send(c, "Selam");
        rateFive(true);
        Intent store = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.Raldevia.dating", store.getDataString());
        // Messages may be granted some time after the rating, so the test polls before sending
        // again.
        awaitFreeMessages();
        send(c, "Tekrar");
        rowsBecome(c, "o:Merhaba", "me:Tekrar");
        assertEquals(List.of("Merhaba", "Tekrar"), storedTexts());
    }

    @Test
    public void hiddenContentAsksForGoldInHistoryAndPush() {
        ChatRoomsTest.say(mehmet, ayse, "Numaram 0532***");
        Chat c = open(ayse, mehmet);
        // The *** message in history must bring up the gold sheet and the HIDDEN toast as soon as
        // the screen loads.
        AppHost.until(() -> sheet(c) instanceof BottomGold);
        assertEquals(HIDDEN, ShadowToast.getTextOfLatestToast());
        ((BottomGold) sheet(c)).dismiss();
        // Reset so that shownToastCount below counts only toasts that follow the plain push.
        ShadowToast.reset();
        push("Text", "Nasılsın?");
        rowsBecome(c, "o:Merhaba", "o:Numaram 0532***", "o:Nasılsın?");
        assertEquals(null, sheet(c));
        assertEquals(0, ShadowToast.shownToastCount());
        push("Text", "Instagram: ***");
        AppHost.until(() -> sheet(c) instanceof BottomGold);
        assertEquals(HIDDEN, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushedImageOpensTheOriginal() throws Exception {
        Chat c = open(ayse, mehmet);
        try (PushTest.Recorder images = new PushTest.Recorder("")) {
            // The pushed thumbnail lies under files/thumbs on the recorder; clicking the image
            // must request the same name under files/original.
            push("Images", images.url + "files/thumbs/7.jpg");
            rowsBecome(c, "o:Merhaba", "o:IMG");
            RecyclerView rv = c.findViewById(R.id.recycler_view);
            rv.getChildAt(1).findViewById(R.id.messageImage).performClick();
            AppHost.until(() -> images.hits.contains("/files/original/7.jpg "));
        }
    }
}
