/*
 * Robolectric test that drives the account sheet opened from MainActivity's bottom menu. It walks
 * the sheet's checks by fixing one field per save, then saves under a failing and a working
 * AccountUpdate/ and checks what the server stored. AppHost starts before each test and its server
 * stops after.
 */
package com.Raldevia.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.Raldevia.dating.helper.SessionManagement;
import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountSheetsTest {

    private Dialog sheet;

    @Before public void setUp() { AppHost.start(); }
    @After public void tearDown() { AppHost.server.stop(); }

    /**
     * Types the value into the given field, taps save and returns the text of the newest toast.
     */
    private String save(int field, String value) {
        ((TextView) sheet.findViewById(field)).setText(value);
        return save();
    }

    private String save() {
        sheet.findViewById(R.id.saveButton).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void finishRegistrationChecksInOrderThenActivatesTheAccount() {
        AppHost.User ali = AppHost.register("Ali");
        SessionManagement session = AppHost.signIn(ali, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.fail("AccountUpdate/", false);
        ((MeowBottomNavigation) main.findViewById(R.id.meowbottomnaviogation)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is the dialog of the DialogFragment tagged "show"; calling idle() first lets
        // the fragment transaction run.
        sheet = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("show")).getDialog();
        AppHost.failed();
        AppHost.back();

        // Each save reports the first failing check, so fixing one field moves on to the next: a
        // blank email counts as empty, "ali@posta" fails the format check, and both later
        // addresses pass it.
        assertEquals("Lütfen email adresinizi giriniz.", save(R.id.emailAddress, " "));
        assertEquals("Lütfen doğru mail adresi giriniz", save(R.id.emailAddress, "ali@posta"));
        assertEquals("Lütfen telefon numaranızı giriniz", save(R.id.emailAddress, "Ali.K@e-posta2.Mail.com"));
        assertEquals("Lütfen telefon numaranızı giriniz", save(R.id.emailAddress, "ali@posta.com"));
        String password = "Lütfen en az 5 karakterli şifre giriniz";
        assertEquals(password, save(R.id.phone, "5551112233"));
        // "abc" (3 characters) still fails the length check, while "gizli1" (6) passes, so the
        // city check comes next.
        assertEquals(password, save(R.id.passowrd, "abc"));
        assertEquals("Lütfen yaşadığınız şehri seçin", save(R.id.passowrd, "gizli1"));
        sheet.findViewById(R.id.city).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("Lütfen doğum tarihi seçin", save());
        sheet.findViewById(R.id.birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here: 4 is May, so the server later holds "17/5/1995", with day
        // and month unpadded.
        picker.updateDate(1995, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.fail("AccountUpdate/", false);
        save();
        AppHost.errorToast("Hesabınız aktif edildi.");
        // The save made while AccountUpdate/ is set to fail must leave registration unfinished in
        // the session.
        assertFalse(session.getRegisterDone());
        AppHost.back();
        save();
        // Waits for the toast instead of asserting it straight after save().
        AppHost.until(() -> "Hesabınız aktif edildi.".equals(ShadowToast.getTextOfLatestToast()));

        // Reads the stored account back through the same endpoint with Action Info.
        JsonObject account = ali.post("AccountUpdate/", "Action", "Info").getAsJsonObject();
        assertEquals("ali@posta.com", account.get("Email").getAsString());
        assertEquals("gizli1", account.get("Password").getAsString());
        assertEquals("Ankara", account.get("City").getAsString());
        assertEquals("17/5/1995", account.get("Birthday").getAsString());
        // Both the server's registerDone for this device and the session's flag must now show
        // completion.
        assertEquals(1, AppHost.post("RegisterCheck/", "AndroidID", "device-Ali").getAsJsonObject().get("registerDone").getAsInt());
        assertTrue(session.getRegisterDone());
        shadowOf(Looper.getMainLooper()).idle();
        // After the successful save, the sheet's fragment is gone from the manager.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("show"));
    }
}
