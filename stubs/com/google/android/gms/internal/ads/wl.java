// Stand-in for the shrunk Google Mobile Ads adapter-creator binder interface (renamed by the
// release build; the served ads AAR has no such class).
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface wl extends IInterface {
}
