// Stand-in for ExoPlayer 1 (not served, see ExoPlayer): reads of an MP4 file the movie's duration (the box
// moov/mvhd) and the picture's size (the first trak/tkhd that has one), and no samples.
package com.google.android.exoplayer.extractor.mp4;

import java.nio.ByteBuffer;

public final class Mp4Extractor {
    private long durationMs = -1;
    private int width;
    private int height;

    public void read(byte[] file) {
        boxes(ByteBuffer.wrap(file), 0, file.length);
    }

    /** The boxes between the offsets: size and type, then the content; moov and trak hold boxes. */
    private void boxes(ByteBuffer data, int start, int end) {
        for (int at = start; at + 8 <= end; ) {
            long size = data.getInt(at) & 0xffffffffL;
            String type = new String(new byte[]{data.get(at + 4), data.get(at + 5), data.get(at + 6), data.get(at + 7)});
            // A size of 1 (a 64-bit size follows) or 0 (to the end of the file) ends the walk
            // here, though MP4 allows both and ExoPlayer's extractor reads them.
            if (size < 8 || at + size > end) {
                return;
            }
            int content = at + 8;
            boolean version1 = content < end && data.get(content) == 1;
            if (type.equals("moov") || type.equals("trak")) {
                boxes(data, content, (int) (at + size));
            } else if (type.equals("mvhd")) {
                long timescale = data.getInt(content + (version1 ? 20 : 12)) & 0xffffffffL;
                long duration = version1 ? data.getLong(content + 24) : data.getInt(content + 16) & 0xffffffffL;
                durationMs = timescale > 0 ? duration * 1000 / timescale : -1;
            } else if (type.equals("tkhd") && width == 0) {
                int sizeAt = content + (version1 ? 88 : 76);
                width = data.getInt(sizeAt) >>> 16;
                height = data.getInt(sizeAt + 4) >>> 16;
            }
            at += size;
        }
    }

    public long getDurationMs() {
        return durationMs;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
