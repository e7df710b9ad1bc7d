// Stand-in for the in-house base library de.base.lib (not served): hands a result to whoever waits for it.
package de.base.lib.core.callback;

public interface Callback<T> {
    void onResult(T result);
}
