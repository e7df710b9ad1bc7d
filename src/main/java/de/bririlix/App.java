package de.bririlix;

import android.app.Application;

/**
 * The TV guide's Application; gives the app context to the settings and managers that have no context of their own.
 */
public class App extends Application {
    private static App sInstance;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
