/*
 * Logs the user out with a GET to the logout URL and clears local authentication around that
 * request. onPreExecute marks the logout as begun in SessionManager before the request is sent.
 * onPostExecute empties the default cookie store, clears the session user, and optionally shows a
 * toast. Only after those steps does it pass the result to the parent's onPostExecute.
 */
package de.bririlix.lib.tasks.clientservice.login;

import android.content.Context;
import android.widget.Toast;

import de.cellular.lib.backend.BackendRequest.RequestMethod;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.session.SessionManager;
import de.bririlix.lib.data.clientservice.ClientServiceDO;
import de.bririlix.lib.utils.ClientServiceEndpoints;
import de.bririlix.lib.utils.JsonUtils;
import de.bririlix.lib.tasks.clientservice.AbstractCSTask;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;

import bririlix.tvslibrary.R;

/**
 * Log a user out, any authentication is removed
 */
public class CSLogoutTask extends AbstractCSTask {
    private Context mContext;
    /**
     * When true, a short toast with the logout text is shown once the request finishes.
     */
    private boolean mShowToast;

    public CSLogoutTask(Context context, boolean showToast, TaskCallback<BackendResponse> callback) {
        super(context, ClientServiceEndpoints.getInstance().logoutUrl(), callback);
        setRequestMethod(RequestMethod.GET);
        mContext = context;
        mShowToast = showToast;
    }

    @Override
    protected void onPreExecute() {
        SessionManager.beginLogout();
    }

    @Override
    protected void onPostExecute(BackendResponse result) {
        // Requires a CookieManager to be installed as the default CookieHandler. Cookies and the
        // user are cleared without checking result, so a failed request still ends the local
        // session.
        CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
        cookieManager.getCookieStore().removeAll();
        SessionManager.setUser(null);
        if (mShowToast) {
            Toast.makeText(mContext, R.string.logout_toast, Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(result);
    }

    @Override
    protected BackendResponse parseStream(InputStream stream) {
        return JsonUtils.parse(stream, ClientServiceDO.class);
    }

    @Override
    protected BackendResponse createEmptyDataset() {
        return new ClientServiceDO();
    }
}
