/*
 * Client builder for the internal sign-in API that never produces a client. A null options
 * argument fails in requireNonNull, and any other call reaches throw null, so both paths end in
 * NullPointerException.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class UnsupportedSignInClientBuilder extends Api.AbstractClientBuilder {
   @Override
   public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
      java.util.Objects.requireNonNull(options);
      // Building this client always fails.
      throw null;
   }
}
