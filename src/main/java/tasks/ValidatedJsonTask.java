/*
 * Task that copies its request JSON into the source only when JsonUtil.areEqual finds it differs
 * from the source's current JSON, returning the new JSON's string, or null otherwise. On
 * completion, a non-empty result goes to reportToObservers before the base class notifies the
 * listener.
 */
package tasks;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;

import jsonutil.JsonUtil;

import org.json.JSONObject;

import registry.ObserverRegistry;

public class ValidatedJsonTask extends AuthenticatedTask {
  public ValidatedJsonTask(JsonSource source, HashSet scopes, JSONObject requestJson, long timeout) {
    super(source, scopes, requestJson, timeout);
  }

  private void reportToObservers(String response) {
    ObserverRegistry registry = ObserverRegistry.getInstance();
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
    // TextUtils.isEmpty is true for null as well as an empty string, which covers the null
    // returned when nothing changed.
    if(!TextUtils.isEmpty(response)) {
      this.reportToObservers(response);
    }

    super.deliverResult(response);
  }

  @Override
  public String doInBackground(Object... params) {
    // Nothing is stored or reported when the stored JSON already matches.
    if(JsonUtil.areEqual(this.requestJson, this.source.getJson())) {
      return null;
    } else {
      this.source.setJson(this.requestJson);
      return this.requestJson.toString();
    }
  }

  @Override
  public void onPostExecute(Object result) {
    this.deliverResult((String)result);
  }
}
