package de.bririlix.lib.tasks.clientservice;

import static de.bririlix.AccountTestSupport.logIn;
import static de.bririlix.AccountTestSupport.registerAccount;
import static de.bririlix.AccountTestSupport.startHome;
import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;

import de.bririlix.App;
import de.bririlix.TvAppTestSupport;
import de.bririlix.data.DataManager;
import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.session.SessionManager;
import de.bririlix.lib.utils.ClientServiceEndpoints;
import de.cellular.lib.backend.events.EventBus;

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

import tvbackend.TvBackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SessionCheckTaskTest {
    private final List<DOCSUser> checks = new ArrayList<>();
    private TvBackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TvAppTestSupport.startBackend();
        EventBus.getInstance().register(this);
    }

    @After
    public void stopBackend() {
        EventBus.getInstance().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onSessionChecked(DOCSUser reply) {
        checks.add(reply);
    }

    @Test
    public void aNewStartRestoresTheUserOfTheSessionCookieWithTheAccountsPremium() throws Exception {
        registerAccount(server, "max@example.org", "geheim1");
        logIn(startHome(), "max@example.org", "geheim1");
        server.clientService.account("max@example.org").addProperty("premium", true);
        // the app starts again: nobody is logged in, the cookie is kept
        SessionManager.setUser(null);
        TvAppTestSupport.useBackend(server.getBaseUrl());

        startHome();
        idleUntil(() -> SessionManager.getUser() != null);

        assertEquals("Max Muster", SessionManager.getUser().getName());
        idleUntil(() -> DataManager.getInstance(App.getInstance()).isPremium());
    }

    @Test
    public void asksOnlyWithASessionCookieAndDropsACookieTheServiceNoLongerKnows() throws Exception {
        startHome();
        idleUntil(() -> checks.size() == 1);
        assertEquals(0, checks.get(0).getHttpStatus());

        URI service = URI.create(ClientServiceEndpoints.getInstance().getBaseUrl());
        HttpCookie stale = new HttpCookie("TVS-LIVE-TV-SESSIONID", "ended");
        stale.setPath("/");
        cookies().add(service, stale);
        startHome();
        idleUntil(() -> checks.size() == 2);

        assertEquals(401, checks.get(1).getHttpStatus());
        assertNull(SessionManager.getUser());
        assertTrue(cookies().getCookies().isEmpty());
    }

    private static java.net.CookieStore cookies() {
        return ((CookieManager) CookieHandler.getDefault()).getCookieStore();
    }
}
