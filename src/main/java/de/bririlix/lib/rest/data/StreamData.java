/*
 * Holder for StreamType, whose constants carry lower-case labels that match their names.
 */
package de.bririlix.lib.rest.data;

/**
 * The stream a channel is watched through.
 */
public class StreamData {

    /** The stream types of DOChannel, labelled as the tracking reports them. */
    public enum StreamType {
        /**
         * getLabel returns these strings; for example, DASH_WIDEVINE gives "dash_widevine".
         */
        DASH("dash"), DASH_WIDEVINE("dash_widevine"), SMOOTH("smooth"), SMOOTH_PLAYREADY("smooth_playready");

        private final String label;

        StreamType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
