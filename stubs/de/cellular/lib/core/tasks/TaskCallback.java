// Stand-in for the in-house backend library de.cellular.lib (not served): called on the main thread when a task ends.
package de.cellular.lib.core.tasks;

public interface TaskCallback<T> {
    void onTaskFinished(T response);
}
