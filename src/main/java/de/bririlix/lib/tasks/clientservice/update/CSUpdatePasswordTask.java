/*
 * Sends a password change to the update-password endpoint as a PUT body holding the old and new
 * passwords. The response parses as a DOCSUser like the other update tasks, and this class adds no
 * post-processing of its own.
 */
package de.bririlix.lib.tasks.clientservice.update;

import android.content.Context;

import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.utils.ClientServiceEndpoints;

import org.json.JSONException;
import org.json.JSONObject;

public class CSUpdatePasswordTask extends AbstractCSUpdateTask {

    private String mOldPassword;
    private String mNewPassword;

    public CSUpdatePasswordTask(Context context, TaskCallback<BackendResponse> callback, String oldPw, String newPw) {
        super(context, ClientServiceEndpoints.getInstance().getUpdatePasswordEndpoint(), callback);

        mOldPassword = oldPw;
        mNewPassword = newPw;
    }

    @Override
    protected String createBody() throws JSONException {
        JSONObject object = new JSONObject();
        // A null password drops its key, since JSONObject.put removes a key mapped to null; for
        // example, a null old password gives a body with only newPassword.
        object.put("oldPassword", mOldPassword);
        object.put("newPassword", mNewPassword);

        return object.toString();
    }
}
