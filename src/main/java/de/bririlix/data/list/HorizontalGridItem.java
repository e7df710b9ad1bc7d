package de.bririlix.data.list;

/**
 * Item of the horizontal grid, sized by width and drawn with a layout resource.
 */
public interface HorizontalGridItem {
	/**
	 * 
	 * @return the item width
	 */
	public int getWidth();
	
	/**
	 * 
	 * @return the item layout
	 */
	public int getLayout();
}
