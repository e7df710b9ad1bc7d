/*
 * Sends the given DOCSUser to the update-data endpoint and, on success, copies the returned user
 * into the session. createBody serialises only @Expose fields, using custom adapters for CSDate
 * and Locale. onPostExecute updates name, gender and birthday in the stored preferences and hands
 * the user to UserSessionManager before the parent delivers the response.
 */
package de.bririlix.lib.tasks.clientservice.update;

import android.content.Context;

import com.google.gson.GsonBuilder;

import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.session.UserSessionManager;
import de.bririlix.lib.rest.serializer.CSDate;
import de.bririlix.lib.tasks.clientservice.CSLocale;
import de.bririlix.lib.session.SessionManager;
import de.bririlix.lib.session.UserPreferences;
import de.bririlix.lib.utils.ClientServiceEndpoints;

import java.util.Locale;

public class CSUpdateDataTask extends AbstractCSUpdateTask {

    private DOCSUser mUser;

    public CSUpdateDataTask(Context context, TaskCallback<BackendResponse> callback, DOCSUser user) {
        super(context, ClientServiceEndpoints.getInstance().getUpdateDataEndpoint(), callback);

        mUser = user;
    }

    @Override
    protected String createBody() {
        // A null user yields a null body rather than the JSON text null.
        if (mUser == null) {
            return null;
        }

        // A fresh Gson is built on each call, so changes to the adapters or the exclusion rule
        // take effect for the next request.
        return new GsonBuilder()
                .registerTypeAdapter(CSDate.class, new CSDate.SerializerAndDeserializer())
                .registerTypeAdapter(Locale.class, new CSLocale.SerializerAndDeserializer())
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(mUser);
    }

    @Override
    protected void onPostExecute(BackendResponse response) {
        DOCSUser user;
        UserPreferences preferences;

        if (response.isRequestSuccess()) {
            // The cast relies on the parent's parseStream and createEmptyDataset producing
            // DOCSUser instances.
            user = ((DOCSUser) response);

            preferences = SessionManager.getUser();
            // Without stored preferences only UserSessionManager is updated.
            if (preferences != null) {
                preferences.setName(user.getName());
                preferences.setGender(user.getGender());
                preferences.setBirthday(user.getBirthday());
            }

            UserSessionManager.getInstance().updateUser(user, mContext);
        }

        // Called last, so the callback runs after the session has already been updated.
        super.onPostExecute(response);
    }
}
