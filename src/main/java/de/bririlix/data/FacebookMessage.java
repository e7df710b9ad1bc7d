/*
 * Bundle of the values for one Facebook share: title, content, photo URL, content URL, type and
 * channel id. All are set once by the constructor, and there are no setters.
 */
package de.bririlix.data;

public class FacebookMessage {

    private String mTitle;
    private String mContent;
    private String mUrlToPhoto;
    private String mUrlContent;
    private String mType;
    private String mChannelId;

    /**
     * Arguments are stored in order without checks, so swapping the two URL strings or passing
     * null goes unnoticed.
     */
    public FacebookMessage(String title, String content, String urlToPhoto, String urlContent, String type, String channelId) {
        mTitle = title;
        mContent = content;
        mUrlToPhoto = urlToPhoto;
        mUrlContent = urlContent;
        mType = type;
        mChannelId = channelId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getUrlToPhoto() {
        return mUrlToPhoto;
    }

    public String getUrlContent() {
        return mUrlContent;
    }

    public String getType() {
        return mType;
    }

    public String getChannelId() {
        return mChannelId;
    }

}
