/*
 * Checks that a Mixpanel push arriving by either path ends up as a notification showing the
 * mp_message text with the app's status-bar icon. One path is the Firebase service's
 * onMessageReceived; the other is GCMReceiver handling a c2dm RECEIVE intent. Both tests read the
 * posted notifications back through the shadowed NotificationManager.
 */
package de.bririlix.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import de.bririlix.App;
import de.bririlix.R;
import de.bririlix.receiver.GCMReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomMixpanelFirebaseMessagingTest {

    @Test
    public void aPushMessageShowsItsNotificationWithTheAppsIcon() {
        // setupService runs the service's creation lifecycle before the message is handed in; the
        // text travels in the mp_message data key.
        Robolectric.setupService(CustomMixpanelFirebaseMessaging.class)
                .onMessageReceived(new RemoteMessage.Builder("tvapp").addData("mp_message", "Tatort beginnt gleich").build());

        // Robolectric resets the app between tests, so the first notification is the one this push
        // posted.
        Notification notification = notifications()[0];
        assertEquals("Tatort beginnt gleich", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_stat_action_notification, notification.getSmallIcon().getResId());
    }

    @Test
    public void theOlderReceiverShowsItToo() {
        // The receiver is called directly with the c2dm action and the message in the same
        // mp_message extra.
        new GCMReceiver().onReceive(App.getInstance(), new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("mp_message", "Neue Tipps für heute"));

        Notification notification = notifications()[0];
        assertEquals("Neue Tipps für heute", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_stat_action_notification, notification.getSmallIcon().getResId());
    }

    private static Notification[] notifications() {
        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow keeps every notification posted so far.
        return shadowOf(manager).getAllNotifications().toArray(new Notification[0]);
    }
}
