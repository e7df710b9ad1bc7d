/*
 * Two social ranking views, each pairing a German tab title with the feed suffix that
 * getFeedSuffix returns.
 */
package de.bririlix.types;

public enum SocialType {

    OVERALL("Heute", "overall"),
    LIVE("Live", "live");

    private String mTitle;
    private String mFeedSuffix;

    SocialType(String title, String feedSuffix) {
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
