/*
 * Ad type choices; video preroll is the only value defined.
 */
package de.bririlix.enums;

public enum EAdType {
    VIDEO_PREROLL
}
