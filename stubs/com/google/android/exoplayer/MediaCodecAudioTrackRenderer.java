// Stand-in for ExoPlayer 1 (not served, see ExoPlayer): the audio renderer; it keeps the volume it is sent.
package com.google.android.exoplayer;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {
    public static final int MSG_SET_VOLUME = 1;
    private float volume = 1f;

    public MediaCodecAudioTrackRenderer(SampleSource source) {
        super(source);
    }

    @Override
    public void handleMessage(int messageType, Object message) {
        if (messageType == MSG_SET_VOLUME) {
            // The volume is only stored in this stub, and no audio is played at it, unlike the
            // library's renderer.
            volume = (Float) message;
        }
    }

    public float getVolume() {
        return volume;
    }
}
