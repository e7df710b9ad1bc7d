/*
 * Checks whether the stored login session is still valid. onPreExecute tells SessionManager that a
 * check has begun. doInBackground skips the network call and returns an empty DOCSUser when the
 * cookie store holds no session cookie for the base URL. In onPostExecute, a successful DOCSUser
 * becomes the current user and UserSessionManager updates its state. Any other result removes
 * every stored cookie and sets the user to null. The cookie store comes from the process-wide
 * default CookieHandler.
 */
package de.bririlix.lib.tasks.clientservice;

import android.content.Context;
import android.text.TextUtils;

import de.cellular.lib.backend.BackendRequest;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.session.UserSessionManager;
import de.bririlix.lib.session.SessionManager;
import de.bririlix.lib.session.UserPreferences;
import de.bririlix.lib.utils.ClientServiceEndpoints;
import de.bririlix.lib.utils.JsonUtils;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class SessionCheckTask extends AbstractCSTask {

    // Used when no custom session cookie name is given
    private static final String DEFAULT_SESSION_COOKIE = "TVS-LIVE-TV-SESSIONID";

    private final CookieStore mCookieStore;
    private final String mSessionCookieName;

    public SessionCheckTask(final Context pAppContext, final TaskCallback<BackendResponse> pCallback, final String pSessionCookie) {
        super(pAppContext, ClientServiceEndpoints.getInstance().getSessionCheckUrl(), pCallback);
        setRequestMethod(BackendRequest.RequestMethod.GET);

        // Requires a CookieManager to be installed as the default handler before construction; any
        // other handler type fails the cast.
        final CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
        mCookieStore = cookieManager.getCookieStore();

        // Set custom session cookie if provided
        mSessionCookieName = (TextUtils.isEmpty(pSessionCookie) ? DEFAULT_SESSION_COOKIE : pSessionCookie);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Called on the UI thread before the request, in every case, including when the request is
        // later skipped.
        SessionManager.beginSessionCheck();
    }

    @Override
    protected BackendResponse doInBackground(final Boolean... pSaveDataInCache) {
        // Skip the request when no session cookie is stored
        if(findCookie(ClientServiceEndpoints.getInstance().getBaseUrl(), mSessionCookieName) == null) {
            // There is no session cookie -> no session check should be done
            return createEmptyDataset();
        }
        // Reached only when the session cookie is present.
        return super.doInBackground(pSaveDataInCache);
    }

    @Override
    protected void onPostExecute(final BackendResponse pResponse) {
        // Both checks must pass. The empty DOCSUser from a skipped request also arrives here and
        // is judged the same way.
        if(pResponse instanceof DOCSUser && pResponse.isRequestSuccess()) {
            SessionManager.setUser(new UserPreferences((DOCSUser) pResponse));
            // Update the client service state according to the session check
            UserSessionManager.getInstance().updateState();
        } else {
            // No valid session, clear all cookies
            mCookieStore.removeAll();
            // removeAll has already dropped cookies for every domain, not only the session cookie.
            SessionManager.setUser(null);
        }
        super.onPostExecute(pResponse);
    }

    @Override
    protected BackendResponse parseStream(final InputStream pInputStream) {
        return JsonUtils.parse(pInputStream, DOCSUser.class);
    }

    @Override
    protected BackendResponse createEmptyDataset() {
        return new DOCSUser();
    }

    private HttpCookie findCookie(final String pDomain, final String pName) {
        // URI.create throws IllegalArgumentException for a malformed base URL, and that exception
        // leaves doInBackground.
        final URI baseUri = URI.create(pDomain);
        final List<HttpCookie> cookies = mCookieStore.get(baseUri);
        for (HttpCookie cookie : cookies) {
            // The name must match exactly, including case, and the first matching cookie is
            // returned.
            if (cookie.getName().equals(pName)) {
                return cookie;
            }
        }

        return null;
    }
}
