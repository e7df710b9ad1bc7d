// Stand-in for the in-house backend library de.cellular.lib (not served): the app-wide event bus, an otto Bus
// that delivers every event on the main thread.
package de.cellular.lib.backend.events;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class EventBus extends Bus {
    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> EventBus.super.post(event));
        }
    }
}
