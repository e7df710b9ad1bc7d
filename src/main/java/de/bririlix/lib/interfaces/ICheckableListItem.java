package de.bririlix.lib.interfaces;

import de.bririlix.lib.list.ChannelListItem;

/**
 * Marker type; adds no members to ChannelListItem.
 */
public interface ICheckableListItem extends ChannelListItem{
	
}
