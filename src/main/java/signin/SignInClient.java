/*
 * Adds to Api.Client the calls to begin and complete sign-in, set a zae callback and save a
 * default account.
 */
package signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.IAccountAccessor;

import com.google.android.gms.signin.internal.zae;

public interface SignInClient extends Api.Client {
   void beginSignIn();

   void completeSignIn();

   void setCallback(zae callbacks);

   void saveDefaultAccount(IAccountAccessor account, boolean enabled);
}
