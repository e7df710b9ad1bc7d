/*
 * Clears the source's JSON on the background thread and returns null.
 */
package tasks;

public class NullJsonTask extends ListenableTask {
  public NullJsonTask(JsonSource jsonSource) {
    super(jsonSource);
  }

  @Override
  public String doInBackground(Object... params) {
    this.source.setJson(null);
    return null;
  }
}
