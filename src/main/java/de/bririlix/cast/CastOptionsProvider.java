/*
 * Builds the cast configuration that the cast framework requests through getCastOptions. The
 * receiver id comes from a string resource. The media notification offers a single stop-casting
 * action, and both the notification and the expanded controller open CastDeepLinkActivity, which
 * either restarts from the splash screen or returns to the home screen. No additional session
 * providers are supplied.
 */
package de.bririlix.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import de.bririlix.R;
import de.bririlix.activities.CastDeepLinkActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the cast configuration and the media notification actions
 */
public class CastOptionsProvider implements OptionsProvider {

    @Override public CastOptions getCastOptions(Context context) {
        String receiverApplicationId = context.getString(R.string.cast_receiver_app_id);

        List<String> buttonActions = new ArrayList<>();
        // The compact-view index array below refers to positions in this list, so index 0 must
        // stay the stop action; adding actions in front would shift what the compact view shows.
        buttonActions.add(MediaIntentReceiver.ACTION_STOP_CASTING);
        // show the stop action in the compact notification view
        int[] compatButtonActionsIndices = new int[]{0};

        // notification and expanded controller open the deep link activity
        String targetActivityClassName = CastDeepLinkActivity.class.getName();

        // Tapping the notification launches the deep link activity by class name.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
            .setActions(buttonActions, compatButtonActionsIndices)
            .setTargetActivityClassName(targetActivityClassName)
            .build();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(targetActivityClassName)
            .build();

        // Receiver id and media options together make up the whole configuration.
        return new CastOptions.Builder()
            .setReceiverApplicationId(receiverApplicationId)
            .setCastMediaOptions(mediaOptions)
            .build();
    }

    @Override public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returning null supplies no session providers beyond the default cast session.
        return null;
    }

}
