/*
 * Single-method interface that yields a ConsentListener; ComponentBuilder.build returns an
 * instance of it.
 */
package consent;

public interface ResultProvider {
    ConsentListener getResult();
}
