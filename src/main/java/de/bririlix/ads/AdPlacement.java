/*
 * Only the video preroll exists; getValue gives the short code that its targeting sends.
 */
package de.bririlix.ads;

/** Where an ad is placed, as its targeting tells the ad server ("tfvpos"). */
public enum AdPlacement {
    VIDEO_PREROLL("pre");

    private final String value;

    AdPlacement(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
