package de.bririlix.fragments.dialogs;

import static de.bririlix.AccountTestSupport.error;
import static de.bririlix.AccountTestSupport.registerAccount;
import static de.bririlix.AccountTestSupport.request;
import static de.bririlix.AccountTestSupport.shown;
import static de.bririlix.AccountTestSupport.startHome;
import static de.bririlix.AccountTestSupport.tap;
import static de.bririlix.AccountTestSupport.tapDrawer;
import static de.bririlix.AccountTestSupport.type;
import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import de.bririlix.R;
import de.bririlix.TvAppTestSupport;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.data.menu.DrawerMenuItem;
import de.bririlix.fragments.premium.LoginRequiredDialog;
import de.bririlix.lib.session.SessionManager;
import de.bririlix.lib.utils.ClientServiceEndpoints;
import de.bririlix.utils.Settings;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import socialsignin.SocialSignIn;
import tvbackend.TvBackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LoginDialogTest {
    private TvBackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TvAppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        SocialSignIn.resetForTest();
        server.stop();
    }

    @Test
    public void logsInByMailFromTheDrawerKeepingTheSessionCookieAndLogsOutAgain() throws Exception {
        registerAccount(server, "max@example.org", "geheim1");
        HomeActivityTablet home = startHome();

        tapDrawer(home, DrawerMenuItem.LOGINOUT);
        LoginRequiredDialog notice = shown(home, LoginRequiredDialog.class);
        ((AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginDialog login = shown(home, LoginDialog.class);
        type(login, R.id.dialog_login_et_mail, "max@example.org");
        type(login, R.id.dialog_login_et_password, "geheim1");
        tap(login, R.id.dialog_login_tv_login);
        idleUntil(() -> SessionManager.getUser() != null);

        assertEquals("Max Muster", SessionManager.getUser().getName());
        HttpCookie session = sessionCookie();
        assertEquals(200, sessionStatus(session));
        assertEquals(List.of(DrawerMenuItem.MYACCOUNT, DrawerMenuItem.LOGINOUT, DrawerMenuItem.IMPRINT, DrawerMenuItem.PRIVACY), lowerDrawer(home));

        // an account is stored now, so the logout asks first
        tapDrawer(home, DrawerMenuItem.LOGINOUT);
        ConfirmLogoutDialog confirm = shown(home, ConfirmLogoutDialog.class);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> SessionManager.getUser() == null && !SessionManager.isLogoutRunning() && lowerDrawer(home).size() == 3);

        assertNull(sessionCookie());
        assertEquals(401, sessionStatus(session));
        // the login-required notice was seen: the login dialog opens at once
        assertTrue(Settings.getInstance().hasSeenLoginRequiredDialog());
        tapDrawer(home, DrawerMenuItem.LOGINOUT);
        assertEquals("max@example.org", ((android.widget.TextView) shown(home, LoginDialog.class).getView().findViewById(R.id.dialog_login_et_mail)).getText().toString());
    }

    @Test
    public void aWrongPasswordIsShownOnThePasswordField() throws Exception {
        registerAccount(server, "max@example.org", "geheim1");
        HomeActivityTablet home = startHome();
        LoginDialog login = LoginDialog.newInstance(null);
        login.show(home.getSupportFragmentManager(), null);
        shown(home, LoginDialog.class);

        type(login, R.id.dialog_login_et_mail, "max@example.org");
        type(login, R.id.dialog_login_et_password, "falsch1");
        tap(login, R.id.dialog_login_tv_login);
        idleUntil(() -> error(login, R.id.dialog_login_tip_password) != null);

        assertEquals("E-Mail-Adresse oder Passwort ist falsch.", error(login, R.id.dialog_login_tip_password));
        assertNull(SessionManager.getUser());
        assertTrue(login.getView().findViewById(R.id.dialog_login_tv_login).isEnabled());
    }

    @Test
    public void aSocialLoginNeedsAnAccountSignedInAtTheServiceAndRegisteredWithIt() throws Exception {
        request(server, "POST", "/register/google", "{\"name\":\"Erika Muster\",\"email\":\"erika@example.org\",\"googleId\":\"g-42\","
                + "\"birthday\":\"1985-01-02\",\"terms\":true}");
        HomeActivityTablet home = startHome();
        LoginDialog login = LoginDialog.newInstance(null);
        login.show(home.getSupportFragmentManager(), null);
        shown(home, LoginDialog.class);

        // the sign-in services answer "not signed in" unless a test signs an account in
        tap(login, R.id.dialog_login_tv_google);
        assertEquals("Du bist bei Google nicht angemeldet.", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.dialog_login_tv_facebook);
        assertEquals("Du bist bei Facebook nicht angemeldet.", ShadowToast.getTextOfLatestToast());

        SocialSignIn.signInForTest(SocialSignIn.Service.FACEBOOK, new SocialSignIn.Account("fb-7", "Erika", "erika@example.org"));
        tap(login, R.id.dialog_login_tv_facebook);
        idleUntil(() -> "Zu diesem Konto gibt es noch keine Registrierung.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SessionManager.getUser());

        SocialSignIn.signInForTest(SocialSignIn.Service.GOOGLE, new SocialSignIn.Account("g-42", "Erika", "erika@example.org"));
        tap(login, R.id.dialog_login_tv_google);
        idleUntil(() -> SessionManager.getUser() != null);
        assertEquals("erika@example.org", SessionManager.getUser().getEmail());
        assertFalse(login.isAdded());
    }

    private static HttpCookie sessionCookie() {
        URI service = URI.create(ClientServiceEndpoints.getInstance().getBaseUrl());
        for (HttpCookie cookie : ((CookieManager) CookieHandler.getDefault()).getCookieStore().get(service)) {
            if (cookie.getName().equals("TVS-LIVE-TV-SESSIONID")) {
                return cookie;
            }
        }
        return null;
    }

    /** The service's answer to a session check with the cookie, sent past the app's cookie store. */
    private int sessionStatus(HttpCookie session) throws Exception {
        CookieHandler appCookies = CookieHandler.getDefault();
        CookieHandler.setDefault(null);
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.getClientServiceUrl() + "/session").openConnection();
            connection.setRequestProperty("Cookie", session.getName() + "=" + session.getValue());
            return connection.getResponseCode();
        } finally {
            CookieHandler.setDefault(appCookies);
        }
    }

    private static List<DrawerMenuItem> lowerDrawer(HomeActivityTablet home) {
        ListView list = home.findViewById(R.id.drawer_secondary_menu);
        List<DrawerMenuItem> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add((DrawerMenuItem) list.getItemAtPosition(i));
        }
        return items;
    }
}
