/*
 * Starts some work and returns the Disposable the caller uses to stop it.
 */
package app.enrichment;

public interface DisposableStarter {
    io.reactivex.disposables.Disposable start();
}
