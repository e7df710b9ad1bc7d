/*
 * Time choice entry for a channel list, pairing an integer value with display text; the text
 * serves as headline and the type code is 0.
 */
package de.bririlix.data;

import de.bririlix.lib.list.ChannelListItem;

/**
 * Datenobjekt für die Zeiten
 *
 */
public final class DOTime implements ChannelListItem {

    private static final long serialVersionUID = -3368459257831560386L;
    private int mValue;
    private String mText;

    public DOTime(int value, String text) {
        mValue = value;
        mText = text;
    }

    /**
     * @return the value
     */
    public int getValue() {
        return mValue;
    }

    /**
     * @return the text
     */
    public String getText() {
        return mText;
    }

    @Override
    public String getHeadLine() {
        return getText();
    }

    @Override
    public int getType() {
        // 0 separates time entries from categories (1) and channels (2).
        return 0;
    }
}
