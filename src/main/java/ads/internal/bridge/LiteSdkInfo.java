/*
 * Binder interface that yields the adapter creator and the lite SDK version information.
 */
package ads.internal.bridge;

import android.os.IInterface;

import com.google.android.gms.internal.ads.wl;

public interface LiteSdkInfo extends IInterface {

    wl getAdapterCreator();

    LiteSdkVersionInfo getLiteSdkVersion();
}
