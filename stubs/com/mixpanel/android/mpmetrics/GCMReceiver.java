// Stand-in for Mixpanel's GCMReceiver of its 4.x SDK, gone from the served 5.x SDK that the app's tracking needs (both
// can't be on one class path): a push message (action com.google.android.c2dm.intent.RECEIVE) is handed to the
// served SDK's push notification, as its Firebase service shows it.
package com.mixpanel.android.mpmetrics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registration intents are dropped; Mixpanel 4.x's receiver stored the registration id
        // they bring.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            MixpanelFCMMessagingService.showPushNotification(context.getApplicationContext(), intent);
        }
    }
}
