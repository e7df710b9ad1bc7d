package de.bririlix.util;

import de.bririlix.lib.utils.ClientServiceEndpoints;

/**
 * The app's configuration as the dialogs read it: the client service's addresses.
 */
public final class AppConfig {
    private AppConfig() {
    }

    public static String getRegisterUrl() {
        return ClientServiceEndpoints.getInstance().registerMailUrl();
    }

    public static String getFacebookRegisterUrl() {
        return ClientServiceEndpoints.getInstance().registerFacebookUrl();
    }

    public static String getGoogleRegisterUrl() {
        return ClientServiceEndpoints.getInstance().registerGoogleUrl();
    }

    public static String getAmazonRegisterUrl() {
        return ClientServiceEndpoints.getInstance().registerAmazonUrl();
    }

    public static String getForgotPasswordUrl() {
        return ClientServiceEndpoints.getInstance().forgotPasswordUrl();
    }

    public static String getChangeProfileUrl() {
        return ClientServiceEndpoints.getInstance().getUpdateDataEndpoint();
    }

    public static String getChangeMailUrl() {
        return ClientServiceEndpoints.getInstance().getUpdateMailEndpoint();
    }

    public static String getChangePasswordUrl() {
        return ClientServiceEndpoints.getInstance().getUpdatePasswordEndpoint();
    }
}
