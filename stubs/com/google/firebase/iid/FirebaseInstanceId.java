// Stand-in for Firebase's instance-ID service (a Google messaging server, not reachable here; the served SDK needs
// it and a configured Firebase app): the device's push token is an id made on the device once and kept in its
// preferences. Only what Mixpanel's push registration calls: getInstance().getInstanceId().
package com.google.firebase.iid;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The device's id and push token, as a finished task. */
    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application());
        String id = preferences.getString("firebase_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("firebase_instance_id", id).apply();
        }
        final String token = id;
        // The id and token are one UUID and the task is already complete; Firebase's token comes
        // from its server, differs from the id, and its task completes later.
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return token;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
