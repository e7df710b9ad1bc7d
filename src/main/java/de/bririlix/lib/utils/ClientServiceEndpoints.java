/*
 * Builds each client-service address by appending a fixed path to a base address. The base is read
 * from the default SharedPreferences on every call, so a changed setting applies to the very next
 * address built. The single instance holds no state, and every method goes through getBaseUrl.
 */
package de.bririlix.lib.utils;

import android.preference.PreferenceManager;

import de.bririlix.App;
import de.bririlix.R;

/**
 * The addresses of the client service (the user accounts), below the setting "client_service_url" (by default
 * R.string.client_service_url).
 */
public final class ClientServiceEndpoints {
    /**
     * This is the key getBaseUrl reads. Writing a new value under it moves every endpoint below at
     * once.
     */
    public static final String KEY_CLIENT_SERVICE_URL = "client_service_url";
    private static final ClientServiceEndpoints INSTANCE = new ClientServiceEndpoints();

    private ClientServiceEndpoints() {
    }

    public static ClientServiceEndpoints getInstance() {
        return INSTANCE;
    }

    /** The service's address; its session cookie is kept for it. */
    public String getBaseUrl() {
        App app = App.getInstance();
        // Nothing is cached: each call reads the preference again and falls back to the resource
        // string only while no value is stored. Every path below starts with a slash, so a base
        // "B" yields "B/login".
        return PreferenceManager.getDefaultSharedPreferences(app).getString(KEY_CLIENT_SERVICE_URL, app.getString(R.string.client_service_url));
    }

    /**
     * Login comes in a mail form at "/login" and a web form at "/login/web", with one path per
     * sign-in provider next to them.
     */
    public String loginMailUrl() {
        return getBaseUrl() + "/login";
    }

    public String loginWebUrl() {
        return getBaseUrl() + "/login/web";
    }

    public String loginFacebookUrl() {
        return getBaseUrl() + "/login/facebook";
    }

    public String loginGoogleUrl() {
        return getBaseUrl() + "/login/google";
    }

    public String loginAmazonUrl() {
        return getBaseUrl() + "/login/amazon";
    }

    public String logoutUrl() {
        return getBaseUrl() + "/logout";
    }

    /**
     * The register paths mirror the login paths: mail, web and the same three providers.
     */
    public String registerMailUrl() {
        return getBaseUrl() + "/register";
    }

    public String registerWebUrl() {
        return getBaseUrl() + "/register/web";
    }

    public String registerFacebookUrl() {
        return getBaseUrl() + "/register/facebook";
    }

    public String registerGoogleUrl() {
        return getBaseUrl() + "/register/google";
    }

    public String registerAmazonUrl() {
        return getBaseUrl() + "/register/amazon";
    }

    public String forgotPasswordUrl() {
        return getBaseUrl() + "/password/forgot";
    }

    public String newsletterUrl() {
        return getBaseUrl() + "/newsletter";
    }

    /**
     * The payment addresses: one for subscriptions and one for the Amazon route.
     */
    public String paymentSubscriptionUrl() {
        return getBaseUrl() + "/payment/subscription";
    }

    public String paymentAmazonUrl() {
        return getBaseUrl() + "/payment/amazon";
    }

    public String getProductsUrl() {
        return getBaseUrl() + "/products";
    }

    public String getSessionCheckUrl() {
        return getBaseUrl() + "/session";
    }

    /**
     * The account's own data sits at "/user" itself, with e-mail and password each one level below
     * it.
     */
    public String getUpdateDataEndpoint() {
        return getBaseUrl() + "/user";
    }

    public String getUpdateMailEndpoint() {
        return getBaseUrl() + "/user/email";
    }

    public String getUpdatePasswordEndpoint() {
        return getBaseUrl() + "/user/password";
    }
}
