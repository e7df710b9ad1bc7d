/*
 * Task whose background step returns the request JSON as a string without reading or writing the
 * source. On completion, deliverResult first passes that string to reportToObservers and then
 * hands it to the base class, which notifies the listener.
 */
package tasks;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

import registry.ObserverRegistry;

public class ReportingJsonTask extends AuthenticatedTask {
  public ReportingJsonTask(JsonSource source, HashSet scopes, JSONObject requestJson, long timeout) {
    super(source, scopes, requestJson, timeout);
  }

  public final void reportToObservers(String response) {
    ObserverRegistry registry = ObserverRegistry.getInstance();
    // With no registry instance, or an empty observer set, reporting does nothing and delivery
    // goes on to the listener.
    if(registry != null) {
      Iterator observers = registry.getObservers().iterator();
      if(observers.hasNext()) {
        // Any registered observer ends in a NullPointerException.
        java.util.Objects.requireNonNull(observers.next());
        throw null;
      }
    }

  }

  @Override
  public void deliverResult(String response) {
    this.reportToObservers(response);
    super.deliverResult(response);
  }

  @Override
  public String doInBackground(Object... params) {
    return this.requestJson.toString();
  }

  @Override
  public void onPostExecute(Object result) {
    this.deliverResult((String)result);
  }
}
