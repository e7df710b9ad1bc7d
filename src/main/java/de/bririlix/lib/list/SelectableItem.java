/*
 * Adds a checked flag, which can be read and set, to a channel-list item.
 */
package de.bririlix.lib.list;

/**
 * A list item that can be checked.
 */
public interface SelectableItem extends ChannelListItem{
	boolean isChecked();

	void setChecked(boolean isChecked);
}
