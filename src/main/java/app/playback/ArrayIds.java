package app.playback;

/**
 * Static resource ID constants.
 */
public abstract class ArrayIds {
    /**
     * These are array resource ids and must match the generated resource table.
     */
    public static int arrayMetrics = 2132018338;
    public static int arrayUnits = 2132018344;
}
