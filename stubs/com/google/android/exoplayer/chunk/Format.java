// Stand-in for ExoPlayer 1 (not served, see ExoPlayer): the format of a stream's chunks, which the stand-in doesn't read.
package com.google.android.exoplayer.chunk;

/**
 * Empty, unlike ExoPlayer's, which carries an id, mime type, size and bitrate.
 */
public final class Format {
}
