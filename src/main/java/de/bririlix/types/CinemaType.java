/*
 * Three cinema listing kinds, each pairing a lowercase type key with a German display title, both
 * read through the getters.
 */
package de.bririlix.types;

public enum CinemaType {

    NEW("start", "Neustarts"),
    PREVIEW("preview", "Vorschau"),
    TOP10("top-10", "Charts");

    private String mType;
    private String mTitle;

    CinemaType(String type, String title) {
        mType = type;
        mTitle = title;
    }

    public String getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }
}
