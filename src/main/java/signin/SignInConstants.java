/*
 * Defines static sign-in keys, builders, scopes and Api descriptors: SIGN_IN_API pairs
 * SignInClientBuilder with CLIENT_KEY, and INTERNAL_SIGN_IN_API pairs
 * UnsupportedSignInClientBuilder with its own key. Each Api must stay below the builder and key it
 * reads, since static fields initialise in textual order.
 */
package signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public abstract class SignInConstants {
   public static final Api.ClientKey CLIENT_KEY = new Api.ClientKey();
   public static final Api.ClientKey INTERNAL_CLIENT_KEY = new Api.ClientKey();
   public static final Api.AbstractClientBuilder CLIENT_BUILDER = new SignInClientBuilder();
   public static final Api.AbstractClientBuilder INTERNAL_CLIENT_BUILDER = new UnsupportedSignInClientBuilder();
   public static final Scope PROFILE_SCOPE = new Scope("profile");
   public static final Scope EMAIL_SCOPE = new Scope("email");
   public static final Api SIGN_IN_API = new Api("SignIn.API", CLIENT_BUILDER, CLIENT_KEY);
   public static final Api INTERNAL_SIGN_IN_API = new Api("SignIn.INTERNAL_API", INTERNAL_CLIENT_BUILDER, INTERNAL_CLIENT_KEY);
}
