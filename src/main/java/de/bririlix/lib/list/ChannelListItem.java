/*
 * A serializable channel-list entry that exposes a type code and a headline.
 */
package de.bririlix.lib.list;

import java.io.Serializable;

public interface ChannelListItem extends Serializable{
	/**
	 * Type code of the item; its meaning is left to implementers.
	 */
	int getType();
	public String getHeadLine();
}
