package ads.internal.bridge;

import android.os.IInterface;

/**
 * Binder callback the settings manager calls when the adapters have initialized.
 */
public interface OnInitializedListener extends IInterface {
}
