/*
 * Static holders of a named background executor for consent work and a Handler that posts to the
 * main thread's looper; both are created when the class first loads.
 */
package consent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The consent worker and the main-thread handler that the suppliers hand out.
 */
public final class ConsentThreads {
  public static Executor backgroundExecutor = new ConsentExecutor("Google consent worker");
  public static Handler mainHandler = new Handler(Looper.getMainLooper());
}
