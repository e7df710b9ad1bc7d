/*
 * Push handler that adds a default notification icon name to each incoming intent lacking one,
 * then passes the intent on to the Mixpanel base service.
 */
package de.bririlix.firebase;

import android.content.Context;
import android.content.Intent;

import com.mixpanel.android.mpmetrics.MixpanelFCMMessagingService;

import kotlin.jvm.internal.Intrinsics;

public final class CustomMixpanelFirebaseMessaging extends MixpanelFCMMessagingService {

    @Override
    protected void onMessageReceived(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Only fills mp_icnm when the sender left it out, so an icon named in the payload still
        // wins; the extra must be set before super runs.
        if (!intent.hasExtra("mp_icnm")) {
            intent.putExtra("mp_icnm", "ic_stat_action_notification");
        }
        super.onMessageReceived(context, intent);
    }

}
