/*
 * Seven public static int fields. They are not final, so Java rejects them as switch case labels
 * and any code may reassign them.
 */
package app.playback;

public abstract class DrawableIds {
    public static int iconClose = 2131231016;
    public static int iconInfo = 2131231017;
    public static int iconMetrics = 2131231001;
    public static int iconSettings = 2131231000;
    public static int iconShare = 2131231014;
    public static int iconWarning = 2131231022;
    public static int iconHome = 2131230999;

}
