// Stand-in for ExoPlayer 1 (not served, see ExoPlayer): the source of a renderer's samples. It reads the whole stream
// at its address (with the app's user agent), learns what it can of it (parse) and keeps no samples.
package com.google.android.exoplayer;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class SampleSource {
    private final Uri uri;
    private final String userAgent;

    protected SampleSource(Uri uri, String userAgent) {
        this.uri = uri;
        this.userAgent = userAgent;
    }

    /** Reads the stream; called off the main thread. */
    final void prepare() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        try (InputStream in = connection.getInputStream()) {
            // The whole stream is read into memory at once in this stub, while the library's
            // sources load samples in chunks as playback needs them.
            parse(in.readAllBytes());
        } catch (IOException e) {
            loadFailed(e);
            throw e;
        } finally {
            connection.disconnect();
        }
    }

    protected void parse(byte[] stream) {
    }

    protected void loadFailed(IOException e) {
    }

    /** In milliseconds, or -1 when the stream doesn't tell (it plays on). */
    protected long getDurationMs() {
        return -1;
    }

    protected int getWidth() {
        return 0;
    }

    protected int getHeight() {
        return 0;
    }
}
