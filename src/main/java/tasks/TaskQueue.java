/*
 * Runs ListenableTasks one at a time in the order they were enqueued. Each task gets this queue as
 * its listener; when a task finishes, runNext starts the next pending one on a single-thread
 * executor. current is null only while nothing is running, and enqueue uses that to decide whether
 * to start work.
 */
package tasks;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueue implements ListenableTask.TaskListener {
  public final ArrayDeque pending = new ArrayDeque();
  public ListenableTask current = null;
  public final BlockingQueue workQueue = new LinkedBlockingQueue();
  public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, this.workQueue);

  public void enqueue(ListenableTask task) {
    task.setListener(this);
    this.pending.add(task);
    if(this.current == null) {
      this.runNext();
    }

  }

  @Override
  public void onFinished(ListenableTask task) {
    this.current = null;
    this.runNext();
  }

  public final void runNext() {
    ListenableTask next = (ListenableTask)this.pending.poll();
    this.current = next;
    if(next != null) {
      this.current.executeOn(this.executor);
    }

  }
}
