/*
 * Checks that TaskQueue runs enqueued tasks one after another on the main looper, and that the
 * JSON tasks write to their JsonSource only when the value changes. The source records every
 * write, so the final list shows exactly which tasks wrote.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

    @Test
    public void runsTasksInOrderAndStoresOnlyChangedJson() throws Exception {
        List<String> writes = new ArrayList<>();
        // Keeps the current JSON and logs each setJson, with null logged as null.
        ListenableTask.JsonSource source = new ListenableTask.JsonSource() {
            JSONObject json;
            public JSONObject getJson() { return json; }
            public void setJson(JSONObject value) {
                json = value;
                writes.add(value == null ? null : value.toString());
            }
        };
        JSONObject request = new JSONObject().put("channel", 7);
        TaskQueue queue = new TaskQueue();

        // The first task writes {"channel":7}, since the source starts empty.
        queue.enqueue(new ValidatedJsonTask(source, new HashSet(), request, 0));
        // An equal JSON object built from text makes no second write.
        queue.enqueue(new ValidatedJsonTask(source, new HashSet(), new JSONObject("{\"channel\":7}"), 0));
        // Clears the source, which is logged as null.
        queue.enqueue(new NullJsonTask(source));
        // Waits up to 500 × 10 ms, about 5 s, for the queue to have no current task, idling the
        // main looper each turn so posted work runs.
        for (int i = 0; i < 500 && queue.current != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList("{\"channel\":7}", null), writes);
    }
}
