package de.bririlix.payment.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated FailureInfo (an error).
 * To get the failure info that caused this exception to be thrown,
 * call {@link #getInfo()}.
 */
public class IabException extends Exception {
    FailureInfo info;

    public IabException(FailureInfo r) {
        // Delegates with a null cause, so the message always comes from the failure info.
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new FailureInfo(response, message));
    }

    public IabException(FailureInfo r, Exception cause) {
        // The super call must come first, so the message is read from r before info is set; a null
        // r throws here.
        super(r.getMessage(), cause);
        info = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new FailureInfo(response, message), cause);
    }

    /** Returns the failure info (error) that this exception signals. */
    public FailureInfo getInfo() { return info; }


}
