package de.bririlix.fragments.dialog;

import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import de.bririlix.AccountTestCase;
import de.bririlix.R;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.data.menu.DrawerMenuItem;
import de.bririlix.fragments.dialogs.AccountDialog;
import de.bririlix.lib.session.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the change-data dialog reached from My account for three kinds of change: name, mail and
 * password. Each tap on a change button in the account dialog opens a new
 * MyAccountChangeDataDialogFragment showing the fields for that change. accept() waits for the
 * dialog to close after a save; close() dismisses it after a rejection so the next change can
 * open. Results are read both from the backend's stored account and from what the account dialog
 * and the fields show afterwards.
 */
public class MyAccountChangeDataDialogFragmentTest extends AccountTestCase {

    @Test
    public void changesTheNameTheMailAndThePasswordFromMyAccount() throws Exception {
        registerAccount("max@example.org", "geheim1");
        HomeActivityTablet home = startHome();
        AccountDialog account = myAccount(home);

        MyAccountChangeDataDialogFragment change = open(home, account, R.id.dialog_account_tv_change_name);
        type(change, R.id.fragment_myaccount_changedata_info_et_name, "Moritz Muster");
        accept(change);
        // accept has already waited for the dialog to close, so the backend holds the new name by
        // now.
        assertEquals("Moritz Muster", server.clientService.account("max@example.org").get("name").getAsString());
        // The account dialog refreshes its text later, so the test waits for the new label.
        idleUntil(() -> "Name: Moritz Muster".equals(text(account, R.id.dialog_account_tv_name)));

        change = open(home, account, R.id.dialog_account_tv_change_mail);
        type(change, R.id.fragment_myaccount_changedata_mail_et_mail, "moritz@example.org");
        // The repeat has a trailing space and is still accepted, so the two addresses must compare
        // equal despite it.
        type(change, R.id.fragment_myaccount_changedata_mail_et_mail_repeat, "moritz@example.org ");
        accept(change);
        // The backend moves the account to the new address; nothing remains under the old one, and
        // the name moves with it.
        assertNull(server.clientService.account("max@example.org"));
        assertEquals("Moritz Muster", server.clientService.account("moritz@example.org").get("name").getAsString());
        // A changed address is shown as not yet confirmed.
        idleUntil(() -> "E-Mail: moritz@example.org (noch nicht bestätigt)".equals(text(account, R.id.dialog_account_tv_mail)));

        change = open(home, account, R.id.dialog_account_tv_change_password);
        // The mail change left the password as it was, so geheim1 is still the old password.
        type(change, R.id.fragment_myaccount_changedata_password_et_oldpw, "geheim1");
        type(change, R.id.fragment_myaccount_changedata_password_et_newpw, "geheim2");
        type(change, R.id.fragment_myaccount_changedata_password_et_newpw_repeat, "geheim2");
        accept(change);
        assertEquals("geheim2", server.clientService.account("moritz@example.org").get("password").getAsString());
    }

