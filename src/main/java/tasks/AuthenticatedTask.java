/*
 * Adds a request JSON object, a scope set and a timeout to ListenableTask.
 */
package tasks;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class AuthenticatedTask extends ListenableTask {
  public final HashSet scopes;
  public final JSONObject requestJson;
  public final long timeout;

  public AuthenticatedTask(JsonSource source, HashSet scopes, JSONObject requestJson, long timeout) {
    super(source);
    // Copied so that later changes to the caller's set do not reach this task.
    this.scopes = new HashSet(scopes);
    this.requestJson = requestJson;
    this.timeout = timeout;
  }
}
