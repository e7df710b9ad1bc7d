package consent;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory that is to be used in {@link ConsentExecutor}'s {@link
 * java.util.concurrent.ThreadPoolExecutor}.
 */
public final class ConsentThreadFactory implements ThreadFactory {

  public final ConsentExecutor executor;
  public final String threadName;

  public ConsentThreadFactory(ConsentExecutor executor, String threadName) {
    this.executor = executor;
    // Every thread this factory creates takes its name from the executor, so this field is not
    // what appears on the thread.
    this.threadName = "Google consent worker"; // The passed name is not used.
  }

  /**
   * Creation goes through the executor so that it can record the new thread as its current worker.
   */
  @Override
  public Thread newThread(Runnable runnable) {
    return ConsentExecutor.createThread(executor, threadName, runnable);
  }
}
