package de.bririlix;

import android.app.Application;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;
import de.bririlix.lib.net.PrefsCookieStore;
import de.bririlix.lib.rest.ClientServiceModule;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * The TV guide's Application; gives the app context to the settings and managers that have no context of their own,
 * keeps the cookies (the client service's session) in the preferences and injects the client service into the
 * screens that ask for it.
 */
public class App extends Application implements HasAndroidInjector {
    private static App sInstance;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        CookieHandler.setDefault(new CookieManager(PrefsCookieStore.create(this), CookiePolicy.ACCEPT_ORIGINAL_SERVER));
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return ClientServiceModule::inject;
    }
}