    @Test
    public void showsEachRejectedFieldOnIt() throws Exception {
        registerAccount("max@example.org", "geheim1");
        registerAccount("erika@example.org", "geheim3");
        HomeActivityTablet home = startHome();
        AccountDialog account = myAccount(home);

        MyAccountChangeDataDialogFragment change = open(home, account, R.id.dialog_account_tv_change_password);
        type(change, R.id.fragment_myaccount_changedata_password_et_oldpw, "falsch1");
        type(change, R.id.fragment_myaccount_changedata_password_et_newpw, "kurz");
        type(change, R.id.fragment_myaccount_changedata_password_et_newpw_repeat, "kurz2");
        tap(change, R.id.fragment_myaccount_changedata_tv_accept);
        // the repeat is checked here, before any request
        assertEquals("Die Passwörter stimmen nicht überein.", fieldError(change, R.id.fragment_myaccount_changedata_password_et_newpw_repeat));
        // With the repeat matching, the request goes out. The backend rejects both the wrong old
        // password and the 4-character new one, and both errors appear together.
        type(change, R.id.fragment_myaccount_changedata_password_et_newpw_repeat, "kurz");
        tap(change, R.id.fragment_myaccount_changedata_tv_accept);
        // An effectively final copy for the lambda, since change is reassigned later.
        MyAccountChangeDataDialogFragment password = change;
        idleUntil(() -> fieldError(password, R.id.fragment_myaccount_changedata_password_et_oldpw) != null);
        assertEquals("Das bisherige Passwort ist falsch.", fieldError(change, R.id.fragment_myaccount_changedata_password_et_oldpw));
        assertEquals("Das Passwort muss mindestens 6 Zeichen lang sein.", fieldError(change, R.id.fragment_myaccount_changedata_password_et_newpw));
        // The old-password group is marked selected along with its error.
        assertTrue(change.getView().findViewById(R.id.fragment_myaccount_changedata_info_vg_oldpw).isSelected());
        close(change);

        change = open(home, account, R.id.dialog_account_tv_change_mail);
        type(change, R.id.fragment_myaccount_changedata_mail_et_mail, "erika@example.org");
        type(change, R.id.fragment_myaccount_changedata_mail_et_mail_repeat, "erika@example.org");
        tap(change, R.id.fragment_myaccount_changedata_tv_accept);
        MyAccountChangeDataDialogFragment mail = change;
        idleUntil(() -> fieldError(mail, R.id.fragment_myaccount_changedata_mail_et_mail) != null);
        // erika is already registered, so her address is refused.
        assertEquals("Diese E-Mail-Adresse ist schon registriert.", fieldError(change, R.id.fragment_myaccount_changedata_mail_et_mail));
        // The session keeps the old address after the refusal.
        assertEquals("max@example.org", SessionManager.getUser().getEmail());
        close(change);

        change = open(home, account, R.id.dialog_account_tv_change_name);
        // A name of only a space is rejected like a missing one.
        type(change, R.id.fragment_myaccount_changedata_info_et_name, " ");
        tap(change, R.id.fragment_myaccount_changedata_tv_accept);
        MyAccountChangeDataDialogFragment name = change;
        idleUntil(() -> fieldError(name, R.id.fragment_myaccount_changedata_info_et_name) != null);
        assertEquals("Bitte gib deinen Namen an.", fieldError(change, R.id.fragment_myaccount_changedata_info_et_name));
    }

    @Test
    public void savesTheNameOfAnAccountWithoutABirthday() throws Exception {
        registerAccount("max@example.org", "geheim1");
        // Removing the birthday leaves an account that has none.
        server.clientService.account("max@example.org").remove("birthday");
        HomeActivityTablet home = startHome();
        AccountDialog account = myAccount(home);

        MyAccountChangeDataDialogFragment change = open(home, account, R.id.dialog_account_tv_change_name);
        type(change, R.id.fragment_myaccount_changedata_info_et_name, "Moritz Muster");
        // The count is taken first so the wait below ends on a new toast, not an earlier one.
        int toasts = ShadowToast.shownToastCount();
        tap(change, R.id.fragment_myaccount_changedata_tv_accept);
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Deine Änderung ist gespeichert.", ShadowToast.getTextOfLatestToast());
    }

    /** My account from the drawer, after the login of max@example.org. */
    private static AccountDialog myAccount(HomeActivityTablet home) throws Exception {
        logIn(home, "max@example.org", "geheim1");
        tapDrawer(home, DrawerMenuItem.MYACCOUNT);
        return shown(home, AccountDialog.class);
    }

    private static MyAccountChangeDataDialogFragment open(HomeActivityTablet home, AccountDialog account, int button) throws Exception {
        // Each of the three change buttons opens the same fragment class with its own fields.
        tap(account, button);
        return shown(home, MyAccountChangeDataDialogFragment.class);
    }

    private static void accept(MyAccountChangeDataDialogFragment change) throws Exception {
        tap(change, R.id.fragment_myaccount_changedata_tv_accept);
        // A successful save closes the dialog, which is what this wait expects.
        idleUntil(() -> !change.isAdded());
    }

    private static void close(MyAccountChangeDataDialogFragment change) throws Exception {
        change.dismiss();
        idleUntil(() -> !change.isAdded());
    }

    private static String text(AccountDialog account, int id) {
        return ((TextView) account.getView().findViewById(id)).getText().toString();
    }

    private static String fieldError(MyAccountChangeDataDialogFragment change, int id) {
        // The error sits on the EditText itself and is null when the field has none; it is turned
        // into a String for the equality checks.
        CharSequence error = ((EditText) change.getView().findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
