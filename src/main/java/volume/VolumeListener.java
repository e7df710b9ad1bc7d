/*
 * Callback for a new volume value; VolumeObserver passes the ratio its calculator returns.
 */
package volume;

public interface VolumeListener {
    void onVolumeChanged(float volume);
}
