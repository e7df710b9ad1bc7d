// Stand-in for ExoPlayer 1 (not served, see ExoPlayer): a bandwidth meter; the stand-in measures no bandwidth.
package com.google.android.exoplayer.upstream;

/**
 * Declares no methods, unlike ExoPlayer's, which gives a bitrate estimate.
 */
public interface BandwidthMeter {
}
