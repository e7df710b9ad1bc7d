package de.bririlix.lib.utils;

import de.bririlix.App;
import de.bririlix.R;

/**
 * The addresses of the client service (the user accounts), below R.string.client_service_url.
 */
public final class ClientServiceEndpoints {
    private static final ClientServiceEndpoints INSTANCE = new ClientServiceEndpoints();

    private ClientServiceEndpoints() {
    }

    public static ClientServiceEndpoints getInstance() {
        return INSTANCE;
    }

    public String logoutUrl() {
        return App.getInstance().getString(R.string.client_service_url) + "/logout";
    }
}
