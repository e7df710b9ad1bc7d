/*
 * Eight public static int fields reached without an instance. The abstract class cannot be
 * instantiated directly, and no two of its fields share a value.
 */
package app.playback;

public abstract class LayoutIds {

    public static int layoutHeader = 2131558592;
    public static int layoutFooter = 2131558593;
    public static int layoutCard = 2131558594;
    public static int layoutList = 2131558595;
    public static int layoutSettings = 2131558596;
    public static int layoutMain = 2131558589;
    public static int layoutItem = 2131558590;
    public static int layoutDialog = 2131558591;
}
