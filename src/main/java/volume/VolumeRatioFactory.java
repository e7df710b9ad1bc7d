/*
 * Returns a new VolumeRatioCalculator on every create call.
 */
package volume;

public class VolumeRatioFactory {
    public VolumeRatioCalculator create() {
        return new VolumeRatioCalculator();
    }
}
