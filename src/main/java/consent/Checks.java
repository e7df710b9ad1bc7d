/*
 * Null check that hands its argument back, throwing NullPointerException when it is null.
 */
package consent;

import java.util.Objects;

/**
 * Argument checks.
 */
public final class Checks {
  public static <T> T checkNotNull(T value) {
    return Objects.requireNonNull(value);
  }
}
