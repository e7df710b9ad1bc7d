package de.bririlix.lib.interfaces;

/**
 * Marker type; adds no members to IListItem.
 */
public interface ICheckableListItem extends IListItem{
	
}
