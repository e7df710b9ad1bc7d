package app.enrichment;

public interface CompletableSource {
    /**
     * Single abstract method, so a lambda or method reference can implement it.
     */
    io.reactivex.x_2 completable();
}
