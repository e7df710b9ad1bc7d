// Stand-in for the shrunk Google Mobile Ads error reporter (renamed by the release build; the
// served ads AAR has no such class): logs what a load reported.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public final class Kn {
    private static final Kn INSTANCE = new Kn();

    public static Kn c(Context context) {
        return INSTANCE;
    }

    public void b(Throwable error, String where) {
        Log.e("Ads", where, error);
    }
}
