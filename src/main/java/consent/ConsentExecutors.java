package consent;

/** Holder of the shared background executor supplier. */
public abstract class ConsentExecutors {

  /**
   * One shared instance; it reads the executor from ConsentThreads on every get.
   */
  public static final ExecutorSupplier backgroundSupplier = new ExecutorSupplier();
}
