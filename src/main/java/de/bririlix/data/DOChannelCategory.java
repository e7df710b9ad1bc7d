/*
 * Category header entry for a channel list, holding only a name fixed at construction, which it
 * returns as headline together with type code 1.
 */
package de.bririlix.data;

import de.bririlix.lib.list.ChannelListItem;

/**
 * Datenobjekt für die Kategorien
 *
 */
public final class DOChannelCategory implements ChannelListItem {

    private static final long serialVersionUID = -7109566809661593978L;
    private String mName;

    public DOChannelCategory(String name) {
        mName = name;
    }

    @Override
    public String getHeadLine() {
        return mName;
    }

    @Override
    public int getType() {
        return 1;
    }

}
