/*
 * Base AsyncTask that works on JSON through a JsonSource and tells one TaskListener when it
 * finishes. AsyncTask runs onPostExecute after doInBackground, and onPostExecute passes the result
 * to deliverResult, which notifies the listener if one is set. Subclasses override deliverResult
 * to act on the result first.
 */
package tasks;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class ListenableTask extends AsyncTask {
  public TaskListener listener;
  public final JsonSource source;

  public ListenableTask(JsonSource source) {
    this.source = source;
  }

  public void setListener(TaskListener listener) {
    this.listener = listener;
  }

  public void deliverResult(String result) {
    TaskListener currentListener = this.listener;
    if(currentListener != null) {
      // Only the task is passed on; the result string is not.
      currentListener.onFinished(this);
    }

  }

  public void executeOn(ThreadPoolExecutor executor) {
    this.executeOnExecutor(executor);
  }

  @Override
  public void onPostExecute(Object result) {
    this.deliverResult((String)result);
  }

  public interface JsonSource {
    JSONObject getJson();

    void setJson(JSONObject json);
  }

  public interface TaskListener {
    void onFinished(ListenableTask task);
  }
}
