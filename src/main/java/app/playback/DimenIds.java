/*
 * Eight public static int fields read by name without an instance. Declared order differs from
 * value order: dimenRadius sits between dimenMargin and dimenIcon.
 */
package app.playback;

public abstract class DimenIds {
    public static int dimenSmall = 2131165971;
    public static int dimenMedium = 2131165974;
    public static int dimenLarge = 2131165977;
    public static int dimenPadding = 2131165978;
    public static int dimenMargin = 2131165979;
    public static int dimenIcon = 2131165983;
    public static int dimenText = 2131165984;
    public static int dimenRadius = 2131165980;
}
