/*
 * Covers registration from the login dialog and the error shown on each field. The first test
 * fills the form, picks the birthday through the date picker, opens and closes the terms page,
 * then registers and is logged in. It then checks the account as the backend stored it. The second
 * test submits an empty form, then a form with only an already registered address.
 */
package de.bririlix.fragments.dialog;

import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.google.gson.JsonObject;

import de.bririlix.AccountTestCase;
import de.bririlix.R;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.fragments.dialogs.LoginDialog;
import de.bririlix.lib.session.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterDialogFragmentTest extends AccountTestCase {
    @Test
    public void registersByMailFromTheLoginDialogAndLogsTheNewUserIn() throws Exception {
        HomeActivityTablet home = startHome();
        LoginDialog.newInstance(null).show(home.getSupportFragmentManager(), null);
        LoginDialog login = shown(home, LoginDialog.class);
        tap(login, R.id.dialog_login_tv_register);
        RegisterDialogFragment register = shown(home, RegisterDialogFragment.class);

        type(register, R.id.fragment_register_et_name, "Max Muster");
        // The surrounding spaces are dropped: the backend stores the account under the bare
        // address.
        type(register, R.id.fragment_register_et_mail, " max@example.org ");
        type(register, R.id.fragment_register_et_password, "geheim1");
        // The male option is sent as gender 2, as checked below.
        register.getView().findViewById(R.id.fragment_register_rb_gender_male).performClick();
        ((android.widget.EditText) register.getView().findViewById(R.id.fragment_register_et_name)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_NEXT);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May, shown as 15.05.1990 and sent as
        // 1990-05-15.
        picker.updateDate(1990, 4, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "15.05.1990".equals(((android.widget.TextView) register.getView().findViewById(R.id.fragment_register_et_birthday)).getText().toString()));
        // the terms' link opens the legal page over the hidden form, which shows again when the page closes
        SwitchCompat terms = register.getView().findViewById(R.id.fragment_register_sw_agb);
        Spanned termsText = (Spanned) terms.getText();
        // The switch text holds several links; the one starting where "AGB" first appears opens
        // the terms page.
        for (ClickableSpan link : termsText.getSpans(0, termsText.length(), ClickableSpan.class)) {
            if (termsText.getSpanStart(link) == termsText.toString().indexOf("AGB")) {
                link.onClick(terms);
            }
        }
        WebViewDialogFragment page = shown(home, WebViewDialogFragment.class);
        assertEquals(WebViewDialogFragment.ContentType.AGB, page.getContentType());
        // The registration dialog is hidden while the legal page is shown.
        assertFalse(register.getDialog().isShowing());
        page.dismiss();
        idleUntil(() -> register.getDialog().isShowing());
        terms.setChecked(true);
        ((SwitchCompat) register.getView().findViewById(R.id.fragment_register_sw_newsletter)).setChecked(true);
        tap(register, R.id.fragment_register_tv_register);
        // Success means both a logged-in user and the registration dialog gone.
        idleUntil(() -> SessionManager.getUser() != null && !register.isAdded());

        JsonObject account = server.clientService.account("max@example.org");
        assertEquals("Max Muster", account.get("name").getAsString());
        assertEquals(2, account.get("gender").getAsInt());
        assertEquals("1990-05-15", account.get("birthday").getAsString());
        assertTrue(account.get("newsletter").getAsBoolean());
        assertEquals("geheim1", account.get("password").getAsString());
        assertEquals("max@example.org", SessionManager.getUser().getEmail());
        // The login dialog that led here closes too.
        idleUntil(() -> !login.isAdded());
    }

    @Test
    public void showsEachValidationErrorOnItsField() throws Exception {
        registerAccount("max@example.org", "geheim1");
        HomeActivityTablet home = startHome();
        // All arguments null gives an empty form.
        RegisterDialogFragment.newInstance(null, null, null, null, null, null).show(home.getSupportFragmentManager(), null);
        RegisterDialogFragment register = shown(home, RegisterDialogFragment.class);

        // An empty submit sets an error on every field, marks the terms group selected and shows a
        // toast.
        tap(register, R.id.fragment_register_tv_register);
        idleUntil(() -> error(register, R.id.fragment_register_tip_name) != null);
        assertEquals("Bitte gib deinen Namen an.", error(register, R.id.fragment_register_tip_name));
        assertEquals("Bitte gib eine gültige E-Mail-Adresse an.", error(register, R.id.fragment_register_tip_mail));
        assertEquals("Das Passwort muss mindestens 6 Zeichen lang sein.", error(register, R.id.fragment_register_tip_password));
        assertEquals("Bitte gib dein Geburtsdatum an.", error(register, R.id.fragment_register_tip_birthday));
        assertTrue(register.getView().findViewById(R.id.fragment_register_vg_agb).isSelected());
        assertEquals("Bitte stimme den AGB und der Datenschutzerklärung zu.", ShadowToast.getTextOfLatestToast());
        // The register button is enabled again, so the form can be resubmitted.
        assertTrue(register.getView().findViewById(R.id.fragment_register_tv_register).isEnabled());

        type(register, R.id.fragment_register_et_mail, "max@example.org");
        tap(register, R.id.fragment_register_tv_register);
        // Only the address is filled; its error changes to the backend's already-registered
        // message, and no one is logged in.
        idleUntil(() -> "Diese E-Mail-Adresse ist schon registriert.".equals(error(register, R.id.fragment_register_tip_mail)));
        assertNull(SessionManager.getUser());
    }
}
