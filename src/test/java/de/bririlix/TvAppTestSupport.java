/*
 * Helpers shared by the Robolectric tests. They start a local TV backend on a free port and point
 * the app's preferences and tracking config at it. They also null out the static singletons of the
 * data layer, so the next getInstance call builds them against that backend. Each dropped
 * singleton is unregistered from the EventBus, so an earlier test's instance stops receiving
 * events. openTabletHome and idleUntil drive the app's asynchronous loads by idling the main
 * looper while worker threads finish, and idleUntil fails the test after ten seconds.
 */
package de.bririlix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MPConfig;

import de.bririlix.activities.SplashActivity;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.data.DataManager;
import de.bririlix.data.FavoriteManager;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.session.SessionManager;
import de.bririlix.lib.utils.ClientServiceEndpoints;
import de.bririlix.sql.FavoriteDatabase;
import de.bririlix.utils.Settings;
import de.cellular.lib.backend.events.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import tvbackend.TvBackendServer;

/** Starts the TV backend stand-in for a test and gives the app a fresh DataManager. */
public final class TvAppTestSupport {
    private TvAppTestSupport() {
    }

    /**
     * Port 0 lets the server choose a free port, so the base URL and client-service URL are read
     * only after start, once they carry that port. The user is cleared so each test begins logged
     * out, which the tests' non-premium menus and pages depend on.
     */
    public static TvBackendServer startBackend() throws Exception {
        TvBackendServer server = new TvBackendServer(new File(TvBackendServer.DEFAULT_DATA_FILE));
        server.start(0);
        useBackend(server.getBaseUrl());
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
                .putString(ClientServiceEndpoints.KEY_CLIENT_SERVICE_URL, server.getClientServiceUrl()).commit();
        SessionManager.setUser(null);
        return server;
    }

    /** Points the app at the backend and drops the DataManager, FavoriteManager and database of an earlier test. */
    public static void useBackend(String baseUrl) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putString(Settings.KEY_BACKEND_URL, baseUrl).commit();
        // the app read the tracking address at its start, before the backend was set
        MPConfig.getInstance(App.getInstance()).setServerURL(Settings.getInstance().getTrackingUrl());
        // The old instance is unregistered; otherwise it would keep answering bus events alongside
        // the new one that the next getInstance call builds.
        Object dataManager = dropInstance(DataManager.class);
        if (dataManager != null) {
            EventBus.getInstance().unregister(dataManager);
        }
        dropFavorites();
    }

    /** Drops the FavoriteManager and the database of an earlier test. */
    public static void dropFavorites() throws Exception {
        Object favoriteManager = dropInstance(FavoriteManager.class);
        if (favoriteManager != null) {
            EventBus.getInstance().unregister(favoriteManager);
        }
        // The database is closed after its field is cleared, so the next test opens a new one.
        Object database = dropInstance(FavoriteDatabase.class);
        if (database != null) {
            ((FavoriteDatabase) database).close();
        }
    }

    /**
     * Reads and clears the static field sInstance by reflection and returns what it held. The
     * result is null if the singleton was never built, and a class without such a field throws
     * NoSuchFieldException.
     */
    private static Object dropInstance(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("sInstance");
        instance.setAccessible(true);
        Object old = instance.get(null);
        instance.set(null, null);
        return old;
    }

    /** Starts the app from its splash screen, with a deep link or none, and opens the tablet home screen it starts. */
    public static HomeActivityTablet openTabletHome(Uri link) throws InterruptedException {
        // setup runs the splash screen through create, start and resume. It finishes itself once
        // its loads are done, and the intent it started is then taken from the application's
        // shadow.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        idleUntil(splash::isFinishing);
        Intent home = shadowOf(App.getInstance()).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivityTablet.class, home).setup().visible().get();
    }

    /** A broadcast of "Das Erste" as the feeds give it, an hour from its start. */
    public static DOBroadcastEntity broadcast(long id, String title, long startMillis) {
        // The JSON is assembled by hand and parsed with Gson, so the entity gets its fields as a
        // feed reply would. Times are in seconds: a startMillis of 7200000 yields timestart 7200
        // and timeend 10800. The title goes in unescaped, so it must hold no quote.
        return new Gson().fromJson("{\"id\":" + id + ",\"assetId\":\"asset-" + id + "\",\"broadcasterId\":\"ard\","
                + "\"broadcasterName\":\"Das Erste\",\"title\":\"" + title + "\",\"timestart\":" + startMillis / 1000
                + ",\"timeend\":" + (startMillis / 1000 + 3600) + "}", DOBroadcastEntity.class);
    }

    /** Runs the main looper until the condition holds, while the tasks load on their threads. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Each pass checks the deadline first, then runs the due main-looper tasks and sleeps 5 ms
        // so worker threads can post their results. A condition that is already true returns
        // without any idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
