/*
 * Media tip categories, each with a German display title and a short feed suffix; the suffixes
 * vary in length, from one letter for UNTERHALTUNG to three for SPORT and KINDER.
 */
package de.bririlix.types;

public enum MediaTippsCategory {

    SPIELFILME("Spielfilme", "SP"),
    SERIEN("Serien", "SE"),
    REPORTAGE("Reportage", "RE"),
    UNTERHALTUNG("Unterhaltung", "U"),
    SPORT("Sport", "SPO"),
    KINDER("Kinder", "KIN");

    private String mTitle;
    private String mFeedSuffix;

    MediaTippsCategory(String title, String feedSuffix) {
        mTitle = title;
        mFeedSuffix = feedSuffix;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getFeedSuffix() {
        return mFeedSuffix;
    }
}
