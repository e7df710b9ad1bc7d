/*
 * Starts the channel list load and a session check, then waits on the event bus for the lists to
 * be rebuilt or for a backend error before handing over to a home screen. Both outcomes lead to
 * openHome, which does its work only once, because after the first call the activity is finishing.
 * The bus subscription lasts from onCreate to onDestroy.
 */
package de.bririlix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.squareup.otto.Subscribe;

import de.bririlix.R;
import de.bririlix.activities.phone.HomeActivity;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.data.DataManager;
import de.bririlix.events.ChannelListsRebuiltEvent;
import de.bririlix.lib.tasks.clientservice.SessionCheckTask;
import de.cellular.lib.backend.events.EventBus;
import de.cellular.lib.backend.response.BackendErrorEvent;

/**
 * The launcher: loads the channel list, then opens the tablet or the phone home screen (R.bool.isTablet), passing
 * on a deep link it was started with.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Registered before the load starts, so a result posted right away still reaches this
        // activity.
        EventBus.getInstance().register(this);
        DataManager.getInstance(this).loadChannelList();
        // Nothing here waits for the session check; it runs beside the channel load.
        new SessionCheckTask(getApplicationContext(), null, null).execute();
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onChannelListsRebuilt(ChannelListsRebuiltEvent event) {
        openHome();
    }

    /** Without a channel list the home screen still opens, with only "my channels" to choose. */
    @Subscribe
    public void onLoadError(BackendErrorEvent event) {
        openHome();
    }

    private void openHome() {
        // A second event after the first hand-over, such as an error after the rebuilt lists,
        // returns here because finish() was already called.
        if (isFinishing()) {
            return;
        }
        Class<?> home = getResources().getBoolean(R.bool.isTablet) ? HomeActivityTablet.class : HomeActivity.class;
        // The start intent's data goes on unchanged, and is null when there is none.
        startActivity(new Intent(this, home).setData(getIntent().getData()));
        finish();
    }
}
