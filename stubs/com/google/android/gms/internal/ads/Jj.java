// Stand-in for the shrunk Google Mobile Ads ad-request listener binder interface (renamed by the
// release build; the served ads AAR has no such class).
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface Jj extends IInterface {
}
