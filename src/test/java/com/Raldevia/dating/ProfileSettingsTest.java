/*
 * Robolectric tests of the profile settings tab, the fifth tab. They cover the photo strip and
 * gallery upload, the contact-field sheet and the account-update sheet, each checked against what
 * AppHost stores for the user. openSettings() signs the user in, builds MainActivity and keeps the
 * fragment in the frame layout. tap() then opens a sheet from that fragment and returns the dialog
 * of the child DialogFragment tagged "show". info() seeds and reads data by posting as the same
 * user, so each test compares the screen with server state.
 */
package com.Raldevia.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    private AppHost.User user;
    private Fragment settings;

    @Before public void setUp() {
        AppHost.start();
        // A fresh user is registered for each test, so no test sees another test's data.
        user = AppHost.register("Selin");
    }

    @After public void tearDown() { AppHost.server.stop(); }

    private void openSettings() {
        AppHost.signIn(user, true);
        // The click that follows targets child 4 of the bottom bar, the fifth tab, which is
        // profile settings.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((MeowBottomNavigation) main.findViewById(R.id.meowbottomnaviogation)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings = main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    private Dialog tap(int id) {
        settings.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only works if the click opened a DialogFragment tagged "show"; otherwise the lookup
        // returns null and this line throws.
        return ((DialogFragment) settings.getChildFragmentManager().findFragmentByTag("show")).getDialog();
    }

    private static String text(Dialog sheet, int id) { return ((TextView) sheet.findViewById(id)).getText().toString(); }

    private static String save(Dialog sheet, int id, String value) {
        ((TextView) sheet.findViewById(id)).setText(value);
        // Returns the latest toast at once, so it only catches toasts shown synchronously by the
        // click. Toasts that follow a server answer are waited for with toast().
        sheet.findViewById(R.id.saveButton).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * text is the receiver of equals, so a null latest toast simply counts as not yet.
     */
    private static void toast(String text) { AppHost.until(() -> text.equals(ShadowToast.getTextOfLatestToast())); }

    /**
     * keyValues alternate key and value, as every call in this class passes them.
     */
    private JsonObject info(String path, Object... keyValues) { return user.post(path, keyValues).getAsJsonObject(); }

    private static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image of the given size encoded as JPEG, used where only the dimensions
        // matter.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static String file(String path, byte[] bytes) throws IOException {
        // Files go under Robolectric's external storage directory, and any missing parent folders
        // are created.
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return f.getAbsolutePath();
    }

    @Test
    public void galleryListsTopLevelImagesAndUploadsResizedPhotos() throws IOException {
        // One photo is stored before the tab opens, so the strip starts with one item at index 0.
        info("MyPicturesList/", "Action", "Upload", "ImageData", Base64.getEncoder().encodeToString(jpeg(40, 40)), "ImagesCount", "1");
        // Three top-level images in different folders, including an upper-case PNG extension and a
        // webp. The grid must list exactly these, in this order.
        List<String> images = Arrays.asList(file("DCIM/Camera/deniz.jpg", jpeg(1300, 650)),
                file("Pictures/kedi.PNG", jpeg(650, 1300)), file("Download/yol.webp", new byte[1]));
        // ShadowBitmapFactory reports 1300x650 and 650x1300 for the two images it would decode.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.parse("file://" + images.get(0)), 1300, 650);
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.parse("file://" + images.get(1)), 650, 1300);
        // A .txt file and a jpg inside a subfolder of Pictures must both stay out of the grid.
        file("Pictures/notlar.txt", new byte[1]);
        file("Pictures/eski/gizli.jpg", new byte[1]);
        // The storage permission is granted before the tab opens and reads the folders.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openSettings();
        RecyclerView photos = settings.getView().findViewById(R.id.storyViewRV);
        AppHost.until(() -> photos.getAdapter().getItemCount() == 1);

        Dialog gallery = tap(R.id.newphotoAdd);
        GridView grid = gallery.findViewById(R.id.gridView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) shown.add((String) grid.getItemAtPosition(i));
        assertEquals(images, shown);
        // With no item picked, the upload sends the first grid image, deniz.jpg, as
        // uploadedSize(1) shows.
        gallery.findViewById(R.id.FotografYukleBtn).performClick();
        AppHost.until(() -> photos.getAdapter().getItemCount() == 2);
        gallery = tap(R.id.newphotoAdd);
        ((GridView) gallery.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
        // Position 1 was picked just before, so this upload sends kedi.PNG.
        gallery.findViewById(R.id.FotografYukleBtn).performClick();
        AppHost.until(() -> photos.getAdapter().getItemCount() == 3);

        // Both uploads arrive with the longer side at 650 and the aspect ratio kept: 1300x650
        // becomes 650x325, and 650x1300 becomes 325x650.
        assertEquals("650x325", uploadedSize(1));
        assertEquals("325x650", uploadedSize(2));
    }

    private String uploadedSize(int index) throws IOException {
        JsonArray pictures = info("MyPicturesList/").getAsJsonArray("Pictures");
        // Downloads the stored big picture from its PictureBig URL so its real size can be
        // measured.
        BufferedImage image = ImageIO.read(new URL(pictures.get(index).getAsJsonObject().get("PictureBig").getAsString()));
        return image.getWidth() + "x" + image.getHeight();
    }

    @Test
    public void contactFieldLoadsAndSavesWithItsVisibility() {
        // Seeds a Whatsapp contact with Type 1, which the sheet must show with radio_arkadas
        // checked.
        info("SocialInfoUpdate/", "Action", "Update", "Social", "Whatsapp", "Contact", "5550001122", "Type", "1");
        openSettings();
        Dialog sheet = tap(R.id.whatsappGoruntule);
        AppHost.until(() -> text(sheet, R.id.DataInfoInput).equals("5550001122"));
        assertEquals("Whatsapp", text(sheet, R.id.Title));
        assertTrue(((RadioButton) sheet.findViewById(R.id.radio_arkadas)).isChecked());

        // A value of only spaces is refused at once with the fill-all-fields toast.
        assertEquals("Lütfen tüm alanları doldurun.", save(sheet, R.id.DataInfoInput, "  "));
        // Choosing radio_herkes is saved as ContactType "2", as read back below.
        sheet.findViewById(R.id.radio_herkes).performClick();
        save(sheet, R.id.DataInfoInput, "5553334455");
        toast("Whatsapp bilginiz güncellendi.");
        JsonObject stored = info("SocialInfoUpdate/", "Action", "Info", "Social", "Whatsapp");
        assertEquals("5553334455", stored.get("Contact").getAsString());
        assertEquals("2", stored.get("ContactType").getAsString());
    }

    @Test
    public void serverErrorsAreReportedAndNothingIsSaved() {
        // The photo list fails first, so opening the tab alone gives an error toast.
        AppHost.fail("MyPicturesList/", false);
        openSettings();
        AppHost.errorToast();
        String[] paths = {"AccountUpdate/", "SocialInfoUpdate/"};
        int[] ids = {R.id.updateAccount, R.id.whatsappGoruntule};
        for (int i = 0; i < 2; i++) {
            // When a sheet's data load fails, the error is toasted and no sheet is left under the
            // tag "show".
            AppHost.fail(paths[i], false);
            settings.getView().findViewById(ids[i]).performClick();
            AppHost.errorToast();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(settings.getChildFragmentManager().findFragmentByTag("show"));
        }

        AppHost.back();
        Dialog contact = tap(R.id.whatsappGoruntule);
        // The stored contact is still empty, which the sheet shows with radio_kimse checked.
        AppHost.until(() -> ((RadioButton) contact.findViewById(R.id.radio_kimse)).isChecked());
        // The save post fails, so the error is toasted, the sheet stays open and nothing is
        // stored.
        AppHost.fail("SocialInfoUpdate/", false);
        save(contact, R.id.DataInfoInput, "5553334455");
        AppHost.errorToast();
        assertTrue(contact.isShowing());
        contact.dismiss();
        Dialog account = tap(R.id.updateAccount);
        AppHost.back();
        AppHost.until(() -> text(account, R.id.username).equals("Selin"));
        // Every other field gets a value, so the save passes the fill-all-fields check and reaches
        // the failing post.
        for (int id : new int[] {R.id.emailAddress, R.id.passowrd, R.id.birthday, R.id.city}) ((TextView) account.findViewById(id)).setText("x");
        AppHost.fail("AccountUpdate/", false);
        save(account, R.id.username, "SelinK");
        AppHost.errorToast("Profil bilgileriniz güncellenmiştir.");
        assertTrue(account.isShowing());
        // Server state is unchanged: the username is still Selin and the Whatsapp contact is
        // empty.
        assertEquals("Selin", info("AccountUpdate/", "Action", "Info").get("Username").getAsString());
        assertEquals("", info("SocialInfoUpdate/", "Action", "Info", "Social", "Whatsapp").get("Contact").getAsString());
    }

    @Test
    public void accountUpdateLoadsTheFieldsAndSavesThem() {
        // Seeds the account. Boy comes back in the boy field, and Kilo is later read back as
        // ProfilWeight.
        info("AccountUpdate/", "Action", "Update", "Email", "selin@posta.com", "Username", "Selin", "Password", "sifre12",
                "Birthday", "3/4/1990", "City", "İzmir", "Boy", "170", "Kilo", "60");
        openSettings();
        Dialog sheet = tap(R.id.updateAccount);
        AppHost.until(() -> text(sheet, R.id.emailAddress).equals("selin@posta.com"));
        assertEquals("İzmir", text(sheet, R.id.city));
        assertEquals("170", text(sheet, R.id.boy));
        sheet.findViewById(R.id.city).performClick();
        AlertDialog cities = (AlertDialog) ShadowDialog.getLatestDialog();
        // The city picker opens with the stored city checked at its index in config.CityList.
        assertEquals(Arrays.asList(config.CityList).indexOf("İzmir"), cities.getListView().getCheckedItemPosition());
        cities.dismiss();

        // An empty username is refused at once with the fill-all-fields toast.
        assertEquals("Lütfen tüm alanları doldurun.", save(sheet, R.id.username, ""));
        ((TextView) sheet.findViewById(R.id.kilo)).setText("62");
        save(sheet, R.id.username, "SelinK");
        toast("Profil bilgileriniz güncellenmiştir.");
        JsonObject account = info("AccountUpdate/", "Action", "Info");
        assertEquals("SelinK", account.get("Username").getAsString());
        assertEquals("62", account.get("ProfilWeight").getAsString());
        // The birthday is saved back unchanged as "3/4/1990".
        assertEquals("3/4/1990", account.get("Birthday").getAsString());
    }
}
