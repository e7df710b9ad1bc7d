/*
 * Declares an abstract class with no fields or methods of its own.
 */
package consent;

public abstract class ConsentUtils {

}
