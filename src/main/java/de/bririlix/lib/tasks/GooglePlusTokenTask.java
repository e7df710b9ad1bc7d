/*
 * Fetches a Google OAuth access token for one account on a background thread, checks it against
 * Google's tokeninfo endpoint, and passes a non-empty token to the listener on the UI thread.
 * doInBackground gets the token through GoogleAuthUtil and sends it through BackendRequest. The
 * reply may be a JSONObject, an InputStream or anything else, and each case becomes a
 * DOTokenValidation whose error field decides whether the token is valid. An invalid token is
 * cleared and fetched once more, and the new token is not checked again. Exceptions are logged and
 * the method returns whatever token was last assigned; a UserRecoverableAuthException also hands
 * its recovery Intent to the listener.
 */
package de.bririlix.lib.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import de.cellular.lib.backend.BackendRequest;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.log.Logger;
import de.bririlix.lib.util.ResponseParser;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * @usage AsyncTasks should always be created and executed on the UI thread.
 */
public class GooglePlusTokenTask extends AsyncTask<Void, Void, String> {

    /**
     * The raw token is appended to this query string, and only the "error" field of the reply is
     * read.
     */
    private static final String API_URL_VALIDATE_TOKEN = "https://accounts.google.com/o/oauth2/tokeninfo?access_token=";

    // Main fields
    private Context mContext;
    private String mAccountName;
    /**
     * May be null; both places that call the listener check for null first.
     */
    private GoogleTokenTaskListener mGoogleTokenTaskListener;

    public GooglePlusTokenTask(final Context pContext, final String pAccountName, final GoogleTokenTaskListener pGoogleTokenTaskListener) {
        mContext = pContext;
        mAccountName = pAccountName;
        mGoogleTokenTaskListener = pGoogleTokenTaskListener;
    }

    @Override
    protected String doInBackground(final Void... pParams) {
        // Stays null if the first getToken call throws, and then onPostExecute skips the listener.
        String token = null;

        try {
            token = GoogleAuthUtil.getToken(mContext, mAccountName,
                    "oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/userinfo.email");

            // check the token's validity
            BackendRequest request = BackendRequest.getInstance(mContext);
            // 8 * 1024 = 8192 bytes.
            request.setBufferSize(8 * 1024); // 8 KB

            // Each of the three branches below assigns this, so the validity check never sees an
            // unset value.
            DOTokenValidation tokenValidation;
            // The response may come back as JSON or as a stream, so both are handled
            Object responseObject = request.execute(BackendRequest.RequestMethod.GET, BackendRequest.ContentType.JSON, API_URL_VALIDATE_TOKEN + token, null, null, null, true).getData();

            if (responseObject instanceof JSONObject) { // Handle as JSON
                tokenValidation = parseData((JSONObject) responseObject);
            }
            else if (responseObject instanceof InputStream) { // Handle as InputStream
                // The stream is closed only after parsing returns; if parsing throws, the close is
                // skipped and the generic catch logs the error.
                tokenValidation = parseStream((InputStream) responseObject);
                ((InputStream) responseObject).close();
            } else {
                // Covers any other data, including null, because instanceof is false for null. The
                // error "empty" then marks the token invalid, so it is cleared and fetched again.
                tokenValidation = createEmptyDataset();
            }

            // if the token is invalid, clear it and fetch a new one for the current account
            if (!tokenValidation.isTokenValid()) {
                // Clearing first makes the next getToken fetch a new token instead of returning
                // the same cached one.
                GoogleAuthUtil.clearToken(mContext, token);
                token = GoogleAuthUtil.getToken(mContext, mAccountName,
                        "oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/userinfo.email");
            }
        } catch (IOException e) {
            // Network or server error
            Logger.error("IOException while getting Google+ access token", e);
        } catch (UserRecoverableAuthException e) {
            // Recover (with e.getIntent())
            if (mGoogleTokenTaskListener != null) {
                // This runs on the background thread, not the UI thread. token keeps its earlier
                // value: null if the first getToken threw, or the cleared token if the second one
                // threw.
                mGoogleTokenTaskListener.onUserRecoverableAuthException(e.getIntent());
            }
        } catch (GoogleAuthException e) {
            Logger.error("GoogleAuthException while getting Google+ access token", e);
        } catch (Exception e) {
            // Any other exception
            Logger.error("Unknown exception while getting Google+ access token", e);
        }

        return token;
    }

    @Override
    protected void onPostExecute(final String pToken) {
        // A null or empty token produces no callback at all, because the listener has no failure
        // method.
        if (mGoogleTokenTaskListener != null && !TextUtils.isEmpty(pToken)) {
            mGoogleTokenTaskListener.onGoogleAccessTokenReceived(pToken);
        }
    }

    private DOTokenValidation parseData(final JSONObject pJSONObject) {
        DOTokenValidation tokenValidation;

        try {
            // Gson maps the JSON "error" key to mError through @SerializedName. Any failure during
            // conversion falls back to the "empty" error, which counts as invalid.
            tokenValidation = new Gson().fromJson(pJSONObject.toString(), DOTokenValidation.class);
        } catch (Exception ex) {
            tokenValidation = createEmptyDataset();
        }

        return tokenValidation;
    }

    private DOTokenValidation parseStream(final InputStream pInputStream) {
        return ResponseParser.parse(pInputStream, DOTokenValidation.class);
    }

    /**
     * A non-empty error is what marks this object invalid, so the fallback always forces a token
     * refresh.
     */
    private DOTokenValidation createEmptyDataset() {
        DOTokenValidation dataObject = new DOTokenValidation();
        // Default error
        dataObject.setError("empty");
        return dataObject;
    }

    public interface GoogleTokenTaskListener {
        public void onGoogleAccessTokenReceived(String pToken);

        public void onUserRecoverableAuthException(Intent pIntent);
    }

    /**
     * Holds only the error text of the tokeninfo reply; if that field is missing, the token counts
     * as valid.
     */
    private class DOTokenValidation extends BackendResponse {

        @SerializedName("error")
        private String mError;

        public boolean isTokenValid() {
            // A null or "" error means valid. For example, {"error":"invalid_token"} gives false
            // and triggers the refresh.
            return TextUtils.isEmpty(mError);
        }

        public void setError(String pError) {
            mError = pError;
        }
    }
}
