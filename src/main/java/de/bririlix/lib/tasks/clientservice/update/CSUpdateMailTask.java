/*
 * Asks the update-mail endpoint to change the user's email with a PUT body of the form {"email":
 * ...}. On success it writes the email from the returned DOCSUser into the stored user
 * preferences, then lets the parent finish.
 */
package de.bririlix.lib.tasks.clientservice.update;

import android.content.Context;

import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.session.SessionManager;
import de.bririlix.lib.session.UserPreferences;
import de.bririlix.lib.utils.ClientServiceEndpoints;

import org.json.JSONException;
import org.json.JSONObject;

public class CSUpdateMailTask extends AbstractCSUpdateTask {

    private String mEmail;

    public CSUpdateMailTask(Context context, TaskCallback<BackendResponse> callback, String mail) {
        super(context, ClientServiceEndpoints.getInstance().getUpdateMailEndpoint(), callback);

        mEmail = mail;
    }

    @Override
    protected String createBody() throws JSONException {
        JSONObject object = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null mail gives the body {}.
        object.put("email", mEmail);
        return object.toString();
    }

    @Override
    protected void onPostExecute(BackendResponse response) {
        UserPreferences preferences;

        if (response.isRequestSuccess()) {
            preferences = SessionManager.getUser();

            if (preferences != null) {
                // This stores the address the server returned, not mEmail, so preferences follow
                // what the server accepted.
                preferences.setEmail(((DOCSUser) response).getEmail());
            }
        }

        super.onPostExecute(response);
    }
}
