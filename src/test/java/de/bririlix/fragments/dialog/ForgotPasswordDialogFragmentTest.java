package de.bririlix.fragments.dialog;

import static de.bririlix.AccountTestSupport.error;
import static de.bririlix.AccountTestSupport.registerAccount;
import static de.bririlix.AccountTestSupport.shown;
import static de.bririlix.AccountTestSupport.startHome;
import static de.bririlix.AccountTestSupport.tap;
import static de.bririlix.AccountTestSupport.type;
import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.bririlix.R;
import de.bririlix.TvAppTestSupport;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.fragments.dialogs.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tvbackend.TvBackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ForgotPasswordDialogFragmentTest {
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
    public void asksTheServiceForANewPasswordFromTheLoginDialogShowingAnUnknownAddressOnTheField() throws Exception {
        registerAccount(server, "max@example.org", "geheim1");
        HomeActivityTablet home = startHome();
        LoginDialog.newInstance(null).show(home.getSupportFragmentManager(), null);
        LoginDialog login = shown(home, LoginDialog.class);
        type(login, R.id.dialog_login_et_mail, "moritz@example.org");
        tap(login, R.id.dialog_login_tv_forgot);
        ForgotPasswordDialogFragment forgot = shown(home, ForgotPasswordDialogFragment.class);

        tap(forgot, R.id.fragment_forgotpw_tv_submit);
        idleUntil(() -> error(forgot, R.id.fragment_forgotpw_tip_mail) != null);
        assertEquals("Zu dieser E-Mail-Adresse gibt es kein Konto.", error(forgot, R.id.fragment_forgotpw_tip_mail));
        assertTrue(forgot.getView().findViewById(R.id.fragment_forgotpw_tv_submit).isEnabled());

        type(forgot, R.id.fragment_forgotpw_et_mail, "max@example.org");
        tap(forgot, R.id.fragment_forgotpw_tv_submit);
        idleUntil(() -> !forgot.isAdded());
        assertEquals("Wir haben dir eine E-Mail mit einem neuen Passwort geschickt.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.clientService.account("max@example.org").get("passwordResetMails").getAsInt());
    }

    @Test
    public void aNetworkErrorEndsTheRequestWithTheErrorShown() throws Exception {
        HomeActivityTablet home = startHome();
        ForgotPasswordDialogFragment.newInstance("max@example.org").show(home.getSupportFragmentManager(), null);
        ForgotPasswordDialogFragment forgot = shown(home, ForgotPasswordDialogFragment.class);
        server.stop();

        tap(forgot, R.id.fragment_forgotpw_tv_submit);
        idleUntil(() -> forgot.getView().findViewById(R.id.fragment_forgotpw_tv_submit).isEnabled());
        assertEquals("Das Passwort konnte nicht angefordert werden.", ShadowToast.getTextOfLatestToast());
    }
}
