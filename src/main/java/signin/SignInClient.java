package signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.j_2;

import signinclient.SignInCallbacks;

/**
 * Client contract for the sign-in API's flow and account handling.
 */
public interface SignInClient extends Api.Client {
   void beginSignIn();

   void completeSignIn();

   void setCallback(SignInCallbacks callbacks);

   void saveDefaultAccount(j_2 account, boolean enabled);
}
