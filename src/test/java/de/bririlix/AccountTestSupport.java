package de.bririlix;

import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.bririlix.activities.SplashActivity;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.data.menu.DrawerMenuItem;
import de.bririlix.fragments.dialogs.LoginDialog;
import de.bririlix.lib.session.SessionManager;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;

import tvbackend.TvBackendServer;

/** Drives the tablet home's account screens for the account tests, against the client service's stand-in. */
public final class AccountTestSupport {
    private AccountTestSupport() {
    }

    /** The app from its start: the splash (channel list, session check), then the tablet home. */
    public static HomeActivityTablet startHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(splash::isFinishing);
        Intent home = shadowOf(App.getInstance()).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivityTablet.class, home).setup().visible().get();
    }

    /** Logs in through the login dialog. */
    public static void logIn(HomeActivityTablet home, String email, String password) throws Exception {
        LoginDialog login = LoginDialog.newInstance(null);
        login.show(home.getSupportFragmentManager(), null);
        shown(home, LoginDialog.class);
        type(login, R.id.dialog_login_et_mail, email);
        type(login, R.id.dialog_login_et_password, password);
        tap(login, R.id.dialog_login_tv_login);
        idleUntil(() -> SessionManager.getUser() != null && !login.isAdded());
    }

    /** A tap on the entry of the drawer's lower list (login, my account, ...). */
    public static void tapDrawer(HomeActivityTablet home, DrawerMenuItem item) throws Exception {
        ListView list = home.findViewById(R.id.drawer_secondary_menu);
        for (int position = 0; position < list.getCount(); position++) {
            if (list.getItemAtPosition(position) == item) {
                list.performItemClick(null, position, position);
                idleUntil(() -> true);
                return;
            }
        }
        throw new AssertionError(item + " is not in the drawer");
    }

    /** The shown fragment (dialogs and their child dialogs included) of the type, once it is there. */
    public static <T extends Fragment> T shown(HomeActivityTablet home, Class<T> type) throws Exception {
        AtomicReference<T> found = new AtomicReference<>();
        idleUntil(() -> found.updateAndGet(old -> find(home.getSupportFragmentManager(), type)) != null);
        return found.get();
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    public static void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    public static void tap(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
    }

    /** The error a TextInputLayout shows, null for none. */
    public static String error(Fragment fragment, int id) {
        CharSequence error = ((TextInputLayout) fragment.getView().findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** A request to the client service's stand-in as another client would send it (e.g. a registration). */
    public static JsonObject request(TvBackendServer server, String method, String path, String json) throws Exception {
        CookieHandler appCookies = CookieHandler.getDefault();
        CookieHandler.setDefault(null);
        try {
            return send(server, method, path, json);
        } finally {
            CookieHandler.setDefault(appCookies);
        }
    }

    private static JsonObject send(TvBackendServer server, String method, String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getClientServiceUrl() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        boolean ok = connection.getResponseCode() < 300;
        try (InputStreamReader in = new InputStreamReader(ok ? connection.getInputStream() : connection.getErrorStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    /** An account registered by mail on the service (the app's cookies are not touched). */
    public static void registerAccount(TvBackendServer server, String email, String password) throws Exception {
        JsonObject user = request(server, "POST", "/register", "{\"name\":\"Max Muster\",\"gender\":2,\"email\":\"" + email
                + "\",\"password\":\"" + password + "\",\"birthday\":\"1990-05-15\",\"terms\":true,\"newsletter\":false}");
        assertEquals(email, user.get("email").getAsString());
    }
}
