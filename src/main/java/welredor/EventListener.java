package welredor;

import app.tracking.WelredorSdk;

/**
 * Has a single abstract method, so a lambda taking the WelredorSdk can implement it.
 */
public interface EventListener {
    void accept(WelredorSdk sdk);
}
