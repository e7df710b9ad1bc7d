/*
 * Turns a failed Retrofit response's error body into an object of the requested class, using the
 * Retrofit instance's own converter, and gives null instead of throwing.
 */
package de.bririlix.lib.rest;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Reads the body of a client-service reply that failed (its error text and validations).
 */
public final class ResponseParser {
    private ResponseParser() {
    }

    /** Null when the reply has no body or the body can't be read as the class. */
    public static <T> T parseErrorBody(Retrofit retrofit, Response<?> response, Class<T> type) {
        ResponseBody body = response.errorBody();
        if (body == null) {
            return null;
        }
        try {
            // A ResponseBody can be read only once, so call this at most once per response.
            return retrofit.<T>responseBodyConverter(type, new Annotation[0]).convert(body);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
