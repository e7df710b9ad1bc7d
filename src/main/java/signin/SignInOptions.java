/*
 * Options object for the sign-in API whose fields are fixed defaults, false flags and null strings
 * and times, whatever the constructor receives. DEFAULT_OPTIONS is one such instance. Because no
 * field can differ, equals treats any two SignInOptions as equal and hashCode gives every instance
 * the same value, which keeps the two methods consistent.
 */
package signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class SignInOptions implements Api.ApiOptions.Optional {
   public static final SignInOptions DEFAULT_OPTIONS = new SignInOptions(false, false, (String)null, false, (String)null, (String)null, false, (Long)null, (Long)null, (CallCancellationHandler)null);
   public final boolean forceSignIn = false;
   public final boolean offlineAccess = false;
   public final String serverClientId = null;
   public final boolean idTokenRequested = false;
   public final String accountName = null;
   public final String hostedDomain = null;
   public final boolean forceCodeForRefreshToken = false;
   public final Long requestedAt = null;
   public final Long expiresAt = null;

   // The arguments are ignored: every instance carries the default values.
   public SignInOptions(boolean forceSignIn, boolean offlineAccess, String serverClientId, boolean idTokenRequested, String accountName, String hostedDomain, boolean forceCodeForRefreshToken, Long requestedAt, Long expiresAt, CallCancellationHandler cancellationHandler) {
   }

   @Override
   public final boolean equals(Object other) {
      if(other == this) {
         return true;
      }
      if(!(other instanceof SignInOptions)) {
         return false;
      }
      boolean otherForceSignIn = ((SignInOptions)other).forceSignIn;
      // Every Objects.equal call compares null with null, so this is true for any SignInOptions
      // argument.
      return Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null);
   }

   @Override
   public final int hashCode() {
      // Four FALSE entries and five nulls, fixed for every instance, so Objects.hashCode returns
      // one constant.
      Object[] values = new Object[9];
      Boolean defaultFlag = Boolean.FALSE;
      values[0] = defaultFlag;
      values[1] = defaultFlag;
      values[2] = null;
      values[3] = defaultFlag;
      values[4] = defaultFlag;
      values[5] = null;
      values[6] = null;
      values[7] = null;
      values[8] = null;
      return Objects.hashCode(values);
   }
}
