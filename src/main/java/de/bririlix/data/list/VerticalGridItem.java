package de.bririlix.data.list;

/**
 * Item of the vertical grid, sized by height and drawn with a layout resource.
 */
public abstract interface VerticalGridItem {
	/**
	 * 
	 * @return the item height
	 */
	public int getHeight();
	
	/**
	 * 
	 * @return the item layout resource id
	 */
	public int getLayout();
}
