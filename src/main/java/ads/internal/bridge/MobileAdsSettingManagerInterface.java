/*
 * Declares, as a binder interface, the calls made on the remote settings manager. They cover
 * setup, app audio, adapter configuration and status, request settings, listeners and the app id.
 */
package ads.internal.bridge;

import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.Jj;
import com.google.android.gms.internal.ads.wl;

import java.util.List;

/**
 * Calls of the remote mobile ads settings manager.
 */
public interface MobileAdsSettingManagerInterface extends IInterface {
    void initialize();

    void setAppVolume(float volume);

    void setAppMuted(boolean muted);

    void loadAdapterSettings(IObjectWrapper objectWrapper, String str);

    void setAppIdTarget(String str, IObjectWrapper objectWrapper);

    void setAdapterCreator(wl adapterCreator);

    void setAdRequestListener(Jj listener);

    /**
     * The return type is a raw List with no declared element type, so callers cast each element.
     */
    List getAdapterStatuses();

    void setSettingsParcel(SettingsParcel settingsParcel);

    void openDebugMenu();

    void setOnInitializedListener(OnInitializedListener listener);

    void setAppId(String appId);
}
