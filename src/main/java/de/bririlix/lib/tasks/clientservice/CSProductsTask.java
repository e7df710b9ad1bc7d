/*
 * Fetches the client-service product list with GET, replacing the POST default of AbstractCSTask,
 * and sends its own user agent. The stream reply is parsed by JsonUtils into DOCSProducts, and an
 * empty DOCSProducts is the fallback dataset. createBody is not overridden, so no request body is
 * sent.
 */
package de.bririlix.lib.tasks.clientservice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import de.cellular.lib.backend.BackendRequest;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.cellular.lib.core.device.AmazonChecker;
import de.cellular.lib.core.log.Logger;
import de.bririlix.lib.data.clientservice.DOCSProducts;
import de.bririlix.lib.utils.ClientServiceEndpoints;
import de.bririlix.lib.utils.JsonUtils;

import java.io.InputStream;

import bririlix.tvslibrary.R;

public class CSProductsTask extends AbstractCSTask {

    public CSProductsTask(final Context pAppContext) {
        this(pAppContext, null);
    }

    public CSProductsTask(final Context pAppContext, final TaskCallback<BackendResponse> pCallback) {
        super(pAppContext, ClientServiceEndpoints.getInstance().getProductsUrl(), pCallback);
        // Must come after super, because the base constructor sets POST.
        setRequestMethod(BackendRequest.RequestMethod.GET);

        // Setup user-agent string - contains application name and device type
        StringBuilder userAgent = new StringBuilder();
        // The result has the form "<app name> Amazon <versionName>" or "<app name> Android
        // <versionName>".
        userAgent.append(pAppContext.getString(R.string.user_agent_name));
        userAgent.append(" ");

        // Amazon devices get their own name in the user agent
        if (AmazonChecker.isAmazonDevice(pAppContext)) {
            // Uses the same check that makes AbstractCSTask add the location headers.
            userAgent.append("Amazon");
        } else {
            userAgent.append("Android");
        }

        try {
            final PackageInfo pInfo = pAppContext.getPackageManager().getPackageInfo(pAppContext.getPackageName(), 0);
            userAgent.append(" ").append(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            // If the package lookup fails, the version is left out and the agent ends after the
            // platform word.
            Logger.error("Error while retrieving package info", nameNotFoundException);
        }

        setAppNameForUserAgent(userAgent.toString());
    }

    @Override
    protected BackendResponse parseStream(final InputStream pInputStream) {
        return JsonUtils.parse(pInputStream, DOCSProducts.class);
    }

    @Override
    protected BackendResponse createEmptyDataset() {
        return new DOCSProducts();
    }
}
