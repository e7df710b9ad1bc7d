/*
 * Channel data object built on the library DOChannel so it can sit in a mixed channel list; it
 * adds a selection flag and reports the base getName() as its headline.
 */
package de.bririlix.data;

import de.bririlix.lib.list.ChannelListItem;

/**
 * Datenobjekt für die Sender
 *
 */
public final class DOChannel extends de.bririlix.lib.data.DOChannel implements ChannelListItem {

    private static final long serialVersionUID = 2363450420279430121L;
    private boolean mSelected;

    /**
     * @return the selected
     */
    public boolean isSelected() {
        return mSelected;
    }

    /**
     * @param selected the selected to set
     */
    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    @Override
    public String getHeadLine() {
        return getName();
    }

    @Override
    public int getType() {
        // Type code 2 sets channels apart from categories (1) and times (0) in the same
        // ChannelListItem list.
        return 2;
    }
}
