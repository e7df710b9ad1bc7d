/*
 * Five public static int fields read by name; because none are final, any code may reassign them.
 */
package app.playback;

public abstract class ColorIds {
    public static int colorAccent = 2131100349;
    public static int colorPrimary = 2131100348;
    public static int colorBackground = 2131100351;
    public static int colorSurface = 2131100350;
    public static int colorDivider = 2131100352;
}
