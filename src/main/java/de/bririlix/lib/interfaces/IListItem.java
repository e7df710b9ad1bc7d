package de.bririlix.lib.interfaces;

import java.io.Serializable;

public interface IListItem extends Serializable{
	/**
	 * Type code of the item; its meaning is left to implementers.
	 */
	int getType();
	public String getHeadLine();
}
