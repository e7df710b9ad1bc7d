/*
 * Singleton that shapes every event as a category, action, label and page. send always writes them
 * to the log. Then, unless the user opted out or Mixpanel is not yet created, it tracks the action
 * as a Mixpanel event with the other values as properties. The opt-out flag lives only in memory
 * and starts false.
 */
package de.bririlix.lib.tracking;

import android.content.Context;
import android.util.Log;

import de.bririlix.lib.tracking.TrackingConstants.GoogleTrackEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the app's usage events (category, action, label and page) to the analytics log and, while the user has not
 * opted out, through Mixpanel: the action is the event's name, the rest its properties.
 */
public final class Tracker {
    private static final Tracker INSTANCE = new Tracker();
    private boolean optOut;

    private Tracker() {
    }

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void track(GoogleTrackEvent event) {
        send(event.getCategory(), event.getAction(), event.getLabel(), event.getPageName());
    }

    public void trackEvent(GoogleTrackEvent event) {
        track(event);
    }

    public void trackEvent(String category, String action, String label) {
        send(category, action, label, null);
    }

    /** A page seen, sent as the event "Page View". */
    public void trackPage(String pageName) {
        // Sent with an empty label and the page name as the Page property.
        send("Page", "Page View", "", pageName);
    }

    /** The app's screens whose views are tracked (trackScreen), by their names. */
    public enum Screen {
        GALLERY("Bildergalerie");

        private final String name;

        Screen(String name) {
            this.name = name;
        }
    }

    /** A screen seen, sent as the event "Screen View". */
    public void trackScreen(Screen screen) {
        // Sent with the enum's name string as the label and no page.
        send("Screen", "Screen View", screen.name, null);
    }

    /** Stops (or starts again) the sending; the privacy page keeps the choice in the preferences. */
    public void setOptOut(Context context, boolean optOut) {
        this.optOut = optOut;
    }

    public boolean isOptOut() {
        return optOut;
    }

    private void send(String category, String action, String label, String pageName) {
        Log.i("Tracker", category + "|" + action + "|" + label + "|" + pageName);
        // Events that come before Mixpanel exists, or while the user is opted out, are logged only
        // and never queued.
        if (optOut || !Mixpanel.isCreated()) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so trackEvent("Player", "Play",
            // "x") sends "Play" with Category and Label but no Page.
            properties.put("Category", category).put("Label", label).put("Page", pageName);
        } catch (JSONException e) {
            Log.w("Tracker", e);
        }
        Mixpanel.getInstance().track(action, properties);
    }
}
