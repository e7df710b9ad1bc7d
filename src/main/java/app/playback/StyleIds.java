/*
 * One public static int field, not final, read by name without an instance.
 */
package app.playback;

public abstract class StyleIds {
    public static int styleDefault = 2131886084;

}
