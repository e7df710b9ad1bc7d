package app.enrichment;

public interface StringEventSender {
    /**
     * Single abstract method, so a lambda taking the string can implement it.
     */
    io.reactivex.x_2 send(String str);
}
