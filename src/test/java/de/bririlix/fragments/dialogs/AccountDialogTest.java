package de.bririlix.fragments.dialogs;

import static de.bririlix.AccountTestSupport.logIn;
import static de.bririlix.AccountTestSupport.registerAccount;
import static de.bririlix.AccountTestSupport.shown;
import static de.bririlix.AccountTestSupport.startHome;
import static de.bririlix.AccountTestSupport.tapDrawer;
import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import de.bririlix.R;
import de.bririlix.TvAppTestSupport;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.data.menu.DrawerMenuItem;
import de.bririlix.lib.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tvbackend.TvBackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AccountDialogTest {
    private TvBackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TvAppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void showsTheAccountFromTheDrawerAndSubscribesAndUnsubscribesTheNewsletter() throws Exception {
        registerAccount(server, "max@example.org", "geheim1");
        HomeActivityTablet home = startHome();
        logIn(home, "max@example.org", "geheim1");

        tapDrawer(home, DrawerMenuItem.MYACCOUNT);
        AccountDialog account = shown(home, AccountDialog.class);
        assertEquals("E-Mail: max@example.org", ((TextView) account.getView().findViewById(R.id.dialog_account_tv_mail)).getText().toString());
        assertEquals("Geburtsdatum: 15.05.1990", ((TextView) account.getView().findViewById(R.id.dialog_account_tv_birthday)).getText().toString());
        SwitchCompat newsletter = account.getView().findViewById(R.id.dialog_account_sw_newsletter);
        assertFalse(newsletter.isChecked());

        newsletter.performClick();
        idleUntil(() -> server.clientService.account("max@example.org").get("newsletter").getAsBoolean() && newsletter.isEnabled());
        idleUntil(() -> SessionManager.getUser().isNewsletterSubscribed());

        newsletter.performClick();
        idleUntil(() -> !server.clientService.account("max@example.org").get("newsletter").getAsBoolean() && newsletter.isEnabled());
        assertFalse(SessionManager.getUser().isNewsletterSubscribed());
    }
}
