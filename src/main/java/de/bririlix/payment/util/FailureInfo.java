/*
 * Holds a failed billing call's response code, together with a message that repeats the code.
 */
package de.bririlix.payment.util;

/**
 * The outcome of a billing call that failed: the store's response code and a message.
 */
public class FailureInfo {
    private final int response;
    private final String message;

    public FailureInfo(int response, String message) {
        this.response = response;
        // The code is appended to the message, so "Purchase failed" with code 7 becomes "Purchase
        // failed (response 7)". A null message gives "null (response 7)".
        this.message = message + " (response " + response + ")";
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
