/*
 * Nine public static int fields read by name, and no two share a value. They are not final, so
 * they may be reassigned at run time and cannot serve as switch case labels.
 */
package app.playback;

public abstract class StringIds {
    public static int stringCancel = 2131951956;
    public static int stringError = 2131951957;
    public static int stringLoading = 2131951958;
    public static int stringEmpty = 2131951959;
    public static int stringOk = 2131951955;
    public static int stringAppName = 2131951951;
    public static int stringTitle = 2131951952;
    public static int stringShare = 2131951962;
    public static int stringSettings = 2131951963;
}
