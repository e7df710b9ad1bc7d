/*
 * Checks the My account dialog opened from the tablet drawer after logging in. It shows the stored
 * mail and birthday, and its newsletter switch subscribes and unsubscribes through the backend.
 * Each toggle is awaited until both the backend and the session user reflect it.
 */
package de.bririlix.fragments.dialogs;

import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import de.bririlix.R;
import de.bririlix.AccountTestCase;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.data.menu.DrawerMenuItem;
import de.bririlix.lib.session.SessionManager;

import org.junit.Test;

public class AccountDialogTest extends AccountTestCase {
    @Test
    public void showsTheAccountFromTheDrawerAndSubscribesAndUnsubscribesTheNewsletter() throws Exception {
        registerAccount("max@example.org", "geheim1");
        HomeActivityTablet home = startHome();
        logIn(home, "max@example.org", "geheim1");

        tapDrawer(home, DrawerMenuItem.MYACCOUNT);
        AccountDialog account = shown(home, AccountDialog.class);
        assertEquals("E-Mail: max@example.org", ((TextView) account.getView().findViewById(R.id.dialog_account_tv_mail)).getText().toString());
        // registerAccount gives accounts this birthday, which is shown in day.month.year order.
        assertEquals("Geburtsdatum: 15.05.1990", ((TextView) account.getView().findViewById(R.id.dialog_account_tv_birthday)).getText().toString());
        SwitchCompat newsletter = account.getView().findViewById(R.id.dialog_account_sw_newsletter);
        // A new account starts without the newsletter.
        assertFalse(newsletter.isChecked());

        newsletter.performClick();
        // The switch is disabled while its request runs, so the wait covers both the stored flag
        // and the switch being enabled again.
        idleUntil(() -> server.clientService.account("max@example.org").get("newsletter").getAsBoolean() && newsletter.isEnabled());
        // The session user is updated separately from the switch, so it is awaited on its own.
        idleUntil(() -> SessionManager.getUser().isNewsletterSubscribed());

        newsletter.performClick();
        idleUntil(() -> !server.clientService.account("max@example.org").get("newsletter").getAsBoolean() && newsletter.isEnabled());
        assertFalse(SessionManager.getUser().isNewsletterSubscribed());
    }
}
