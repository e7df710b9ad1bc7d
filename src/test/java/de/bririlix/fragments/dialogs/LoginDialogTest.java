/*
 * Drives the login dialog end to end in the tablet home activity against the backend that
 * AccountTestCase provides. An account is registered over the backend first; the user then logs in
 * by mail and password or through a social sign-in. The tests check the user in SessionManager,
 * the session cookie in the default CookieManager and the rows of the lower drawer. Every step
 * that reaches the backend finishes asynchronously, so each test waits with idleUntil on that
 * shared static state before it asserts. The helpers read the session cookie and ask the service
 * directly whether it still accepts that cookie.
 */
package de.bririlix.fragments.dialogs;

import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.bririlix.R;
import de.bririlix.AccountTestCase;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.data.menu.DrawerMenuItem;
import de.bririlix.fragments.dialog.RegisterDialogFragment;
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

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import socialsignin.SocialSignIn;

public class LoginDialogTest extends AccountTestCase {
    @Test
    public void logsInByMailFromTheDrawerKeepingTheSessionCookieAndLogsOutAgain() throws Exception {
        // The account must exist on the backend before the dialog is used, because the login asks
        // the service to check mail and password.
        registerAccount("max@example.org", "geheim1");
        HomeActivityTablet home = startHome();

        // While the login-required notice has not been seen, the drawer's login item opens that
        // notice first, and only its positive button leads on to the login dialog.
        tapDrawer(home, DrawerMenuItem.LOGINOUT);
        LoginRequiredDialog notice = shown(home, LoginRequiredDialog.class);
        ((AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginDialog login = shown(home, LoginDialog.class);
        type(login, R.id.dialog_login_et_mail, "max@example.org");
        type(login, R.id.dialog_login_et_password, "geheim1");
        tap(login, R.id.dialog_login_tv_login);
        // The login request completes later, so the test waits until SessionManager holds a user
        // before reading it.
        idleUntil(() -> SessionManager.getUser() != null);

        assertEquals("Max Muster", SessionManager.getUser().getName());
        // Kept past the logout so its value can be sent to the service again, to show that the
        // service ended that session.
        HttpCookie session = sessionCookie();
        // A 200 here proves that the cookie the app stored is the one the service issued for this
        // login.
        assertEquals(200, sessionStatus(session));
        // Logged in, the lower drawer holds four rows with the account row first; after the logout
        // it falls back to three, which the logout wait below relies on.
        assertEquals(List.of(DrawerMenuItem.MYACCOUNT, DrawerMenuItem.LOGINOUT, DrawerMenuItem.IMPRINT, DrawerMenuItem.PRIVACY), lowerDrawer(home));

        // an account is stored now, so the logout asks first
        tapDrawer(home, DrawerMenuItem.LOGINOUT);
        ConfirmLogoutDialog confirm = shown(home, ConfirmLogoutDialog.class);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout counts as done only when the user is gone, no logout is still running and the
        // drawer has been rebuilt to three rows; checking the user alone could assert while the
        // logout request is still in flight.
        idleUntil(() -> SessionManager.getUser() == null && !SessionManager.isLogoutRunning() && lowerDrawer(home).size() == 3);

        // The cookie is gone from the app's store and the service answers 401 to the old value, so
        // the session ended on both sides.
        assertNull(sessionCookie());
        assertEquals(401, sessionStatus(session));
        // the login-required notice was seen: the login dialog opens at once
        assertTrue(Settings.getInstance().hasSeenLoginRequiredDialog());
        tapDrawer(home, DrawerMenuItem.LOGINOUT);
        // The mail field of the reopened dialog already holds the mail of the account that logged
        // in before.
        assertEquals("max@example.org", ((TextView) shown(home, LoginDialog.class).getView().findViewById(R.id.dialog_login_et_mail)).getText().toString());
    }

    @Test
    public void cancellingTheLogoutKeepsTheUserWithNoProgressShowing() throws Exception {
        registerAccount("max@example.org", "geheim1");
        HomeActivityTablet home = startHome();
        logIn(home, "max@example.org", "geheim1");
        ProgressBar progress = home.findViewById(R.id.progress_bar);
        // Waits for the login's progress indicator to stop first, so that the later check shows
        // the cancelled logout started no new progress.
        idleUntil(() -> !progress.isIndeterminate());

        tapDrawer(home, DrawerMenuItem.LOGINOUT);
        ConfirmLogoutDialog confirm = shown(home, ConfirmLogoutDialog.class);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog is removed later; waiting until it is no longer added ensures the negative
        // button has been handled before the checks.
        idleUntil(() -> !confirm.isAdded());

        assertFalse("progress showing", progress.isIndeterminate());
        assertEquals("Max Muster", SessionManager.getUser().getName());
    }

    @Test
    public void aWrongPasswordIsShownOnThePasswordField() throws Exception {
        registerAccount("max@example.org", "geheim1");
        HomeActivityTablet home = startHome();
        // Shown directly rather than from the drawer, so the login-required notice plays no part
        // in this test.
        LoginDialog login = LoginDialog.newInstance(null);
        login.show(home.getSupportFragmentManager(), null);
        shown(home, LoginDialog.class);

        type(login, R.id.dialog_login_et_mail, "max@example.org");
        type(login, R.id.dialog_login_et_password, "falsch1");
        tap(login, R.id.dialog_login_tv_login);
        // The error only appears once the service has rejected the login; waiting for it keeps the
        // assertions from running before that reply.
        idleUntil(() -> error(login, R.id.dialog_login_tip_password) != null);

        assertEquals("E-Mail-Adresse oder Passwort ist falsch.", error(login, R.id.dialog_login_tip_password));
        assertNull(SessionManager.getUser());
        // The login button is enabled again after the failure, so the user can try again.
        assertTrue(login.getView().findViewById(R.id.dialog_login_tv_login).isEnabled());
    }

    @Test
    public void aSocialLoginNeedsAnAccountSignedInAtTheServiceAndRegisteredWithIt() throws Exception {
        // The social account is registered on the backend by a direct request, so that a later
        // sign-in with the same service id can log in.
        request("POST", "/register/google", "{\"name\":\"Erika Muster\",\"email\":\"erika@example.org\",\"googleId\":\"g-42\","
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

        // a Facebook account the service doesn't know registers first, with its profile and the mail locked
        SocialSignIn.signInForTest(SocialSignIn.Service.FACEBOOK, new SocialSignIn.Account("fb-7", "Erika F.", "erika.f@example.org"));
        tap(login, R.id.dialog_login_tv_facebook);
        RegisterDialogFragment register = shown(home, RegisterDialogFragment.class);
        assertEquals("Erika F.", ((TextView) register.getView().findViewById(R.id.fragment_register_et_name)).getText().toString());
        assertFalse(register.getView().findViewById(R.id.fragment_register_et_mail).isEnabled());
        assertEquals(View.GONE, register.getView().findViewById(R.id.fragment_register_tip_password).getVisibility());
        assertNull(SessionManager.getUser());
        // Dismissed so that the login dialog is in front again for the next sign-in.
        register.dismiss();

        // This id matches the account registered at the start, so the tap logs in directly and
        // then closes the login dialog.
        SocialSignIn.signInForTest(SocialSignIn.Service.GOOGLE, new SocialSignIn.Account("g-42", "Erika", "erika@example.org"));
        tap(login, R.id.dialog_login_tv_google);
        idleUntil(() -> SessionManager.getUser() != null);
        assertEquals("erika@example.org", SessionManager.getUser().getEmail());
        assertFalse(login.isAdded());
    }

    /**
     * Looks for the session cookie among the cookies the default CookieManager stores for the
     * service's base URL, and returns null when it is absent, as after the logout; the cast fails
     * if the default handler is not a CookieManager.
     */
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
        // The default handler is cleared for this request so that the app's store neither adds its
        // own cookies nor takes in cookies from the reply; only the header set by hand goes out.
        CookieHandler appCookies = CookieHandler.getDefault();
        CookieHandler.setDefault(null);
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.getClientServiceUrl() + "/session").openConnection();
            connection.setRequestProperty("Cookie", session.getName() + "=" + session.getValue());
            return connection.getResponseCode();
        } finally {
            // Restored in finally, so later steps and tests use the app's store again even if the
            // request throws.
            CookieHandler.setDefault(appCookies);
        }
    }

    /**
     * Copies the secondary drawer's rows in adapter order, so comparing against a list checks both
     * the items and their order.
     */
    private static List<DrawerMenuItem> lowerDrawer(HomeActivityTablet home) {
        ListView list = home.findViewById(R.id.drawer_secondary_menu);
        List<DrawerMenuItem> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add((DrawerMenuItem) list.getItemAtPosition(i));
        }
        return items;
    }
}
