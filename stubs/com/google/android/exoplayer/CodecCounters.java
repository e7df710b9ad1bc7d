// Stand-in for ExoPlayer 1 (not served, see ExoPlayer): a video renderer's codec counters, of which the stand-in,
// decoding nothing, keeps none.
package com.google.android.exoplayer;

/**
 * The class is empty in this stub, while the library's class has public count fields.
 */
public final class CodecCounters {
}
