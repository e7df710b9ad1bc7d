// Stand-in for Prebid Mobile (org.prebid.mobile, an ad service; not served by any registry).
package org.prebid.mobile;

/**
 * No equals or hashCode here, so equal sizes stay distinct in a set, unlike Prebid's AdSize.
 */
public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
