/*
 * Runs consent tasks on a pool of at most one worker thread; an idle worker ends after thirty
 * seconds and a new one is started when more work arrives. The pool's thread factory calls
 * createThread, which numbers each new thread from threadCount and records it in lastThread.
 * execute then checks lastThread to choose between running a task inline and queueing it.
 */
package consent;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Single-thread executor for consent work. Tasks submitted from its own worker thread run
 * inline.
 */
public final class ConsentExecutor implements Executor {

  public final ThreadPoolExecutor pool;
  public final AtomicInteger threadCount = new AtomicInteger(1);
  public WeakReference<Thread> lastThread = new WeakReference<>(null);

  public ConsentExecutor(String threadName) {
    ConsentThreadFactory threadFactory = new ConsentThreadFactory(this, "Google consent worker");
    pool =
        new ThreadPoolExecutor(
            1,
            1,
            /* keepAliveTime= */ 30L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            threadFactory);
    pool.allowCoreThreadTimeOut(true);
  }

  @Override
  public void execute(Runnable runnable) {
    // A task submitted from the current worker runs at once on that thread, ahead of the rest of
    // the task that submitted it, instead of waiting in the queue behind it.
    if (Thread.currentThread() == lastThread.get()) {
      runnable.run();
      return;
    }

    pool.execute(runnable);
  }

  public static Thread createThread(
      ConsentExecutor executor, String threadName, Runnable runnable) {
    Thread thread =
        new Thread(runnable, "Google consent worker #" + executor.threadCount.getAndIncrement());
    // Each new worker replaces the reference, so only the newest worker counts as the executor's
    // own thread.
    executor.lastThread = new WeakReference<>(thread);
    return thread;
  }
}
