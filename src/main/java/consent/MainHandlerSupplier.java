/*
 * Returns the Handler stored in ConsentThreads.mainHandler, read anew on each call and passed
 * through Checks.checkNotNull.
 */
package consent;

import android.os.Handler;

public final class MainHandlerSupplier implements ValueSupplier<Handler> {
  @Override
  public Handler get() {
    return mainHandler();
  }

  public static Handler mainHandler() {
    Handler mainHandler = ConsentThreads.mainHandler;
    Checks.checkNotNull(mainHandler);
    return mainHandler;
  }
}
