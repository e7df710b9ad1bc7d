// Stand-in for ExoPlayer 1 (not served, see ExoPlayer): shows a player's position in a text view, each second from
// start() to stop().
package com.google.android.exoplayer.util;

import android.widget.TextView;

import com.google.android.exoplayer.CodecCounters;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.upstream.BandwidthMeter;

public final class DebugTextViewHelper implements Runnable {
    public interface Provider {
        long getCurrentPosition();

        Format getFormat();

        BandwidthMeter getBandwidthMeter();

        CodecCounters getCodecCounters();
    }

    private final Provider provider;
    private final TextView textView;

    public DebugTextViewHelper(Provider provider, TextView textView) {
        this.provider = provider;
        this.textView = textView;
    }

    public void start() {
        stop();
        run();
    }

    public void stop() {
        textView.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Shows only the position; ExoPlayer's helper adds the format, bandwidth and codec
        // counters.
        textView.setText("ms(" + provider.getCurrentPosition() + ")");
        textView.postDelayed(this, 1000);
    }
}
