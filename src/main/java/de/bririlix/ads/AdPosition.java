/*
 * Ad positions, each mapped to a string value; PREROLL reuses "1", so getValue cannot tell it
 * apart from ONE.
 */
package de.bririlix.ads;

public enum AdPosition {
    ONE("1"),
    TWO("2"),
    THREE("3"),
    FOUR("4"),
    SPECIAL("special"),
    PREROLL("1");

    private final String value;

    AdPosition(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
