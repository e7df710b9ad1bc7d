package de.bririlix.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * This class is overriding the Mixpanel GCMReceiver in order to supply a default notification icon.
 */
public class GCMReceiver extends com.mixpanel.android.mpmetrics.GCMReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set the mp_icnm key's value only if none was given
        if (!intent.hasExtra("mp_icnm")) {
            intent.putExtra("mp_icnm", "ic_stat_action_notification");
        }
        // The extra must be in place before the superclass reads the intent.
        super.onReceive(context, intent);
    }

}
