// Stand-in for the in-house backend library de.cellular.lib (not served): the reply of a failed request
// (no connection, HTTP error or unparsable body); posted on the EventBus like any other reply.
package de.cellular.lib.backend.response;

import de.cellular.lib.backend.model.BackendResponse;

public class BackendErrorEvent extends BackendResponse {
    @Override
    public boolean isRequestSuccess() {
        return false;
    }
}
