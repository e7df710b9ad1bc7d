/*
 * Supplies the executor stored in ConsentThreads.backgroundExecutor. The field is read on every
 * get call and passed to Checks.checkNotNull before it is returned.
 */
package consent;

import java.util.concurrent.Executor;

public final class ExecutorSupplier implements ValueSupplier<Executor> {
  @Override
  public Executor get() {
    return backgroundExecutor();
  }

  public static Executor backgroundExecutor() {
    Executor backgroundExecutor = ConsentThreads.backgroundExecutor;
    Checks.checkNotNull(backgroundExecutor);
    return backgroundExecutor;
  }
}
