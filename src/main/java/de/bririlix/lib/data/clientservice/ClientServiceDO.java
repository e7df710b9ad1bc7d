package de.bririlix.lib.data.clientservice;

import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import de.cellular.lib.backend.model.BackendResponse;

import java.util.List;
import java.util.Map;

/**
 * Base for client-service responses, carrying an optional error text and a code.
 */
public class ClientServiceDO extends BackendResponse {
    /**
     * Compare with getCode() to detect a not-found response.
     */
    public static final int CODE_NOT_FOUND = 404;

    @SerializedName("error")
    private String mError;
    @SerializedName("code")
    private int mCode;
    /** The messages per rejected field of a request ("email", "password", ...), when the service names fields. */
    @SerializedName("validations")
    private Map<String, List<String>> mValidations;

    public String getError() {
        return mError;
    }

    public int getCode() {
        return mCode;
    }

    public Map<String, List<String>> getValidations() {
        return mValidations;
    }

    /** A field's messages as one text, a line each. */
    public static String combineValidationValues(List<String> values) {
        return TextUtils.join("\n", values);
    }
}
