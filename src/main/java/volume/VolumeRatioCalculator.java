/*
 * Turns a volume level and its maximum into a fraction between 0 and 1.
 */
package volume;

public class VolumeRatioCalculator {

    public float ratio(int current, int peak) {
        // Zero or negative input gives 0 and avoids dividing by zero; for example, 7 of 15 gives
        // about 0.467, and 20 of 15 is clamped to 1.
        if (peak > 0 && current > 0) {
            float ratio = (float) current / (float) peak;
            if (ratio > 1) {
                return 1;
            } else {
                return ratio;
            }
        }
        return 0;
    }
}
