// Stand-in for the shrinker-generated utility class that the release build placed in this package
// (no library ships it). Its callers use a(Object) only as a null check before a stripped call.
package android.support.v4.media.session;

public final class b_2 {
    public static void a(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }
}
